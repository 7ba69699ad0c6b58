/*
 * Checks that VolleyErrorHelper.getMessage turns each kind of Volley error into one of the app's
 * string resources, using the HTTP status for server errors. Expected texts are read from the same
 * Robolectric application context, so the tests follow the resource values, not fixed wording.
 */
package br.com.renvavex.mobpark.controller.volley;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import br.com.renvavex.mobpark.R;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VolleyErrorHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private String mensagem(Object erro) {
        return VolleyErrorHelper.getMessage(erro, context);
    }

    /**
     * Body and headers are empty; only the status code is looked at.
     */
    private static NetworkResponse resposta(int status) {
        return new NetworkResponse(status, new byte[0], false, 0, Collections.emptyList());
    }

    @Test
    public void timeoutEServidorFora() {
        // A timeout is reported with the server-down text.
        assertEquals(context.getString(R.string.general_server_down), mensagem(new TimeoutError()));
    }

    @Test
    public void erroDeServidorPeloStatus() {
        // Each row pairs a status with the resource it must give; 501, which has no entry of its
        // own, gets general_server_down.
        int[][] tabela = {{304, R.string.http_error_304}, {400, R.string.http_error_400},
                {401, R.string.http_error_401}, {402, R.string.http_error_402}, {403, R.string.http_error_403},
                {404, R.string.http_error_404}, {500, R.string.http_error_500}, {502, R.string.http_error_502},
                {503, R.string.http_error_503}, {501, R.string.general_server_down}};
        for (int[] linha : tabela) {
            assertEquals("" + linha[0], context.getString(linha[1]), mensagem(new ServerError(resposta(linha[0]))));
        }
        // AuthFailureError is read through the same status table as ServerError.
        assertEquals(context.getString(R.string.http_error_401), mensagem(new AuthFailureError(resposta(401))));
        // A ServerError without a response has no status and falls to general_error.
        assertEquals(context.getString(R.string.general_error), mensagem(new ServerError()));
    }

    @Test
    public void erroDeRede() {
        assertEquals(context.getString(R.string.networking_error), mensagem(new NetworkError()));
        // NoConnectionError is a Volley subclass of NetworkError and gets the same text.
        assertEquals(context.getString(R.string.networking_error), mensagem(new NoConnectionError()));
    }

    @Test
    public void outrosErros() {
        assertEquals(context.getString(R.string.general_error), mensagem(new VolleyError()));
        // getMessage takes any Object; one that isn't a VolleyError gives general_error.
        assertEquals(context.getString(R.string.general_error), mensagem("não é VolleyError"));
    }
}
