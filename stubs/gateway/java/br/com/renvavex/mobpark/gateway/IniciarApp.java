/*
 * The start command's host part (see README): under Robolectric, with the stand-in gateway that
 * GatewayRunner starts, it launches SplashActivity, follows each activity the app starts as
 * Android would, and prints every screen it reaches (activity, title, visible texts).
 */
package br.com.renvavex.mobpark.gateway;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.renvavex.mobpark.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(GatewayRunner.class)
public class IniciarApp {

    @Test
    public void iniciar() throws Exception {
        System.out.println("Gateway: " + System.getProperty("mobpark.gateway"));
        Activity atual = Robolectric.buildActivity(SplashActivity.class).setup().get();
        mostrar(atual);
        Intent proxima;
        while ((proxima = shadowOf(atual).getNextStartedActivity()) != null) {
            Class<? extends Activity> classe = Class.forName(proxima.getComponent().getClassName())
                    .asSubclass(Activity.class);
            atual = Robolectric.buildActivity(classe, proxima).setup().get();
            mostrar(atual);
        }
    }

    /** Lets the gateway's replies reach the main thread for a moment, then prints the screen. */
    private static void mostrar(Activity activity) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ActionBar barra = ((AppCompatActivity) activity).getSupportActionBar();
        CharSequence titulo = barra != null && barra.isShowing() ? barra.getTitle() : activity.getTitle() + " (barra oculta)";
        System.out.println("=== " + activity.getClass().getSimpleName() + " | " + titulo);
        textos(activity.getWindow().getDecorView());
    }

    private static void textos(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("    " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textos(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
