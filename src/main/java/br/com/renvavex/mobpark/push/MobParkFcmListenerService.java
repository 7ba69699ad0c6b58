/*
 * Receives Firebase Cloud Messaging messages and turns their data payload into a system
 * notification that opens SplashActivity when tapped. onMessageReceived reads the "title" and
 * "body" keys, and dispararNotificacao builds an expanded-text notification only when both are
 * present. criarPendingIntent supplies the tap action. Every notification is posted under the same
 * NOTIFICATION_ID, so a new message replaces the one already shown instead of stacking.
 */
package br.com.renvavex.mobpark.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;

import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.view.SplashActivity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MobParkFcmListenerService extends FirebaseMessagingService {

    /**
     * Used both as the notification id and as the PendingIntent request code.
     */
    public static final int NOTIFICATION_ID = 1;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        Map<String, String> data = message.getData();

        // Messages with no data payload post nothing.
        if (data.size() > 0) {

            String title = data.get("title");
            String body = data.get("body");

            // Both keys are required; a message missing either one is dropped without any
            // notification.
            if (title != null && body != null) {
                dispararNotificacao(title, body);
            }
        }
    }

    private void dispararNotificacao(String title, String body) {

        NotificationManagerCompat nm = NotificationManagerCompat.from(this);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        // BigTextStyle shows the full body when the notification is expanded, while setContentText
        // gives the collapsed single-line text.
        bigTextStyle = bigTextStyle.bigText(body);

        PendingIntent resultIntent = criarPendingIntent(this);

        // The vibration pattern alternates off and on durations in milliseconds: wait 100, vibrate
        // 1000, wait 1000, vibrate 2000.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setVibrate(new long[]{100, 1000, 1000, 2000})
                .setPriority(Notification.PRIORITY_MAX)
                .setColor(Color.GRAY)
                .setSmallIcon(R.drawable.icn_alarm)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                .setContentTitle(title)
                .setContentIntent(resultIntent)
                .setStyle(bigTextStyle)
                .setContentText(body);

        nm.notify(NOTIFICATION_ID, mBuilder.build());
    }

    private static PendingIntent criarPendingIntent(Context ctx) {
        Intent it = new Intent(ctx, SplashActivity.class);

        // The PendingIntent is built from a task stack whose only entry is the SplashActivity
        // intent.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);
        stackBuilder.addNextIntent(it);

        // FLAG_UPDATE_CURRENT reuses the PendingIntent for this request code and refreshes its
        // extras, so repeated notifications share one intent.
        return stackBuilder.getPendingIntent(NOTIFICATION_ID, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
