/*
 * Ensures a second certificate file, named by CERT_NAME, exists in the app's private files
 * directory and reports to the DownloadListener passed in. The file is downloaded from CERT_URL
 * only when it is missing. load() decides synchronously: an existing file yields an immediate
 * onSuccess, and a missing one starts AsyncDownloadCertificate. That task reads the full response
 * into memory on a background thread and writes it to the file. Its onPostExecute then routes the
 * result to this class's onError or onSuccess, which forward to the caller's listener.
 */
package br.com.renvavex.mobpark.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class AuthManager implements DownloadListener {

    private final String CERT_URL = "https://downloads.example/certificados/android_CertificadoAppMultiplanValido.crt";
    /**
     * hasFile() and openFileOutput both use this name, so the check and the write refer to the
     * same file under getFilesDir().
     */
    public static final String CERT_NAME = "android_CertificadoAppMultiplanValido.crt";

    private Context mContext = null;
    private DownloadListener downloadListener;

    public AuthManager(Context context, DownloadListener listener) {
        mContext = context;
        downloadListener = listener;
    }

    private boolean hasFile() {
        File file = new File(mContext.getFilesDir(), CERT_NAME);
        return file.exists();
    }

    /**
     * A repeat call after a successful download finds the file and reports success without
     * touching the network.
     */
    public void load() {

        if (hasFile()) {
            onSuccess();
        } else {
            downloadCertificate();
        }
    }

    private void downloadCertificate() {
        // The anonymous listener only logs and forwards to this class, so the caller's listener
        // hears once per outcome.
        new AsyncDownloadCertificate(mContext, new DownloadListener() {
            @Override
            public void onError() {
                LogUtil.e(getClass().getSimpleName(), "downloadCertificate() -> onError()");
                AuthManager.this.onError();
            }

            @Override
            public void onSuccess() {
                LogUtil.d(getClass().getSimpleName(), "downloadCertificate() -> onSuccess()");
                AuthManager.this.onSuccess();
            }
        }).execute();
    }

    @Override
    public void onError() {
        LogUtil.e(getClass().getSimpleName(), "onError()");
        downloadListener.onError();
    }

    @Override
    public void onSuccess() {
        LogUtil.d(getClass().getSimpleName(), "onSuccess()");
        downloadListener.onSuccess();
    }

    private class AsyncDownloadCertificate extends AsyncTask<Void, Void, FileOutputStream> {

        private final DownloadListener asyncListener;
        private final Context asyncContext;

        public AsyncDownloadCertificate(Context context, DownloadListener listener) {
            asyncContext = context;
            asyncListener = listener;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected FileOutputStream doInBackground(Void... params) {

            FileOutputStream fileOutputStream = null;
            try {

                InputStream in = new URL(CERT_URL).openStream();

                // MODE_PRIVATE truncates any existing file, which is why the catch block deletes
                // it when anything fails after this point.
                fileOutputStream = asyncContext.openFileOutput(CERT_NAME, Context.MODE_PRIVATE);

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[16 * 1024];

                int count;

                // Copies in 16 KB chunks until read returns -1; the file receives bytes only once
                // the whole body is in memory.
                while ((count = in.read(buf, 0, buf.length)) != -1) {
                    out.write(buf, 0, count);
                }

                out.flush();

                fileOutputStream.write(out.toByteArray());
                fileOutputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
                // A failed download leaves no file behind and reports the error.
                asyncContext.deleteFile(CERT_NAME);
                // A null result is the failure signal read by onPostExecute.
                fileOutputStream = null;
            }

            return fileOutputStream;
        }

        @Override
        protected void onPostExecute(FileOutputStream fileOutputStream) {

            // Runs on the main thread; a null stream routes to onError, anything else reaches
            // success through the anonymous listener.
            if (fileOutputStream == null) {
                LogUtil.e(getClass().getSimpleName(), "onPostExecute() -> fileOutputStream == null");
                AuthManager.this.onError();
            } else {
                LogUtil.e(getClass().getSimpleName(), "onPostExecute() -> fileOutputStream != null");
                asyncListener.onSuccess();
            }
        }
    }
}
