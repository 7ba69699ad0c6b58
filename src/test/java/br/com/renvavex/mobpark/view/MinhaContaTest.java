/*
 * Robolectric tests of three HomeActivity sections reached through drawer clicks: the stored card
 * list with removal and the add button, the payment history grouped by month, and the settings
 * list with logout. Before each test, a user is logged in through Apoio and AppSession.dialogAtual
 * is cleared; the helpers read that field to find the dialog now showing. Each test opens Home
 * with abrirSecao, which clicks the drawer position and idles the main looper so the section's
 * views exist. Rows and dialogs are then driven by clicks, and esperar polls where a section waits
 * on a database or gateway result.
 */
package br.com.renvavex.mobpark.view;

import static br.com.renvavex.mobpark.Apoio.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.renvavex.mobpark.Apoio;
import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.model.entity.Cartao;
import br.com.renvavex.mobpark.model.entity.Usuario;
import br.com.renvavex.mobpark.util.delegation.AppSession;
import br.com.renvavex.mobpark.view.component.DialogAlerta;
import br.com.renvavex.mobpark.view.component.DialogSerieRPS;
import br.com.renvavex.mobpark.view.component.DialogSimOuNao;
import br.com.renvavex.mobpark.view.component.DialogValidacao;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The Home sections My cards, History and Settings, opened from the drawer. Real
 * image decoding, so that a card without a brand image shows the unknown-brand icon.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(br.com.renvavex.mobpark.gateway.GatewayRunner.class)
public class MinhaContaTest {

    /**
     * Plain activity used only as the context for Apoio calls that log in or pay on the gateway.
     */
    private Activity a;

    @Before
    public void usuario() throws Exception {
        // Pay parking's background re-login stays off: ControllerVolleyGetPost hands every reply
        // to the latest request's tag and callback, so it would cross the section's own call.
        AppSession.isUsuarioLogado = false;
        // Cleared so a dialog left from an earlier test cannot satisfy the instanceof checks.
        AppSession.dialogAtual = null;
        a = Robolectric.buildActivity(Activity.class).setup().get();
        // After this call AppSession.usuarioLogado is set, and guardarCartao and the sections read
        // its global id.
        Apoio.usuarioLogado(a, true);
    }

    @Test
    public void meusCartoesListaRemoveDepoisDeConfirmarEAdicionaAteTres() throws Exception {
        // The list then has three rows: these two plus the card ending in 1111 that the test
        // expects in row 0. Three rows is the point where the add button is hidden.
        guardarCartao("************4444", "2", icone());
        guardarCartao("************0004", "5", icone());
        HomeActivity home = abrirSecao(1);
        assertEquals("Meus cartões", home.getSupportActionBar().getTitle().toString());
        ListView lista = (ListView) home.findViewById(R.id.listViewMeusCartoes);
        View adicionar = home.findViewById(R.id.btAddNovoCartao);
        assertEquals(3, lista.getChildCount());
        assertEquals("1111", texto(lista.getChildAt(0), R.id.item_codigo));
        // Row 1 decodes its PNG icon into a BitmapDrawable, which needs the NATIVE graphics mode.
        // Row 0 has no brand image and falls back to the unknown-brand drawable.
        assertTrue(((ImageView) lista.getChildAt(1).findViewById(R.id.item_icon)).getDrawable() instanceof BitmapDrawable);
        assertEquals(R.drawable.desconhecido_bandeira_cartao,
                shadowOf(((ImageView) lista.getChildAt(0).findViewById(R.id.item_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, adicionar.getVisibility());

        lista.getChildAt(0).findViewById(R.id.item_remove).performClick();
        assertTrue(AppSession.dialogAtual instanceof DialogSimOuNao);
        assertEquals("Deseja remover este cartão?", texto(dialogo(), R.id.dialogTexto));
        dialogo().findViewById(R.id.dialogBotaoSim).performClick();
        // Removal completes after the confirmation, not at once, so the list is polled until it
        // has two rows. The database is then checked to agree.
        esperar(() -> lista.getChildCount() == 2);
        assertEquals("4444", texto(lista.getChildAt(0), R.id.item_codigo));
        assertEquals(2, AppSession.gerenciadorDB.listCartao(AppSession.usuarioLogado.getGlobalId()).size());

        // Going down from three cards to two makes the add button visible again.
        assertEquals(View.VISIBLE, adicionar.getVisibility());
        adicionar.performClick();
        IntentForResult pedido = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(AdicionarCartaoActivity.class.getName(), pedido.intent.getComponent().getClassName());
        // The assertion expects the extra "tipo" to be 3, while the default 0 here would mean the
        // extra was absent.
        assertEquals(3, pedido.intent.getIntExtra("tipo", 0));
    }

    @Test
    public void historicoAgrupaPorMesComDetalhesSerieRpsEReenvioDoComprovante() throws Exception {
        // Two payments of 45 and 90, made at test time, fall in the same month, so the history
        // holds one group whose count reads "(2)".
        String tiquete = Apoio.pagarNoGateway(a, 45);
        Apoio.pagarNoGateway(a, 90);
        HomeActivity home = abrirSecao(2);
        assertEquals("Histórico", home.getSupportActionBar().getTitle().toString());
        ExpandableListView lista = (ExpandableListView) home.findViewById(R.id.expandableListView);
        esperar(() -> lista.getVisibility() == View.VISIBLE && lista.getChildCount() == 1);
        assertEquals("(2)", texto(lista.getChildAt(0), R.id.textviewTotal));
        // Expected month header: a month name starting upper-case, a space, then a four-digit
        // year.
        assertTrue(texto(lista.getChildAt(0), R.id.textviewMes).matches("\\p{Lu}\\p{L}+ \\d{4}"));

        // Expanding the single group adds its two payment rows under the header, three children in
        // all.
        shadowOf(lista).performItemClick(0);
        esperar(() -> lista.getChildCount() == 3);
        // Latest payment first.
        View detalhe = lista.getChildAt(2);
        // Row 1 holds the 90 payment, so row 2 is the 45 payment whose ticket was kept.
        assertEquals(tiquete, texto(detalhe, R.id.textviewNBilhete));
        assertTrue(texto(detalhe, R.id.textviewValorPago).startsWith("R$"));
        assertTrue(texto(detalhe, R.id.textviewHorarioPagamento).matches("\\d\\d:\\d\\d"));

        // The series dialog shows at once and is closed with OK. Resending then calls the gateway,
        // so the test waits for the alert.
        detalhe.findViewById(R.id.buttonSerieRPS).performClick();
        assertTrue(AppSession.dialogAtual instanceof DialogSerieRPS);
        dialogo().findViewById(R.id.dialogBotaoOk).performClick();
        detalhe.findViewById(R.id.buttonReenviarRPS).performClick();
        esperar(() -> AppSession.dialogAtual instanceof DialogAlerta);
        assertEquals("RPS enviado com sucesso!", texto(dialogo(), R.id.dialogTexto));
    }

    @Test
    public void historicoSemPagamentoOuComErroMostraNenhumPagamento() throws Exception {
        // No payment has been made for this user, so the section ends on the empty message with
        // the list and the loader both hidden.
        HomeActivity home = abrirSecao(2);
        View nenhum = home.findViewById(R.id.msgNenhumPagamento);
        esperar(() -> nenhum.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.expandableListView).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.loadPadrao).getVisibility());

        // With an unknown global id the gateway answers with an error. Reopening the section shows
        // it in a validation dialog and leaves the empty message visible.
        AppSession.usuarioLogado.setGlobalId("desconhecido");
        clicarMenu(home, 2);
        esperar(() -> AppSession.dialogAtual instanceof DialogValidacao);
        assertEquals("Usuário não encontrado.", texto(dialogo(), R.id.dialogTexto));
        assertEquals(View.VISIBLE, home.findViewById(R.id.msgNenhumPagamento).getVisibility());
    }

    @Test
    public void configuracoesAbreSobreESairGuardaUsuarioDesligadoEVoltaAIntroducao() throws Exception {
        Usuario usuario = AppSession.usuarioLogado;
        HomeActivity home = abrirSecao(4);
        assertEquals("Configurações", home.getSupportActionBar().getTitle().toString());
        ListView lista = (ListView) home.findViewById(R.id.listViewConfiguracao);
        // In the settings list, row 0 shows the version and opens About; row 1 asks whether to
        // leave.
        assertEquals("Versão 1.11", texto(lista.getChildAt(0), R.id.item_subtitulo));

        shadowOf(lista).performItemClick(0);
        assertEquals(SobreActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        shadowOf(lista).performItemClick(1);
        assertEquals("Deseja sair do aplicativo?", texto(dialogo(), R.id.dialogTexto));
        dialogo().findViewById(R.id.dialogBotaoSim).performClick();
        // The user is read back from the database, so logout must be saved and not only kept in
        // memory.
        assertEquals(0, AppSession.gerenciadorDB.selectUsuario(usuario).getLogado());
        assertEquals(IntroducaoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    /**
     * setup runs create, start and resume, then the drawer position is clicked: 1 for cards, 2 for
     * history, 4 for settings.
     */
    private static HomeActivity abrirSecao(int secao) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        clicarMenu(home, secao);
        return home;
    }

    private static void clicarMenu(HomeActivity home, int secao) {
        shadowOf((ListView) home.findViewById(R.id.navigation_drawer)).performItemClick(secao);
        // The section switch is posted to the main looper, so it is drained before views are
        // looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A card as Add card stores it: the gateway's mask and the chosen brand's icon in Base64. */
    private static void guardarCartao(String mascara, String bandeira, String icone) {
        // The card is inserted directly under the logged-in user's global id, the key that
        // listCartao filters by.
        Cartao c = new Cartao();
        c.setMascaraCartao(mascara);
        c.setCodBandeira(bandeira);
        c.setImageBase64(icone);
        c.setGlobalIdUsuario(AppSession.usuarioLogado.getGlobalId());
        AppSession.gerenciadorDB.inserirCartao(c);
    }

    /**
     * A blank 64x40 ARGB bitmap, compressed to PNG and then Base64-encoded, gives a valid icon
     * that decodes to a BitmapDrawable.
     */
    private static String icone() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.encodeToString(png.toByteArray(), Base64.DEFAULT);
    }

    private static View dialogo() {
        // Drains pending main-looper work so the last dialog is created, then asserts it is
        // showing and returns its content view.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(AppSession.dialogAtual.getDialog().isShowing());
        return AppSession.dialogAtual.getView();
    }

    /**
     * Fails the test with a cast or null error if the id does not name a TextView in v.
     */
    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
