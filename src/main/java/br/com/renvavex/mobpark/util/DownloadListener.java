/*
 * Callback with one method per download outcome, implemented and invoked by the certificate
 * download classes.
 */
package br.com.renvavex.mobpark.util;

public interface DownloadListener {
    void onError();
    void onSuccess();
}
