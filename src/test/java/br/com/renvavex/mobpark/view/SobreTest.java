/*
 * Robolectric tests of the About activity and the terms-of-use page. The first test registers an
 * e-mail app with the package manager so the comment button has a target. It then clicks each
 * button and pops the intents Robolectric records, in click order. The second test calls the
 * WebViewClient callbacks by hand to act out a failed load. It checks that the loader hides and
 * that a validation dialog shows the error text.
 */
package br.com.renvavex.mobpark.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.util.delegation.AppSession;
import br.com.renvavex.mobpark.view.component.DialogValidacao;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The About screen and the terms of use. */
@RunWith(br.com.renvavex.mobpark.gateway.GatewayRunner.class)
public class SobreTest {

    @Test
    public void sobreMostraVersaoEAnoEAbreEmailTermosSiteETelefone() {
        // An e-mail app on the device, for "send comment".
        ResolveInfo email = new ResolveInfo();
        // This resolves ACTION_SEND with type text/html. The chooser's inner intent is expected to
        // be aimed at this package.
        email.activityInfo = new ActivityInfo();
        email.activityInfo.packageName = "com.android.email";
        email.activityInfo.name = "com.android.email.Compose";
        shadowOf(AppSession.contextMobPark.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/html"), email);

        SobreActivity sobre = Robolectric.buildActivity(SobreActivity.class).setup().get();
        assertEquals("Sobre", sobre.getSupportActionBar().getTitle().toString());
        assertEquals("Versão 1.11", texto(sobre, R.id.textview_version));
        assertTrue(texto(sobre, R.id.textViewCopyright).contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));

        sobre.findViewById(R.id.buttonEnviaComentario).performClick();
        // getNextStartedActivity pops recorded intents in order, so each intent is read right
        // after its own click.
        Intent escolha = shadowOf(sobre).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        Intent mensagem = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.android.email", mensagem.getPackage());
        assertArrayEquals(new String[] {"contato@parkapp.example"}, mensagem.getStringArrayExtra(Intent.EXTRA_EMAIL));

        sobre.findViewById(R.id.buttonTermoUso).performClick();
        assertEquals(TermosDeUsoActivity.class.getName(), shadowOf(sobre).getNextStartedActivity().getComponent().getClassName());

        sobre.findViewById(R.id.buttonHomePage).performClick();
        Intent site = shadowOf(sobre).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.parkapp.example", site.getDataString());

        sobre.findViewById(R.id.buttonTelefoneContato).performClick();
        Intent ligar = shadowOf(sobre).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, ligar.getAction());
        assertEquals("tel:(81) 3000-0000", ligar.getDataString());
    }

    @Test
    public void termosCarregaAPaginaComLoaderEMostraErroDeCarga() {
        // Cleared so the instanceof check can pass only on a dialog this page opened.
        AppSession.dialogAtual = null;
        TermosDeUsoActivity termos = Robolectric.buildActivity(TermosDeUsoActivity.class).setup().get();
        WebView web = (WebView) termos.findViewById(R.id.webview);
        View loader = termos.findViewById(R.id.loadPadrao);
        String url = "https://www.parkapp.example/termos-de-uso.html";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The loader stays visible while the page loads.
        assertEquals(View.VISIBLE, loader.getVisibility());

        // What the WebView reports: the page could not be reached, then loading ends.
        WebViewClient cliente = shadowOf(web).getWebViewClient();
        // An error followed by the finish callback, as a WebView reports a failed load. The
        // description passed is the text the dialog must show.
        cliente.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        cliente.onPageFinished(web, url);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, loader.getVisibility());
        assertTrue(AppSession.dialogAtual instanceof DialogValidacao);
        assertTrue(AppSession.dialogAtual.getDialog().isShowing());
        assertEquals("net::ERR_NAME_NOT_RESOLVED",
                ((TextView) AppSession.dialogAtual.getView().findViewById(R.id.dialogTexto)).getText().toString());
    }

    /**
     * Text of the TextView with this id in the activity; any other view fails the cast.
     */
    private static String texto(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
