/*
 * Decides the first screen at launch. It reads the locally stored logged-in user, records the
 * result in AppSession, and starts either the home screen or the introduction before finishing.
 * Session data requested through iniciarSessao is parsed in retornoVolleyCallback into
 * AppSession.sessionGatewayMethods.
 */
package br.com.renvavex.mobpark.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.util.LogUtil;
import br.com.renvavex.mobpark.util.MethodTagEnum;
import br.com.renvavex.mobpark.util.Util;
import br.com.renvavex.mobpark.util.delegation.AppSession;
import br.com.renvavex.mobpark.view.callback.VolleyCallback;
import br.com.renvavex.mobpark.view.component.DialogValidacao;

import com.google.gson.Gson;

public class SplashActivity extends ActionBarActivity implements VolleyCallback {

	@Override
	public void onStart() {
		super.onStart();
		AppSession.getEasyTrackerAnalytics().activityStart(this); // Google Analytics
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		getSupportActionBar().hide();
		// A missing connection is only logged; startup continues either way.
		if (!Util.hasInternetConnection(SplashActivity.this)) {
			LogUtil.d(getClass().getSimpleName(), "onCreate() -> onError(): " + getString(R.string.networking_error));
		}

		checkUsuarioLogado();

	}

	/**
	 * Replaces any dialog held in AppSession.dialogAtual, dismissing it first if it is visible.
	 */
	private void showDialog(String message) {
		if (AppSession.dialogAtual != null) {
			if (AppSession.dialogAtual.isVisible()) {
				AppSession.dialogAtual.dismiss();
			}
			AppSession.dialogAtual = null;
		}
		AppSession.dialogAtual = DialogValidacao.newInstance(getString(R.string.titulo_dialog), message);
		AppSession.dialogAtual.show(getSupportFragmentManager(), "");
	}

	public void checkUsuarioLogado() {

		Intent it = null;

		// Recupera os dados do usuario logado
		AppSession.usuarioLogado = AppSession.gerenciadorDB.checkUsuarioLogado();

		// Verifica se existe um usuario logado
		if (AppSession.usuarioLogado != null) {
			// Any non-null user from the database counts as logged in and goes to the home screen;
			// null leads to the introduction.
			AppSession.isUsuarioLogado = true;
			it = new Intent(SplashActivity.this, HomeActivity.class);
		} else {
			AppSession.isUsuarioLogado = false;
			AppSession.usuarioLogado = null;
			it = new Intent(SplashActivity.this, IntroducaoActivity.class);
		}

		startActivity(it);
		// Finishing removes the splash from the back stack, so back from the next screen does not
		// return here.
		finish();
	}

	@Override
	public void onStop() {
		super.onStop();
		AppSession.getEasyTrackerAnalytics().activityStop(this); // Google Analytics
	}

	/**
	 * Metodo responsavel por inicia a sessao do usuario
	 */
	private void iniciarSessao() {
		AppSession.controllerWebService.sessao(this, SplashActivity.this);
	}

	@Override
	public void retornoVolleyCallback(String tag, String retorno) {

		if (tag.equalsIgnoreCase(MethodTagEnum.SESSAO.getDescription())) {
			LogUtil.d(getClass().getSimpleName(), getClass().getSimpleName() + " -> retornoVolleyCallback() -> " + tag + " -> retorno = " + retorno);
			// The target class is read from the current value, so sessionGatewayMethods must be
			// non-null before this reply arrives.
			AppSession.sessionGatewayMethods = new Gson().fromJson(retorno, AppSession.sessionGatewayMethods.getClass());
		}

	}

	@Override
	public void erroVolleyCallback(String tag, String erro) {
		LogUtil.d(getClass().getSimpleName(), " -> erroVolleyCallback: " + tag + " | erro = " + erro);
	}
}
