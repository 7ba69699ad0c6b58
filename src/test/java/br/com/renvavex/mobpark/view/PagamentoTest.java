/*
 * Robolectric tests of paying for parking from Home: typing a ticket, consulting it, choosing CPF
 * or CNPJ for the invoice, paying with the stored card's CVV, and the receipt with its countdown.
 * Apoio.emitirTiquete issues tickets whose entry time lies the given number of minutes in the
 * past, and Apoio pays or reads them on the gateway. Several tests hold the shared Volley queue,
 * or leave, background or destroy the screen before a reply arrives, then check that the app
 * recovers. The helpers secao, dialogAtual and texto read the fragment in R.id.container, the
 * dialog held in AppSession.dialogAtual, and view texts.
 */
package br.com.renvavex.mobpark.view;

import static br.com.renvavex.mobpark.Apoio.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.renvavex.mobpark.Apoio;
import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.controller.volley.VolleySingletonQueue;
import br.com.renvavex.mobpark.util.Mask;
import br.com.renvavex.mobpark.util.delegation.AppSession;
import br.com.renvavex.mobpark.view.component.DialogPagar;
import br.com.renvavex.mobpark.view.fragment.ComprovantePagamentoFragment;
import br.com.renvavex.mobpark.view.fragment.InformeDadosFragment;
import br.com.renvavex.mobpark.view.fragment.NavigationDrawerFragment;

import com.android.volley.RequestQueue;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Pay parking and the receipt. */
@RunWith(br.com.renvavex.mobpark.gateway.GatewayRunner.class)
public class PagamentoTest {

    /**
     * Entry time as the data screen shows it. HORA_DATA is the receipt's payment time: the time
     * first, then the date in brackets.
     */
    private static final DateTimeFormatter DATA_HORA = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
    private static final DateTimeFormatter HORA_DATA = DateTimeFormatter.ofPattern("HH:mm (dd/MM/yyyy)");

    @Test
    public void pagaTiqueteDigitadoComCnpjNaNotaECartaoSalvoEMostraOComprovante() throws Exception {
        Apoio.usuarioLogado(Robolectric.buildActivity(Activity.class).setup().get(), true);
        // Times are taken before and after issuing, both 150 minutes back, so a minute boundary
        // crossed during the call still matches one of them.
        LocalDateTime antes = LocalDateTime.now().minusMinutes(150);
        String tiquete = Apoio.emitirTiquete(150);
        LocalDateTime depois = LocalDateTime.now().minusMinutes(150);

        // LoginActivity stores the phone as typed (masked). The app starts again with the user still
        // logged in and no gateway session: SESSAO then LOGIN, whose reply stores the bare phone.
        final String celular = AppSession.usuarioLogado.getCelular();
        // The stored phone gets the (##) #####-#### mask. The wait below passes only after the
        // startup login stores it without the mask again.
        AppSession.usuarioLogado.setCelular(Mask.inseriMascara("(##) #####-####", celular));
        AppSession.gerenciadorDB.updateUsuario(AppSession.usuarioLogado);
        // An empty method map means there is no gateway session, so the splash start must open one
        // before logging in.
        AppSession.sessionGatewayMethods = new HashMap<String, String>();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Home is built from the intent the splash screen started, as in a real launch.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity())
                .setup().get();
        esperar(() -> celular.equals(AppSession.gerenciadorDB.checkUsuarioLogado().getCelular()));

        View tela = secao(home, InformeDadosFragment.class).getView();
        Button consultar = (Button) tela.findViewById(R.id.btConsultarCartao);
        // Consult stays disabled until a ticket number is typed.
        assertFalse(consultar.isEnabled());
        ((EditText) tela.findViewById(R.id.editTextNumCartaoEstacionamento)).setText(tiquete);
        consultar.performClick();
        esperar(() -> tela.findViewById(R.id.textVeiewTotalPagar) != null);
        // The ticket issued 150 minutes back costs R$ 7,00; the 30-minute payment in the next test
        // shows R$ 5,00.
        assertEquals("R$ 7,00", texto(tela, R.id.textVeiewTotalPagar));
        assertEquals(tiquete, texto(tela, R.id.textVeiewNumeroTicket));
        assertTrue(Arrays.asList(antes.format(DATA_HORA), depois.format(DATA_HORA)).contains(texto(tela, R.id.textVeiewEntrada)));
        assertTrue(tela.findViewById(R.id.buttonPagar).isEnabled());

        // CPF/CNPJ dialog: opens with the CPF given at sign-up; a CNPJ typed instead is kept.
        Button botaoCpf = (Button) tela.findViewById(R.id.buttonAddCpf);
        botaoCpf.performClick();
        Dialog cpf = dialogAtual();
        EditText campoCpf = (EditText) cpf.findViewById(R.id.editTextCpf);
        // The field opens with the sign-up CPF, compared here without the mask.
        assertEquals("52998224725", Mask.unmask(campoCpf.getText().toString()));
        // Cleared first so the 14 CNPJ digits go into an empty field.
        campoCpf.setText("");
        campoCpf.setText("11222333000181");
        cpf.findViewById(R.id.dialogBotaoSim).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cpf.isShowing());
        // The 14 digits are shown and stored with the CNPJ mask ##.###.###/####-##.
        assertEquals("CPF/CNPJ: 11.222.333/0001-81", botaoCpf.getText().toString());
        assertEquals("11.222.333/0001-81", AppSession.gerenciadorDB.checkUsuarioLogado().getCpf());

        // Pay dialog: the saved card comes chosen; the CVV completes the payment.
        tela.findViewById(R.id.buttonPagar).performClick();
        Dialog pagar = dialogAtual();
        assertEquals("1111", texto(pagar.getWindow().getDecorView(), R.id.item_codigo));
        ((EditText) pagar.findViewById(R.id.editTextCodSeguranca)).setText("123");
        // Taken before the click: the receipt time must match either this minute or the minute
        // after the reply.
        LocalDateTime pagoApos = LocalDateTime.now();
        pagar.findViewById(R.id.dialogButtonConcluiPagamento).performClick();
        // Payment ends on a gateway reply, so the test polls until the container holds the receipt
        // fragment.
        esperar(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ComprovantePagamentoFragment);

        View recibo = secao(home, ComprovantePagamentoFragment.class).getView();
        assertEquals("Comprovante", home.getSupportActionBar().getTitle().toString());
        assertEquals("R$ 7,00", texto(recibo, R.id.textVeiewValor));
        // The ticket's 150 minutes are shown as the stay 02:30.
        assertEquals("02:30", texto(recibo, R.id.textVeiewPermanencia));
        assertTrue(Arrays.asList(pagoApos.format(HORA_DATA), LocalDateTime.now().format(HORA_DATA))
                .contains(texto(recibo, R.id.textVeiewPagamento)));
    }

    @Test
    public void comprovanteContaOTempoParaSairEnviaPorEmailEVoltaAoPagamentoNoFim() throws Exception {
        final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Apoio.usuarioLogado(a, true);
        // Logged out before Home starts, so no background re-login call runs alongside the
        // receipt's calls.
        AppSession.isUsuarioLogado = false;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Reopened after the app was closed, the receipt has no paid card: send and back do nothing.
        AppSession.cartaoNeposPago = null;
        // Position 5 opens the receipt. With no paid card, tapping send leaves the button enabled,
        // and onKeyDown still handles Back by returning true.
        home.onNavigationDrawerItemSelected(5);
        shadowOf(Looper.getMainLooper()).idle();
        View semPagamento = secao(home, ComprovantePagamentoFragment.class).getView().findViewById(R.id.buttonEnviarRps);
        semPagamento.performClick();
        assertTrue(semPagamento.isEnabled());
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        // Setup: the ticket paid straight on the gateway, parsed as DialogPagar does.
        Apoio.pagarNoGateway(a, 30);
        home.onNavigationDrawerItemSelected(5);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the receipt on screen listens for the shopping centre's app being installed.
        assertEquals(1, receptoresDeInstalacao(home));

        View recibo = secao(home, ComprovantePagamentoFragment.class).getView();
        assertEquals("R$ 5,00", texto(recibo, R.id.textVeiewValor));
        // A 30-minute ticket paid now leaves 15 minutes to exit. After 61 simulated seconds, 15:00
        // minus 1:01 gives 00:13:59.
        assertEquals("00:15:00", texto(recibo, R.id.textVeiewTempoRestante));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("00:13:59", texto(recibo, R.id.textVeiewTempoRestante));

        Button enviar = (Button) recibo.findViewById(R.id.buttonEnviarRps);
        enviar.performClick();
        // Sending is answered by the gateway. The button then shows the sent text and stays
        // disabled.
        esperar(() -> "Comprovante enviado!".equals(enviar.getText().toString()));
        assertFalse(enviar.isEnabled());

        // 61 s plus 14 min minus 1 s is exactly 15 minutes, so the countdown reaches zero. The
        // extra idle runs what that posts: Home returns to the pay section and the install
        // receiver is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14 * 60 - 1));
        shadowOf(Looper.getMainLooper()).idle();
        // The cast fails the test unless the container now holds the data fragment.
        secao(home, InformeDadosFragment.class);
        assertEquals("00:00:00", texto(recibo, R.id.textVeiewTempoRestante));
        assertEquals("Pagar estacionamento", home.getSupportActionBar().getTitle().toString());
        assertEquals(0, receptoresDeInstalacao(home));

        // Settings opened before the gateway answers a send, with success or an error: nothing breaks.
        for (String globalId : new String[] {AppSession.usuarioLogado.getGlobalId(), "desconhecido"}) {
            AppSession.usuarioLogado.setGlobalId(globalId);
            home.onNavigationDrawerItemSelected(5);
            shadowOf(Looper.getMainLooper()).idle();
            View enviarDeNovo = secao(home, ComprovantePagamentoFragment.class).getView().findViewById(R.id.buttonEnviarRps);
            // The block sends and at once replaces the receipt with Settings, so the reply arrives
            // for a fragment no longer shown.
            Apoio.esperarResposta(home, () -> {
                enviarDeNovo.performClick();
                irParaConfiguracoes(home);
            });
        }
    }

    @Test
    public void pagarDeixadoAntesDaRespostaDoGatewayNaoQuebraEDevolveOMenu() throws Exception {
        final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Apoio.usuarioLogado(a, true);
        String tiquete = Apoio.emitirTiquete(30);
        AppSession.isUsuarioLogado = false;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // Settings opened before each reply: the start's session, a mistyped ticket, a ticket.
        AppSession.isUsuarioLogado = true;
        // The login flag is set for this block only, so Home's session call is the reply awaited
        // while Settings replaces the pay section at position 0.
        Apoio.esperarResposta(a, () -> {
            home.onNavigationDrawerItemSelected(0);
            home.getSupportFragmentManager().executePendingTransactions();
            irParaConfiguracoes(home);
        });
        AppSession.isUsuarioLogado = false;
        // A ten-digit number the gateway does not know, then the issued ticket. Each reply arrives
        // after Settings is shown.
        for (String numero : new String[] {"9999999999", tiquete}) {
            home.onNavigationDrawerItemSelected(0);
            shadowOf(Looper.getMainLooper()).idle();
            View tela = secao(home, InformeDadosFragment.class).getView();
            ((EditText) tela.findViewById(R.id.editTextNumCartaoEstacionamento)).setText(numero);
            Apoio.esperarResposta(a, () -> {
                tela.findViewById(R.id.btConsultarCartao).performClick();
                irParaConfiguracoes(home);
            });
            // The static drawer toggle must have its drawer indicator enabled again after each
            // late reply.
            assertTrue(NavigationDrawerFragment.mDrawerToggle.isDrawerIndicatorEnabled());
        }
    }

    /** Settings opened from the drawer, at once. */
    private static void irParaConfiguracoes(HomeActivity home) {
        // executePendingTransactions makes the switch synchronous, so Settings is in place before
        // any gateway reply can be handled.
        home.onNavigationDrawerItemSelected(4);
        home.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Counts receivers registered on the application whose filter includes ACTION_PACKAGE_ADDED.
     */
    private static long receptoresDeInstalacao(HomeActivity home) {
        return shadowOf(home.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED)).count();
    }

    @Test
    public void respostaDoPagamentoComODialogoFechadoOuOAppEmSegundoPlanoNaoDerrubaOApp() throws Exception {
        Apoio.usuarioLogado(Robolectric.buildActivity(Activity.class).setup().get(), true);
        final String tiquete = Apoio.emitirTiquete(150);
        AppSession.isUsuarioLogado = false;
        ActivityController<HomeActivity> controle = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controle.get();
        View tela = secao(home, InformeDadosFragment.class).getView();
        ((EditText) tela.findViewById(R.id.editTextNumCartaoEstacionamento)).setText(tiquete);
        RequestQueue fila = VolleySingletonQueue.getInstance(home).getRequestQueue();
        AtomicInteger respostas = new AtomicInteger();
        // Counts every finished request on the shared queue, so the test can wait for the one
        // reply it released.
        fila.addRequestFinishedListener(r -> respostas.incrementAndGet());

        // The ticket is read again elsewhere, so the payment fails; while it is pending (the queue
        // held) the user closes the dialog with Back.
        Dialog pagar = abrirPagamento(tela);
        Apoio.chamar(cb -> AppSession.controllerWebService.validarCartaoNepos(tiquete, cb, home));
        // The count is taken before stopping the queue. The payment request stays queued while
        // Back closes the dialog, and restarting the queue lets its failure reply through.
        int antes = respostas.get();
        fila.stop();
        pagar.findViewById(R.id.dialogButtonConcluiPagamento).performClick();
        pagar.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        fila.start();
        esperar(() -> respostas.get() > antes);
        // The late failure reply must not reopen the dialog that was closed.
        assertFalse(pagar.isShowing());

        // Read again and paid; the app goes to the background before the reply, and shows the receipt on return.
        pagar = abrirPagamento(tela);
        fila.stop();
        pagar.findViewById(R.id.dialogButtonConcluiPagamento).performClick();
        // Home is stopped and its state saved while the payment is held. The reply then arrives
        // with the activity stopped and must still switch the container to the receipt.
        controle.pause().stop().saveInstanceState(new Bundle());
        fila.start();
        esperar(() -> secao(home, Object.class) instanceof ComprovantePagamentoFragment);
        // After Home resumes, the dialog is gone and the receipt shows the 150-minute amount.
        controle.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pagar.isShowing());
        assertEquals("R$ 7,00", texto(secao(home, ComprovantePagamentoFragment.class).getView(), R.id.textVeiewValor));
    }

    @Test
    public void dialogoDePagamentoRestauradoDepoisQueOProcessoMorreSeFecha() throws Exception {
        Apoio.usuarioLogado(Robolectric.buildActivity(Activity.class).setup().get(), true);
        AppSession.isUsuarioLogado = false;
        ActivityController<HomeActivity> controle = Robolectric.buildActivity(HomeActivity.class).setup();
        View tela = secao(controle.get(), InformeDadosFragment.class).getView();
        ((EditText) tela.findViewById(R.id.editTextNumCartaoEstacionamento)).setText(Apoio.emitirTiquete(150));
        abrirPagamento(tela);
        Bundle estado = new Bundle();
        // State is saved with the pay dialog open, then the activity is destroyed.
        controle.pause().stop().saveInstanceState(estado).destroy();

        // The process dies in the background: what the app kept in memory is gone.
        AppSession.usuarioLogado = null;
        // These static fields of DialogPagar are set to null by reflection, as they would be in a
        // new process.
        for (String campo : new String[] {"cartaoNepos", "notificationDialog"}) {
            Field f = DialogPagar.class.getDeclaredField(campo);
            f.setAccessible(true);
            f.set(null, null);
        }
        // Home is recreated from the saved bundle. The restored pay dialog must close itself,
        // leaving the data section in the container.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup(estado).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(secao(home, Object.class) instanceof InformeDadosFragment);
        assertFalse(home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogPagar));
    }

    /** Consults the typed ticket, opens the pay dialog and types the CVV. */
    private static Dialog abrirPagamento(View tela) throws InterruptedException {
        // On a first consult this view can be null. The wait then passes once a different view
        // instance appears, so it works for a second consult too.
        View anterior = tela.findViewById(R.id.textVeiewTotalPagar);
        tela.findViewById(R.id.btConsultarCartao).performClick();
        esperar(() -> tela.findViewById(R.id.textVeiewTotalPagar) != anterior);
        tela.findViewById(R.id.buttonPagar).performClick();
        Dialog pagar = dialogAtual();
        ((EditText) pagar.findViewById(R.id.editTextCodSeguranca)).setText("123");
        return pagar;
    }

    /**
     * Casts the fragment in the container to classe; passing Object.class only reads it without
     * checking its type.
     */
    private static <T> T secao(HomeActivity home, Class<T> classe) {
        return classe.cast(home.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    /**
     * Drains the looper so the last dialog has been created, then returns its Dialog.
     */
    private static Dialog dialogAtual() {
        shadowOf(Looper.getMainLooper()).idle();
        return AppSession.dialogAtual.getDialog();
    }

    private static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }
}
