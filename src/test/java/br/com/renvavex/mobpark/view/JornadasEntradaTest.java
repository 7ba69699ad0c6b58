/*
 * Runs end-to-end tests of the entry journeys against the gateway through GatewayRunner: splash,
 * introduction pager, login, forgot password, three-page sign-up and add card. The tests share
 * static state held in AppSession: the database, logged user, session map, current dialog and
 * brand list. Where a screen starts another for a result, the test takes the started Intent from
 * the shadow, builds the next activity from it, and later feeds a result code back with
 * receiveResult to check the caller's next step. Gateway replies arrive asynchronously, so steps
 * wait on conditions with esperar. The helpers at the end create unique users, open a session,
 * wait for the brand rows and read dialogs.
 */
package br.com.renvavex.mobpark.view;

import static br.com.renvavex.mobpark.Apoio.abrirSessao;
import static br.com.renvavex.mobpark.Apoio.chamar;
import static br.com.renvavex.mobpark.Apoio.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.renvavex.mobpark.Apoio;
import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.controller.ParserJsonWS;
import br.com.renvavex.mobpark.model.entity.Cartao;
import br.com.renvavex.mobpark.model.entity.Usuario;
import br.com.renvavex.mobpark.util.delegation.AppSession;
import br.com.renvavex.mobpark.view.component.DialogAlerta;
import br.com.renvavex.mobpark.view.component.DialogUsuarioExistente;
import br.com.renvavex.mobpark.view.component.DialogValidacao;
import br.com.renvavex.mobpark.view.fragment.CadastroPasso2Fragment;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Start, introduction, login, forgot password, sign-up and add card, through the app as it is joined. */
@RunWith(br.com.renvavex.mobpark.gateway.GatewayRunner.class)
public class JornadasEntradaTest {


    @Test
    public void splashLevaQuemEstaLogadoParaHomeEOsDemaisParaIntroducao() {
        // With no users stored, the splash must send the user to the introduction.
        semUsuarios();
        assertEquals(IntroducaoActivity.class.getName(), proxima(Robolectric.buildActivity(SplashActivity.class).setup().get()));

        Usuario u = new Usuario();
        u.setGlobalId("1");
        // A stored user with logado set to 1 is what sends the splash to Home.
        u.setLogado(1);
        AppSession.gerenciadorDB.inserirUsuario(u);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), proxima(splash));
        // The splash finishes itself after starting Home.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void introducaoNavegaPelasQuatroPaginasEAbreSessaoNaUltima() throws Exception {
        // A fresh map means the containsKey("sessioId") wait below only passes once this
        // introduction's session request has answered.
        AppSession.sessionGatewayMethods = new HashMap<String, String>();
        IntroducaoActivity intro = Robolectric.buildActivity(IntroducaoActivity.class).setup().get();
        ViewPager pager = (ViewPager) intro.findViewById(R.id.pager);
        Button voltar = (Button) intro.findViewById(R.id.btVoltarIntroducao);
        Button avancar = (Button) intro.findViewById(R.id.btAvancaIntroducao);
        Button pular = (Button) intro.findViewById(R.id.btPular);
        // On the first page there is nothing to go back to.
        assertFalse(voltar.isEnabled());

        // Pager trace: forward twice reaches 2, back returns to 1, and skip jumps straight to the
        // last page, 3.
        avancar.performClick();
        avancar.performClick();
        assertEquals(2, pager.getCurrentItem());
        voltar.performClick();
        assertEquals(1, pager.getCurrentItem());
        pular.performClick();
        assertEquals(3, pager.getCurrentItem());
        // On the last page, forward is disabled and skip is hidden.
        assertFalse(avancar.isEnabled());
        assertEquals(View.GONE, pular.getVisibility());

        esperar(() -> AppSession.sessionGatewayMethods.containsKey("sessioId"));
        // The session reply also fills the method map, with "ws1" mapped to "Login".
        assertEquals("Login", AppSession.sessionGatewayMethods.get("ws1"));
        intro.findViewById(R.id.btCadastroIntroducao).performClick();
        assertEquals(CadastroActivity.class.getName(), proxima(intro));
    }

    @Test
    public void loginGuardaUsuarioLogadoEAbreAdicionarCartaoQuandoNaoHaCartoes() throws Exception {
        semUsuarios();
        IntroducaoActivity intro = introducaoComSessao();
        String[] u = cadastrarNoGateway(intro);
        intro.findViewById(R.id.btLoginIntroducao).performClick();
        // The same intent starts LoginActivity and is later handed back to receiveResult, so the
        // introduction matches the result to its request.
        Intent pedido = shadowOf(intro).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, pedido).setup().get();
        EditText celular = (EditText) login.findViewById(R.id.editTextCelular);
        EditText senha = (EditText) login.findViewById(R.id.editTextSenha);
        Button entrar = (Button) login.findViewById(R.id.btEntrarLogin);

        celular.setText(u[0]);
        // The phone is masked as it is typed. For example, "85987654321" shows as "(85)
        // 98765-4321", from substring(2, 7) "98765" and substring(7) "4321".
        assertEquals("(85) " + u[0].substring(2, 7) + "-" + u[0].substring(7), celular.getText().toString());
        // Enter stays disabled until the password is also filled.
        assertFalse(entrar.isEnabled());
        senha.setText(u[1]);
        assertTrue(entrar.isEnabled());
        login.findViewById(R.id.btVisualizarSenha).performClick();
        // The eye button swaps the password mask for a plain single-line transformation, which
        // shows the text.
        assertTrue(senha.getTransformationMethod() instanceof SingleLineTransformationMethod);

        entrar.performClick();
        esperar(login::isFinishing);
        // A successful login finishes with result 1003.
        assertEquals(1003, shadowOf(login).getResultCode());
        // The logged user is stored in the local database, not only in the session.
        assertEquals(u[2], AppSession.gerenciadorDB.checkUsuarioLogado().getEmail());

        shadowOf(intro).receiveResult(pedido, 1003, null);
        Intent proxima = shadowOf(intro).getNextStartedActivityForResult().intent;
        assertEquals(AdicionarCartaoActivity.class.getName(), proxima.getComponent().getClassName());
        // A new user has no cards, so the introduction opens add card with tipo 4.
        assertEquals(4, proxima.getIntExtra("tipo", 0));
    }

    @Test
    public void esqueciMinhaSenhaMostraAMensagemDoGatewayEOkLevaAoLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This LoginActivity is built directly rather than from the introduction, so the session
        // is opened here.
        abrirSessao(login);
        String[] u = cadastrarNoGateway(login);
        login.findViewById(R.id.btEsqueceuSenhaLogin).performClick();
        EsqueciMinhaSenhaActivity esqueci = Robolectric.buildActivity(EsqueciMinhaSenhaActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        ((EditText) esqueci.findViewById(R.id.editTextEsqueciMinhaSenha)).setText(u[2]);
        // Clearing dialogAtual lets the wait match only the dialog raised by this click.
        AppSession.dialogAtual = null;
        esqueci.findViewById(R.id.btEnviarSenha).performClick();
        esperar(() -> AppSession.dialogAtual instanceof DialogAlerta);
        View dialogo = dialogo();
        assertEquals(esqueci.getString(R.string.dialog_recuperar_acesso_message), texto(dialogo, R.id.dialogTexto));

        dialogo.findViewById(R.id.dialogBotaoOk).performClick();
        // OK on the alert leads back to the login screen.
        assertEquals(LoginActivity.class.getName(), proxima(esqueci));
    }

    @Test
    public void cadastroComCelularJaUsadoOfereceFazerLogin() throws Exception {
        AppSession.usuarioLogado = null;
        CadastroActivity cadastro = Robolectric.buildActivity(CadastroActivity.class).setup().get();
        abrirSessao(cadastro);
        String[] u = cadastrarNoGateway(cadastro);
        ((EditText) cadastro.findViewById(R.id.editTextCelular)).setText(u[0]);
        ((EditText) cadastro.findViewById(R.id.editTextEmail)).setText("outro" + u[2]);
        AppSession.dialogAtual = null;
        cadastro.findViewById(R.id.btAvancaIntroducao).performClick();

        esperar(() -> AppSession.dialogAtual instanceof DialogUsuarioExistente);
        View dialogo = dialogo();
        assertTrue(texto(dialogo, R.id.dialogTexto).contains("celular"));
        dialogo.findViewById(R.id.dialogBotaoSim).performClick();
        assertTrue(cadastro.isFinishing());
        // Yes, which offers to log in, finishes sign-up with result 1002.
        assertEquals(1002, shadowOf(cadastro).getResultCode());

        // Back pressed while the check runs: its reply finds the screen gone and is dropped.
        ActivityController<CadastroActivity> outro = Robolectric.buildActivity(CadastroActivity.class).setup();
        ((EditText) outro.get().findViewById(R.id.editTextCelular)).setText(u[0]);
        ((EditText) outro.get().findViewById(R.id.editTextEmail)).setText("outro" + u[2]);
        // The click, Back and destroy all run inside the block given to Apoio.esperarResposta, so
        // the screen is gone before the check's reply is handled.
        Apoio.esperarResposta(outro.get(), () -> {
            outro.get().findViewById(R.id.btAvancaIntroducao).performClick();
            outro.get().onKeyDown(KeyEvent.KEYCODE_BACK, null);
            outro.pause().stop().destroy();
        });
    }

    @Test
    public void cadastroNasTresPaginasRegistraUsuarioECartaoEVaiParaHome() throws Exception {
        AppSession.usuarioLogado = null;
        IntroducaoActivity intro = introducaoComSessao();
        // Sign-up is started for a result, and that result is fed back to the introduction at the
        // end.
        intro.findViewById(R.id.btCadastroIntroducao).performClick();
        Intent pedido = shadowOf(intro).getNextStartedActivityForResult().intent;
        CadastroActivity cadastro = Robolectric.buildActivity(CadastroActivity.class, pedido).setup().get();
        ViewPager pager = (ViewPager) cadastro.findViewById(R.id.pager);
        Button avancar = (Button) cadastro.findViewById(R.id.btAvancaIntroducao);
        String[] u = novoUsuario();

        ((EditText) cadastro.findViewById(R.id.editTextCelular)).setText(u[0]);
        EditText email = (EditText) cadastro.findViewById(R.id.editTextEmail);
        // A short address, a long top-level domain such as ".online" and the generated e-mail must
        // each enable forward on their own.
        for (String valido : new String[] {"a@teste.com", "joao@teste.online", u[2]}) {
            email.setText(valido);
            assertTrue(valido, avancar.isEnabled());
        }
        avancar.performClick();
        // Leaving page 0 waits for the asynchronous phone and e-mail check, so the pager moves
        // only when the reply is handled.
        esperar(() -> pager.getCurrentItem() == 1);

        EditText nome = (EditText) cadastro.findViewById(R.id.editTextNome);
        nome.setText("Ana");
        ((EditText) cadastro.findViewById(R.id.editTextSobrenome)).setText("Teste");
        ((EditText) cadastro.findViewById(R.id.editTextDataNascimento)).setText("15031990");
        ((EditText) cadastro.findViewById(R.id.editTextSenha)).setText(u[1]);
        ((EditText) cadastro.findViewById(R.id.editTextCpfCad)).setText("12345678909");
        ((Spinner) cadastro.findViewById(R.id.spinnerSexo)).setSelection(1);
        // A one-element array lets the lambda record a flag.
        boolean[] travados = new boolean[1];
        // The observer is wrapped so the test can record whether the step 2 fields were disabled
        // when a tipo 2 notification arrived. It then forwards to the activity's own handler so
        // the flow continues unchanged.
        CadastroPasso2Fragment.obsCadastroPasso2 = (codigo, tipo) -> {
            // The |= keeps the flag true once any tipo 2 notification has seen the name field
            // disabled.
            travados[0] |= tipo == 2 && !nome.isEnabled();
            cadastro.notificacaoCadastroPasso2(codigo, tipo);
        };
        avancar.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue("campos do passo 2 travados ao salvar", travados[0]);
        // Back on step 2, the activity's next notification (forward while locked) frees them.
        cadastro.findViewById(R.id.btVoltarIntroducao).performClick();
        assertEquals(1, pager.getCurrentItem());
        avancar.performClick();
        // Pressing forward again while back on step 2 must re-enable the fields that saving had
        // locked.
        assertTrue("campos do passo 2 livres depois", nome.isEnabled());
        nome.setText("Ana");
        // Step 2 is submitted again, and this time the test waits for page 2.
        avancar.performClick();
        esperar(() -> pager.getCurrentItem() == 2);

        // The brand rows must finish loading before the card is filled and saved.
        esperarBandeiras(cadastro);
        cadastro.findViewById(R.id.btTermoUso).performClick();
        // The terms link starts its own activity without ending sign-up.
        assertEquals(TermosDeUsoActivity.class.getName(), proxima(cadastro));
        preencherCartao(cadastro, "4111111111111111");
        cadastro.findViewById(R.id.btSalva).performClick();
        esperar(cadastro::isFinishing);
        // Sign-up with a card ends with result 1001.
        assertEquals(1001, shadowOf(cadastro).getResultCode());
        assertEquals(u[2], AppSession.usuarioLogado.getEmail());
        List<Cartao> cartoes = AppSession.gerenciadorDB.listCartao(AppSession.usuarioLogado.getGlobalId());
        assertEquals(1, cartoes.size());
        // The stored card keeps only a mask ending in the last four digits, "1111".
        assertTrue(cartoes.get(0).getMascaraCartao().endsWith("1111"));

        shadowOf(intro).receiveResult(pedido, 1001, null);
        // On result 1001, the introduction opens Home and closes itself.
        assertEquals(HomeActivity.class.getName(), shadowOf(intro).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void cadastroPulaOCartaoNaUltimaPaginaERegistraSoOUsuario() throws Exception {
        AppSession.usuarioLogado = null;
        CadastroActivity cadastro = Robolectric.buildActivity(CadastroActivity.class).setup().get();
        abrirSessao(cadastro);
        ViewPager pager = (ViewPager) cadastro.findViewById(R.id.pager);
        Button avancar = (Button) cadastro.findViewById(R.id.btAvancaIntroducao);
        String[] u = novoUsuario();
        ((EditText) cadastro.findViewById(R.id.editTextCelular)).setText(u[0]);
        ((EditText) cadastro.findViewById(R.id.editTextEmail)).setText(u[2]);
        avancar.performClick();
        esperar(() -> pager.getCurrentItem() == 1);
        // The brand rows are waited for before step 2 is filled, so the last page is ready when
        // the pager reaches it.
        esperarBandeiras(cadastro);
        ((EditText) cadastro.findViewById(R.id.editTextNome)).setText("Ana");
        ((EditText) cadastro.findViewById(R.id.editTextSobrenome)).setText("Teste");
        ((EditText) cadastro.findViewById(R.id.editTextDataNascimento)).setText("15031990");
        ((EditText) cadastro.findViewById(R.id.editTextSenha)).setText(u[1]);
        ((EditText) cadastro.findViewById(R.id.editTextCpfCad)).setText("12345678909");
        ((Spinner) cadastro.findViewById(R.id.spinnerSexo)).setSelection(1);
        avancar.performClick();
        assertEquals(2, pager.getCurrentItem());
        // With no card entered, the last page's forward button reads as skip and stays enabled.
        assertEquals(cadastro.getString(R.string.bt_pular_cadastro), avancar.getText().toString());
        assertTrue(avancar.isEnabled());
        avancar.performClick();
        esperar(cadastro::isFinishing);
        assertEquals(1001, shadowOf(cadastro).getResultCode());
        assertEquals(u[2], AppSession.usuarioLogado.getEmail());
        // Skipping registers the user with no card stored.
        assertTrue(AppSession.gerenciadorDB.listCartao(AppSession.usuarioLogado.getGlobalId()).isEmpty());
    }

    @Test
    public void adicionarCartaoListaBandeirasCadastraGuardaEFecha() throws Exception {
        // The brand list is cleared, so the add-card screen has to fetch it again.
        AppSession.listaBandeirasCartoes = null;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        abrirSessao(login);
        String[] u = cadastrarNoGateway(login);
        // The login is called directly on the controller and parsed, without the login screen. The
        // result fills AppSession.usuarioLogado, which is used below.
        ParserJsonWS.login(chamar(cb -> AppSession.controllerWebService.login(new String[] {u[0], u[1]}, cb, login)));
        AppSession.usuarioLogado.setSenha(u[1]);

        // Add card is opened with tipo 3, unlike the tipo 4 used after the login journey.
        Intent it = new Intent(login, AdicionarCartaoActivity.class).putExtra("tipo", 3);
        AdicionarCartaoActivity tela = Robolectric.buildActivity(AdicionarCartaoActivity.class, it).setup().get();
        esperarBandeiras(tela);
        // Nine brands come back, the same count esperarBandeiras waits for as rows.
        assertEquals(9, AppSession.listaBandeirasCartoes.size());

        preencherCartao(tela, "5555555555554444");
        // The brand is detected from the typed number before saving, and its code, "2", is kept on
        // the card being built.
        assertEquals("2", AppSession.cadastroCartao.getCodBandeira());
        // Once a brand is known, the row of brand icons is hidden.
        assertEquals(View.GONE, tela.findViewById(R.id.horizontalScrollView).getVisibility());
        tela.findViewById(R.id.btSalva).performClick();
        // Up while the card is being saved keeps the screen open.
        shadowOf(tela).clickMenuItem(android.R.id.home);
        assertFalse(tela.isFinishing());
        // The save is asynchronous, so the test waits until the card reaches the local database.
        esperar(() -> !AppSession.gerenciadorDB.listCartao(AppSession.usuarioLogado.getGlobalId()).isEmpty());
        Cartao salvo = AppSession.gerenciadorDB.listCartao(AppSession.usuarioLogado.getGlobalId()).get(0);
        assertTrue(salvo.getMascaraCartao().endsWith("4444"));
        assertEquals("2", salvo.getCodBandeira());

        // The screen closes only after the clock moves one second past the save.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(tela.isFinishing());
        assertEquals(1001, shadowOf(tela).getResultCode());

        // The next form starts over: a number alone is not saved, the missing expiry is named.
        AdicionarCartaoActivity outra = Robolectric.buildActivity(AdicionarCartaoActivity.class, it).setup().get();
        ((EditText) outra.findViewById(R.id.editTextNumeroCartao)).setText("4111111111111111");
        outra.findViewById(R.id.btSalva).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppSession.dialogAtual instanceof DialogValidacao);
        // Index 1 of erro_add_cartao matches code 1 from validarAddCartao, which means a number
        // with no expiry.
        assertEquals(outra.getResources().getStringArray(R.array.erro_add_cartao)[1], texto(dialogo(), R.id.dialogTexto));
        // The failed submit adds nothing, so only the earlier card is stored.
        assertEquals(1, AppSession.gerenciadorDB.listCartao(AppSession.usuarioLogado.getGlobalId()).size());
    }

    /******* APOIO *******/

    /** Phone (85 98XXX-XXXX), password and e-mail not yet used in this JVM. */
    private static String[] novoUsuario() {
        // Each call yields a phone not used before in this JVM, as the comment above states.
        String celular = Apoio.novoCelular();
        return new String[] {celular, Apoio.SENHA, "t2u" + celular.substring(4) + "@teste.com.br"};
    }

    private static IntroducaoActivity introducaoComSessao() throws InterruptedException {
        // A fresh session map makes the wait below depend on this introduction's own session
        // reply.
        AppSession.sessionGatewayMethods = new HashMap<String, String>();
        IntroducaoActivity intro = Robolectric.buildActivity(IntroducaoActivity.class).setup().get();
        // Skip jumps to the last page, where the session is opened, as the introduction test
        // shows.
        intro.findViewById(R.id.btPular).performClick();
        esperar(() -> AppSession.sessionGatewayMethods.containsKey("sessioId"));
        return intro;
    }

    /** A new user registered on the gateway. */
    private static String[] cadastrarNoGateway(Activity a) throws InterruptedException {
        String[] u = novoUsuario();
        // Only the phone and e-mail are passed, so the login in these tests uses Apoio.SENHA from
        // u[1].
        Apoio.cadastrarNoGateway(a, u[0], u[2]);
        return u;
    }

    private static void semUsuarios() {
        // The open database outlives a test (Gerenciador keeps it in a static), so clear the users.
        AppSession.gerenciadorDB.excluirUsuario(0);
        // The session's logged user is cleared too, so neither store still points at a deleted
        // user.
        AppSession.usuarioLogado = null;
    }

    /** Waits for the 9 brand rows; ImageLoader batches its replies 100 ms later, so the clock moves too. */
    private static void esperarBandeiras(Activity a) throws InterruptedException {
        LinearLayout bandeiras = (LinearLayout) a.findViewById(R.id.linearLayoutBandeirasCartoes);
        esperar(() -> {
            // Each poll also advances the clock by 100 ms, so ImageLoader's batched replies are
            // delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return bandeiras.getChildCount() == 9;
        });
    }

    private static void preencherCartao(Activity a, String numero) {
        ((EditText) a.findViewById(R.id.editTextNumeroCartao)).setText(numero);
        ((EditText) a.findViewById(R.id.editTextVencimento)).setText("122030");
        ((EditText) a.findViewById(R.id.editTextCodSeguranca)).setText("123");
    }

    private static View dialogo() {
        DialogFragment d = AppSession.dialogAtual;
        // The dialog must exist and be on screen, not merely be assigned to dialogAtual.
        assertNotNull(d.getDialog());
        assertTrue(d.getDialog().isShowing());
        return d.getView();
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String proxima(Activity a) {
        // This removes the started intent from the shadow's queue, so each call returns the next
        // one.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }
}
