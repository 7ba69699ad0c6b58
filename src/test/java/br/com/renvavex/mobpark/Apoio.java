package br.com.renvavex.mobpark;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import br.com.renvavex.mobpark.gateway.GatewayRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** What the tests share: waiting for the gateway's replies, and tickets from the entrance machine. */
public final class Apoio {

    private Apoio() {
    }

    /** Runs the main looper (where Volley delivers replies) until the condition holds. */
    public static void esperar(BooleanSupplier condicao) throws InterruptedException {
        long limite = System.currentTimeMillis() + 15000;
        while (!condicao.getAsBoolean() && System.currentTimeMillis() < limite) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condição não atingida a tempo", condicao.getAsBoolean());
    }

    /** A ticket issued by the entrance machine stand-in, entered minutosAtras minutes ago. */
    public static String emitirTiquete(int minutosAtras) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(GatewayRunner.urlEntrada()).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("minutos=" + minutosAtras).getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
    }
}
