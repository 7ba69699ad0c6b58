/*
 * Robolectric tests, run under GatewayRunner, for how the device position is handled. The first
 * test builds HomeActivity with the user logged out and checks the permissions it asks for. It
 * then grants them and lets the main looper run, so the failed location connection sets
 * MapUtil.shouldShowDialog while the stored position stays "0". The second test sets the shared
 * AppSession latitude and longitude and calls validarCartaoNepos through Apoio.chamar, then checks
 * that the parsed reply carries both values. Both tests write static AppSession fields that
 * outlive the test, so the position is set back to "0".
 */
package br.com.renvavex.mobpark.view;

import static br.com.renvavex.mobpark.Apoio.chamar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import br.com.renvavex.mobpark.Apoio;
import br.com.renvavex.mobpark.controller.ParserJsonWS;
import br.com.renvavex.mobpark.util.MapUtil;
import br.com.renvavex.mobpark.util.delegation.AppSession;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Home asks for location and camera; the position goes with VALIDAR_CARTAO. */
@RunWith(br.com.renvavex.mobpark.gateway.GatewayRunner.class)
public class LocalizacaoTest {

    @Test
    public void homePedeLocalizacaoECameraESemPlayServicesAPosicaoFicaEmZero() {
        // Static fields survive from earlier tests, so the login flag, the position and the dialog
        // flag are reset before Home reads them.
        AppSession.isUsuarioLogado = false;
        AppSession.latitude = "0";
        AppSession.longitude = "0";
        MapUtil.shouldShowDialog = false;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        List<String> pedidas = Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions);
        assertTrue(pedidas.containsAll(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA)));
        assertFalse(MapUtil.shouldShowDialog);

        // The user allows them: the location client starts, and fails to connect on this host.
        String[] permissoes = pedidas.toArray(new String[0]);
        shadowOf(home.getApplication()).grantPermissions(permissoes);
        int[] concedidas = new int[permissoes.length];
        Arrays.fill(concedidas, PackageManager.PERMISSION_GRANTED);
        home.onRequestPermissionsResult(0, permissoes, concedidas);
        // Ten simulated seconds let the connection attempt fail and post its result. The activity
        // must stay open and the position must keep its "0" values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(MapUtil.shouldShowDialog);
        assertFalse(home.isFinishing());
        assertEquals("0", AppSession.latitude);
        assertEquals("0", AppSession.longitude);
    }

    @Test
    public void validarCartaoLevaAPosicaoDoAparelho() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Apoio.usuarioLogado(a, false);
        String tiquete = Apoio.emitirTiquete(30);
        AppSession.latitude = "-3.7319";
        AppSession.longitude = "-38.5267";
        String lido = chamar(cb -> AppSession.controllerWebService.validarCartaoNepos(tiquete, cb, a));
        // The position is reset right after the call and before the assertion, so a failing
        // assertion cannot leave the sample position for later tests.
        AppSession.latitude = "0";
        AppSession.longitude = "0";
        // Example: latitude -3.7319 and longitude -38.5267 come back as "-3.7319,-38.5267",
        // latitude first and joined by a comma.
        assertEquals("-3.7319,-38.5267", ParserJsonWS.validarCartaoNepos(lido).getsLocalizacao());
    }
}
