/*
 * Tests the QR reader flow from Home's Pay parking screen. A logged-in user taps a QR control,
 * Home starts LeituraQRCodeActivity for a result, and the test builds the reader from that intent.
 * The reader is then fed synthetic camera frames, or a camera that cannot open. Frames from quadro
 * are real NV21 images, so the reader decodes them through the shadow camera's preview callback.
 * The reader's result is fed back to Home with receiveResult. The tests then check the ticket
 * field, the query button and the QR alert view. The fields home and tela are set by abrirLeitor
 * and read by the later assertions, so each test must call it before anything else.
 */
package br.com.renvavex.mobpark.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import br.com.renvavex.mobpark.Apoio;
import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.util.delegation.AppSession;
import br.com.renvavex.mobpark.view.component.DialogAlerta;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The QR reader, started from Pay parking, and its result back there. */
@RunWith(br.com.renvavex.mobpark.gateway.GatewayRunner.class)
public class LeituraQRCodeTest {

    /**
     * Set by abrirLeitor; it receives the reader's result.
     */
    private HomeActivity home;
    /**
     * The Pay parking fragment's view, where the ticket field, button and alert are checked.
     */
    private View tela;

    @Test
    public void leOTiqueteNaCameraEPreencheOPagamento() throws Exception {
        String tiquete = Apoio.emitirTiquete(20);
        // The QR alert view is itself clickable and opens the reader.
        IntentForResult pedido = abrirLeitor(R.id.alertQrCode);
        LeituraQRCodeActivity leitor = leitor(pedido);
        Camera camera = leitor.getCameraManager().getCamera();

        // A blank frame holds no code, so the reader keeps scanning.
        shadowOf(camera).invokePreviewCallback(quadro(null));
        assertFalse(leitor.isFinishing());
        // A frame holding the ticket makes the reader finish with RESULT_OK.
        shadowOf(camera).invokePreviewCallback(quadro(tiquete));
        assertTrue(leitor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(leitor).getResultCode());

        // The reader's own result intent is handed back, so Home reads the value exactly as the
        // reader packed it.
        shadowOf(home).receiveResult(pedido.intent, Activity.RESULT_OK, shadowOf(leitor).getResultIntent());
        assertEquals(tiquete, ((TextView) tela.findViewById(R.id.editTextNumCartaoEstacionamento)).getText().toString());
        // A filled ticket enables the query button and hides the QR alert.
        assertTrue(tela.findViewById(R.id.btConsultarCartao).isEnabled());
        assertEquals(View.GONE, tela.findViewById(R.id.alertQrCode).getVisibility());

        // A code of 7 to 14 characters is shown as read.
        tela.findViewById(R.id.imageButtonQRCode).performClick();
        // The result is built by hand under the "LT_QRCode" extra, skipping the camera, to show a
        // 12-character code passes through unchanged.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("LT_QRCode", "123456789012"));
        assertEquals("123456789012", ((TextView) tela.findViewById(R.id.editTextNumCartaoEstacionamento)).getText().toString());
    }

    @Test
    @Config(shadows = CameraIndisponivel.class)
    public void cameraQueNaoAbreDevolve404EOPagamentoPedeODigitado() throws Exception {
        // The image button opens the reader too.
        IntentForResult pedido = abrirLeitor(R.id.imageButtonQRCode);
        LeituraQRCodeActivity leitor = leitor(pedido);
        assertTrue(leitor.isFinishing());
        // When the camera fails, the reader finishes at once with result code 404.
        assertEquals(404, shadowOf(leitor).getResultCode());

        shadowOf(home).receiveResult(pedido.intent, 404, shadowOf(leitor).getResultIntent());
        // The error dialog is shown through the main looper, so it is idled first.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppSession.dialogAtual instanceof DialogAlerta);
        // The error text is formatted with the logged user's name.
        assertEquals(home.getString(R.string.msg_erro_leitura_qrcode, AppSession.usuarioLogado.getName()),
                ((TextView) AppSession.dialogAtual.getDialog().findViewById(R.id.dialogTexto)).getText().toString());
        // After the failure, the query stays disabled and the QR alert stays visible, asking for
        // the number to be typed.
        assertFalse(tela.findViewById(R.id.btConsultarCartao).isEnabled());
        assertEquals(View.VISIBLE, tela.findViewById(R.id.alertQrCode).getVisibility());
    }

    /** A logged-in user on Pay parking taps a QR control; the reader is asked for a result. */
    private IntentForResult abrirLeitor(int controle) throws Exception {
        // The login setup matches HomeTest, so Home opens on Pay parking.
        Apoio.usuarioLogado(Robolectric.buildActivity(Activity.class).setup().get(), false);
        AppSession.isUsuarioLogado = false;
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The container holds Pay parking, since Home opens on that section.
        tela = home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        tela.findViewById(controle).performClick();
        IntentForResult pedido = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LeituraQRCodeActivity.class.getName(), pedido.intent.getComponent().getClassName());
        return pedido;
    }

    /** The reader started as Android would, once the OS has created its preview surface. */
    private static LeituraQRCodeActivity leitor(IntentForResult pedido) {
        // The reader intent comes from Home's own request, so any extras Home set are present.
        LeituraQRCodeActivity a = Robolectric.buildActivity(LeituraQRCodeActivity.class, pedido.intent).setup().get();
        // surfaceCreated is called by hand on the preview's holder, as the comment above notes.
        a.surfaceCreated(((SurfaceView) a.findViewById(R.id.preview_view)).getHolder());
        return a;
    }

    /** A 640x480 NV21 preview frame: blank, or holding the code as a QR code. */
    private static byte[] quadro(String codigo) throws Exception {
        int w = 640, h = 480;
        // An NV21 frame is w*h luma bytes followed by w*h/2 interleaved chroma bytes. For 640x480
        // that is 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        // The whole buffer is first set to 0xFF, so the luma plane is white.
        Arrays.fill(nv21, (byte) 0xFF);
        // The chroma plane is then set to 0x80, the neutral value, so the image has no colour.
        Arrays.fill(nv21, w * h, nv21.length, (byte) 0x80);
        if (codigo != null) {
            // A 240x240 QR matrix fits well inside the frame, with a quiet white border around it.
            BitMatrix m = new QRCodeWriter().encode(codigo, BarcodeFormat.QR_CODE, 240, 240);
            // The matrix is centred. For a 240-wide matrix, ox = (640 - 240) / 2 = 200 and oy =
            // (480 - 240) / 2 = 120.
            int ox = (w - m.getWidth()) / 2, oy = (h - m.getHeight()) / 2;
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    if (m.get(x, y)) {
                        // A dark module sets the luma byte at row-major index (oy + y) * w + ox +
                        // x to 0, which is black.
                        nv21[(oy + y) * w + ox + x] = 0;
                    }
                }
            }
        }
        return nv21;
    }

    /** A device whose camera cannot be opened (in use or broken). */
    @Implements(Camera.class)
    public static class CameraIndisponivel {

        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }
}
