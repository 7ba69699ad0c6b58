/*
 * Calls validarRetorno directly with raw reply strings and a tag. The registered callback records
 * each call as "ok" or "erro" plus tag and payload in chamadas, in call order. One list comparison
 * then checks both which callback fired and what it received.
 */
package br.com.renvavex.mobpark.controller.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.renvavex.mobpark.view.callback.VolleyCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControllerVolleyGetPostTest {

    private final List<String> chamadas = new ArrayList<>();
    private final ControllerVolleyGetPost controller = new ControllerVolleyGetPost();

    {
        controller.setVolleyCallback(new VolleyCallback() {
            public void retornoVolleyCallback(String tag, String retorno) {
                chamadas.add("ok " + tag + " " + retorno);
            }

            public void erroVolleyCallback(String tag, String retorno) {
                chamadas.add("erro " + tag + " " + retorno);
            }
        });
    }

    @Test
    public void sessaoDispensaOEnvelope() {
        // The SESSAO reply has no RespostaSolicitacao envelope and still reaches the success
        // callback whole.
        controller.validarRetorno("{\"sessioId\":\"s1\"}", "SESSAO");
        assertEquals("[ok SESSAO {\"sessioId\":\"s1\"}]", chamadas.toString());
    }

    @Test
    public void envelopeDecideOCallback() {
        String erro = "{\"RespostaSolicitacao\":{\"erro\":true,\"msgUsuario\":\"Senha inválida\"}}";
        String ok = "{\"RespostaSolicitacao\":{\"erro\":false,\"msgUsuario\":\"\"}}";
        // erro true sends msgUsuario to the error callback; erro false sends the full reply to the
        // success callback.
        controller.validarRetorno(erro, "LOGIN");
        controller.validarRetorno(ok, "LOGIN");
        assertEquals("[erro LOGIN Senha inválida, ok LOGIN " + ok + "]", chamadas.toString());

        chamadas.clear();
        // A reply that isn't JSON triggers neither callback.
        controller.validarRetorno("<html>500</html>", "LOGIN");
        assertTrue(chamadas.isEmpty());
    }
}
