/*
 * Drives HomeActivity's navigation drawer under the gateway runner. It logs a user in through
 * Apoio, opens Home, then clicks drawer rows. For each section row, it checks that the container
 * fragment, the action-bar title and the single active marker all follow the click. Row 3 does not
 * switch sections but launches another app. With no launcher activity resolvable for that package,
 * a market ACTION_VIEW intent is started instead. After a fake launcher ResolveInfo is registered
 * with the shadow PackageManager, the launcher activity is started. Each click is followed by
 * idling the main looper, so work posted by the click has run before verSecao asserts.
 */
package br.com.renvavex.mobpark.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import br.com.renvavex.mobpark.Apoio;
import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.model.ItensMenu;
import br.com.renvavex.mobpark.util.delegation.AppSession;
import br.com.renvavex.mobpark.view.fragment.ConfiguracaoFragment;
import br.com.renvavex.mobpark.view.fragment.HistoricoPagamentosFragment;
import br.com.renvavex.mobpark.view.fragment.InformeDadosFragment;
import br.com.renvavex.mobpark.view.fragment.MeusCartoesCreditoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The Home and its drawer. */
@RunWith(br.com.renvavex.mobpark.gateway.GatewayRunner.class)
public class HomeTest {

    /**
     * The same package name builds the expected market URI and the fake launcher's package and
     * class.
     */
    private static final String APP_SHOPPING = "br.com.shopping.institucional";

    @Test
    public void menuTrocaSecaoETituloEAbreOAppDoShoppingOuSuaPaginaNaLoja() throws Exception {
        Apoio.usuarioLogado(Robolectric.buildActivity(Activity.class).setup().get(), false);
        AppSession.isUsuarioLogado = false;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The drawer fragment's root view is the ListView itself.
        ListView menu = (ListView) home.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        assertEquals(5, menu.getCount());
        // Home opens on row 0 before any click.
        verSecao(home, menu, 0, InformeDadosFragment.class, "Pagar estacionamento");

        clicar(menu, 1);
        verSecao(home, menu, 1, MeusCartoesCreditoFragment.class, "Meus cartões");
        clicar(menu, 2);
        verSecao(home, menu, 2, HistoricoPagamentosFragment.class, "Histórico");
        clicar(menu, 4);
        verSecao(home, menu, 4, ConfiguracaoFragment.class, "Configurações");

        // Without the shopping centre's app its market page opens; the section on screen stays.
        clicar(menu, 3);
        // getNextStartedActivity removes the intent it returns. The later call therefore sees only
        // the launcher intent.
        Intent loja = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, loja.getAction());
        assertEquals("market://details?id=" + APP_SHOPPING, loja.getDataString());
        // Launching the market page leaves the last section, Configurações, in place.
        verSecao(home, menu, 4, ConfiguracaoFragment.class, "Configurações");

        // With it installed, its launcher activity is started.
        Intent lancador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = APP_SHOPPING;
        app.activityInfo.name = APP_SHOPPING + ".Inicio";
        // The fake app is registered for a MAIN + LAUNCHER intent. Home then finds it installed on
        // the next click of row 3.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(lancador, app);
        clicar(menu, 3);
        Intent aberto = shadowOf(home.getApplication()).getNextStartedActivity();
        // The started component is the registered activity name, so Home used the resolved
        // launcher rather than the market URI.
        assertEquals(APP_SHOPPING + ".Inicio", aberto.getComponent().getClassName());
        assertTrue(aberto.hasCategory(Intent.CATEGORY_LAUNCHER));

        clicar(menu, 0);
        verSecao(home, menu, 0, InformeDadosFragment.class, "Pagar estacionamento");
    }

    private static void clicar(ListView menu, int posicao) {
        // The row position is passed as both position and id.
        menu.performItemClick(menu.getChildAt(posicao), posicao, posicao);
        // Idling the main looper runs what the click posted, such as the fragment swap, before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The section's fragment fills the container, the title is its name and only its item is marked. */
    private static void verSecao(HomeActivity home, ListView menu, int posicao, Class<? extends Fragment> secao,
            String titulo) {
        assertEquals(secao, home.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        assertEquals(titulo, home.getSupportActionBar().getTitle().toString());
        // Every row is checked, so exactly one row, the current section, has isAtivo true.
        for (int i = 0; i < menu.getCount(); i++) {
            assertEquals(i == posicao, ((ItensMenu) menu.getItemAtPosition(i)).isAtivo());
        }
        // Neither a section switch nor launching another app may close Home.
        assertFalse(home.isFinishing());
    }
}
