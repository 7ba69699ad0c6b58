/*
 * Builds the FCM listener service through Robolectric and hands it a RemoteMessage whose data
 * bundle holds title and body. It then reads the notification posted under NOTIFICATION_ID from
 * the shadow NotificationManager reached through AppSession.contextMobPark. Runs under
 * GatewayRunner.
 */
package br.com.renvavex.mobpark.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import br.com.renvavex.mobpark.util.delegation.AppSession;
import br.com.renvavex.mobpark.view.SplashActivity;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** A push data message becomes a notification that opens the app at its start. */
@RunWith(br.com.renvavex.mobpark.gateway.GatewayRunner.class)
public class PushTest {

    @Test
    public void mensagemComTituloETextoPostaNotificacaoQueAbreSplash() {
        Bundle dados = new Bundle();
        dados.putString("title", "Estacionamento");
        dados.putString("body", "Seu tempo para sair termina em 5 minutos.");
        // create() runs the service's onCreate before the message is delivered.
        Robolectric.buildService(MobParkFcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(dados));

        NotificationManager nm = (NotificationManager) AppSession.contextMobPark.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(MobParkFcmListenerService.NOTIFICATION_ID);
        assertEquals("Estacionamento", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Seu tempo para sair termina em 5 minutos.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent is unwrapped from its PendingIntent to check which activity it
        // starts.
        assertEquals(SplashActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
