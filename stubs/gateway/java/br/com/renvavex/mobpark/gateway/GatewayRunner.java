/*
 * Part of the gateway stand-in: a Robolectric runner that, before the app's Application is
 * created, starts the stand-in gateway on a free loopback port (once per JVM) and points the app
 * at it through the "mobpark.gateway" setting that AppMethod reads.
 */
package br.com.renvavex.mobpark.gateway;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

public class GatewayRunner extends RobolectricTestRunner {

    public GatewayRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        iniciarGateway();
    }

    private static synchronized void iniciarGateway() throws InitializationError {
        if (System.getProperty("mobpark.gateway") == null) {
            try {
                System.setProperty("mobpark.gateway", GatewayServer.start(0).getBaseUrl());
            } catch (IOException e) {
                throw new InitializationError(e);
            }
        }
    }

    /** The entrance machine's URL on the running gateway (POST minutos or entrada). */
    public static String urlEntrada() {
        return String.format(System.getProperty("mobpark.gateway"), "entrada");
    }
}
