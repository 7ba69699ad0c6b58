/*
 * Loads the terms-of-use page named by url_ws_termo_de_uso into a WebView, with a frame animation
 * running until the page finishes. Link clicks load inside the same WebView, and load errors show
 * a dialog stored in AppSession.dialogAtual.
 */
package br.com.renvavex.mobpark.view;

import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.util.LogUtil;
import br.com.renvavex.mobpark.util.Util;
import br.com.renvavex.mobpark.util.delegation.AppSession;
import br.com.renvavex.mobpark.view.component.DialogValidacao;

public class TermosDeUsoActivity extends ActionBarActivity {

	private static final String TAG = "Main";
	private ProgressDialog progressBar;
	private WebView webview;
	private ImageView loadPadrao;

	@Override
	public void onStart() {
		super.onStart();
		AppSession.getEasyTrackerAnalytics().activityStart(this); // Google Analytics
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_termos_de_uso);

		Util.setActionBar(this, getSupportActionBar(), getString(R.string.title_activity_termos_de_uso));

		webview = (WebView) findViewById(R.id.webview);
		loadPadrao = (ImageView) findViewById(R.id.loadPadrao);

		// Turn on Javascript in the webview
		webview.getSettings().setJavaScriptEnabled(true);

		// Displays the ScrollBar at bottom/right of webview
		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// The animation starts before the client is set and the load begins; onPageFinished hides
		// it again.
		ativeLoad();
		// Links for webview
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.i(TAG, "Processing webview url click...");
				// Returning true after loading the url keeps navigation inside this WebView.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtil.i(TAG, "Finished loading URL: " + url);
				desativarLoad();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// The WebView's error description becomes the dialog text.
				AppSession.dialogAtual = DialogValidacao.newInstance(getString(R.string.titulo_dialog_erro), description);
				AppSession.dialogAtual.show(getSupportFragmentManager(), "");

				LogUtil.e(TAG, "Error: " + description);
			}
		});

		webview.loadUrl(getString(R.string.url_ws_termo_de_uso));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}

		// Every item counts as handled, and home closes the screen.
		return true;
	}

	private void ativeLoad() {
		loadPadrao.setVisibility(View.VISIBLE);
		// Uses the sprite_load_2 animation, unlike the login screen.
		loadPadrao.setBackgroundResource(R.drawable.sprite_load_2);
		AnimationDrawable frameAnimation = (AnimationDrawable) loadPadrao.getBackground();

		frameAnimation.start();
	}

	private void desativarLoad() {
		loadPadrao.setVisibility(View.GONE);
	}

	@Override
	public void onStop() {
		super.onStop();
		AppSession.getEasyTrackerAnalytics().activityStop(this); // Google Analytics
	}
}
