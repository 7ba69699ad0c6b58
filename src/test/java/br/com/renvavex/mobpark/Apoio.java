package br.com.renvavex.mobpark;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import br.com.renvavex.mobpark.controller.ParserJsonWS;
import br.com.renvavex.mobpark.controller.volley.VolleySingletonQueue;
import br.com.renvavex.mobpark.gateway.GatewayRunner;
import br.com.renvavex.mobpark.model.CartaoNepos;
import br.com.renvavex.mobpark.model.entity.Cartao;
import br.com.renvavex.mobpark.util.delegation.AppSession;
import br.com.renvavex.mobpark.view.callback.VolleyCallback;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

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

    /** Runs acao and waits until the gateway's reply to the request it sent has been handed to the app. */
    public static void esperarResposta(Activity a, Runnable acao) throws InterruptedException {
        final AtomicBoolean entregue = new AtomicBoolean();
        RequestQueue.RequestEventListener ouvinte = (pedido, evento) ->
                entregue.compareAndSet(false, evento == RequestQueue.RequestEvent.REQUEST_FINISHED);
        RequestQueue fila = VolleySingletonQueue.getInstance(a).getRequestQueue();
        fila.addRequestEventListener(ouvinte);
        acao.run();
        esperar(entregue::get);
        fila.removeRequestEventListener(ouvinte);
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

    public static final String SENHA = "segredo1";
    private static final AtomicLong SEQUENCIA = new AtomicLong(System.nanoTime() % 1000000);

    /** A new mobile number (DDD 85) that no other test has used. */
    public static String novoCelular() {
        return String.format("8598%07d", SEQUENCIA.incrementAndGet() % 10000000);
    }

    /** One gateway call through the app's ControllerWebService; fails on the error callback. */
    public static String chamar(Consumer<VolleyCallback> chamada) throws InterruptedException {
        final AtomicReference<String> retorno = new AtomicReference<String>();
        final AtomicReference<String> erro = new AtomicReference<String>();
        chamada.accept(new VolleyCallback() {
            public void retornoVolleyCallback(String tag, String resposta) {
                retorno.set(resposta);
            }

            public void erroVolleyCallback(String tag, String mensagem) {
                erro.set(mensagem);
            }
        });
        esperar(() -> retorno.get() != null || erro.get() != null);
        assertTrue("erro do gateway: " + erro.get(), erro.get() == null);
        return retorno.get();
    }

    /** Opens a gateway session as IntroducaoPasso4Fragment does. */
    @SuppressWarnings("unchecked")
    public static void abrirSessao(final Activity a) throws InterruptedException {
        AppSession.sessionGatewayMethods = new Gson().fromJson(
                chamar(cb -> AppSession.controllerWebService.sessao(cb, a)), AppSession.sessionGatewayMethods.getClass());
    }

    /** A user registered on the gateway (CADASTRA_USUARIO, as CadastroActivity sends it), password SENHA. */
    public static void cadastrarNoGateway(final Activity a, final String celular, final String email)
            throws InterruptedException {
        chamar(cb -> AppSession.controllerWebService.cadastraUsuario(new String[] {"Ana%20Souza",
                email, "52998224725", "10_05_1990", celular, SENHA, "F", "CE", "pt", "2"}, cb, a));
    }

    /**
     * Setup for the screens after login: a user signed up on the gateway, logged in and stored
     * locally as logged in, as LoginActivity leaves it; with a VISA card when comCartao.
     */
    public static void usuarioLogado(final Activity a, boolean comCartao) throws InterruptedException {
        abrirSessao(a);
        final String celular = novoCelular();
        cadastrarNoGateway(a, celular, celular + "@teste.com");
        ParserJsonWS.login(chamar(cb -> AppSession.controllerWebService.login(new String[] {celular, SENHA}, cb, a)));
        AppSession.usuarioLogado.setSenha(SENHA);
        AppSession.usuarioLogado.setLogado(1);
        // The database outlives a test (Gerenciador keeps it open): one account on the device.
        AppSession.gerenciadorDB.excluirUsuario(0);
        AppSession.usuarioLogado.setId((int) AppSession.gerenciadorDB.inserirUsuario(AppSession.usuarioLogado));
        if (comCartao) {
            AppSession.cadastroCartao = new Cartao();
            ParserJsonWS.cadastraCartao(chamar(cb -> AppSession.controllerWebService.cadastraCartao(
                    new String[] {"4111111111111111", "12", "2030", "123", "1", SENHA}, cb, a)));
            AppSession.cadastroCartao.setCodBandeira("1");
            AppSession.cadastroCartao.setGlobalIdUsuario(AppSession.usuarioLogado.getGlobalId());
            AppSession.gerenciadorDB.inserirCartao(AppSession.cadastroCartao);
        }
    }

    /**
     * A ticket entered minutosAtras ago, paid on the gateway with the saved card and the fields
     * DialogPagar sends; the reply is parsed as DialogPagar does (AppSession.cartaoNeposPago).
     */
    public static String pagarNoGateway(final Activity a, int minutosAtras) throws Exception {
        final String tiquete = emitirTiquete(minutosAtras);
        final CartaoNepos c = ParserJsonWS.validarCartaoNepos(
                chamar(cb -> AppSession.controllerWebService.validarCartaoNepos(tiquete, cb, a)));
        ParserJsonWS.pagarCartaoNepos(chamar(cb -> AppSession.controllerWebService.pagarCartaoNepos(new String[] {
                c.getCodLeituraMobc(), tiquete, c.getiDataHoraAValidar(), c.getiValorAPagar(), c.getiValorPago(),
                c.getiDataHoraEntrada(), AppSession.cadastroCartao.getCodUltimoCartao(), "123", "52998224725"}, cb, a)));
        return tiquete;
    }
}
