/*
 * Screen for adding a payment card: it hosts the card form fragment, and when that flow reports
 * code 3 it sends the card held in AppSession.cadastroCartao, with the logged-in user's password,
 * to the web service. The service answers through the Volley callbacks. On success the reply is
 * parsed, the card is tied to the user's global id and saved to the local database, and the
 * fragment gets code 4. On error a dialog shows the message and the fragment gets code 5.
 * Analytics tracking follows the activity's onStart and onStop.
 */
package br.com.renvavex.mobpark.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBarActivity;

import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.controller.ParserJsonWS;
import br.com.renvavex.mobpark.model.entity.Cartao;
import br.com.renvavex.mobpark.util.LogUtil;
import br.com.renvavex.mobpark.util.MethodTagEnum;
import br.com.renvavex.mobpark.util.Util;
import br.com.renvavex.mobpark.util.delegation.AppSession;
import br.com.renvavex.mobpark.view.callback.VolleyCallback;
import br.com.renvavex.mobpark.view.component.DialogValidacao;
import br.com.renvavex.mobpark.view.fragment.AdicionarCartaoFragment;
import br.com.renvavex.mobpark.view.observice.ObServiceAddCartao;
import br.com.renvavex.mobpark.view.observice.ObServiceCadastro;

public class AdicionarCartaoActivity extends ActionBarActivity implements
		ObServiceCadastro, ObServiceAddCartao, VolleyCallback {

	private AdicionarCartaoFragment fragment;

	/**
	 * Static so other classes can reach it; assigned in onCreate from the fragment's static field.
	 */
	public static ObServiceCadastro obServiceCadastro;

	/**
	 * Keeps a single error dialog at a time; an older one is dismissed before a new one is shown.
	 */
	private DialogFragment dialogAtual = null;

	@Override
	public void onStart() {
		super.onStart();
		AppSession.getEasyTrackerAnalytics().activityStart(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adicionar_cartao);

		Util.setActionBar(this, getSupportActionBar(),
				getString(R.string.title_activity_adicionar_cartao));

		Intent it = getIntent();
		int tipo;
		if (it != null) {
			// A missing "tipo" extra falls back to 2, the same value used when there is no intent.
			tipo = it.getIntExtra("tipo", 2);
			fragment = AdicionarCartaoFragment.newInstance(tipo, this);
		} else {
			fragment = AdicionarCartaoFragment.newInstance(2, this);
		}

		// Read only after newInstance has been called, so it holds the fragment's static field as
		// it stands at that point.
		obServiceCadastro = AdicionarCartaoFragment.obServiceCadastro;

		// On recreation the framework restores the earlier fragment into the container, so the one
		// built above is added only on first creation; otherwise a second copy would stack up.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, fragment).commit();
		}

	}

	@Override
	public void notificacaoCadastro(String msg, int retorno) {
		// NOT USED
	}

	@Override
	public void notificacaoAddCartao(String msg, int retorno) {
		// Only code 3 starts the request; other codes are ignored.
		if (retorno == 3) {
			cadastraCartao();
		}
	}

	/**
	 * Faz o cadastro do cartao no webservice
	 */
	public void cadastraCartao() {

		// AppSession.cadastroCartao and AppSession.usuarioLogado must already be set when this
		// runs; both are dereferenced directly.
		Cartao cartao = AppSession.cadastroCartao;

		String numeroCartao = cartao.getMascaraCartao();
		String vencimento = cartao.getVencimento();
		String codSeguranca = cartao.getCodSeguranca();
		String codBandeira = cartao.getCodBandeira();
		String senhaUsuario = AppSession.usuarioLogado.getSenha();

		// Expects "MM/YY" or "MM/YYYY": "08/27" gives month "08" and year "2027", while "08/2027"
		// keeps year "2027". A value without "/" has no data[1].
		String[] data = vencimento.split("/");
		String dataValidadeMes = data[0];
		String dataValidadeAno = data[1];
		if (dataValidadeAno.length() == 2) {
			dataValidadeAno = "20" + dataValidadeAno;
		}

		// The order of this array is the order in which the controller receives the fields.
		String[] array = { numeroCartao, dataValidadeMes, dataValidadeAno,
				codSeguranca, codBandeira, senhaUsuario };

		AppSession.controllerWebService.cadastraCartao(array, this, this);
	}

	@Override
	public void retornoVolleyCallback(String tag, String retorno) {
		// The tag is compared case-insensitively; replies for other tags are ignored.
		if (tag.equalsIgnoreCase(MethodTagEnum.CADASTRA_CARTAO.getDescription())) {
			LogUtil.d(getClass().getSimpleName(),
					getLocalClassName() + " -> retornoVolleyCallback() -> "
							+ tag + " -> retorno = " + retorno);
			ParserJsonWS.cadastraCartao(retorno);
			treatmentReturn();
		}
	}

	private void treatmentReturn() {
		// Links the card to the logged-in user before it is stored locally.
		AppSession.cadastroCartao
				.setGlobalIdUsuario(AppSession.usuarioLogado.getGlobalId());
		AppSession.gerenciadorDB.inserirCartao(AppSession.cadastroCartao);
		// Looks the fragment up in the container instead of using the field, since after
		// recreation the field holds a fragment that was never added.
		AdicionarCartaoFragment fragment = (AdicionarCartaoFragment) getSupportFragmentManager()
				.findFragmentById(R.id.container);
		fragment.notificacaoCadastro("", 4);
	}

	@Override
	public void erroVolleyCallback(String tag, String erro) {
		LogUtil.d(this.getClass().getSimpleName(), this.getClass()
				.getSimpleName()
				+ " -> erroVolleyCallback: " + tag + " | erro = " + erro);

		if (dialogAtual != null) {
			if (dialogAtual.isVisible()) {
				dialogAtual.dismiss();
			}
			dialogAtual = null;
		}

		dialogAtual = DialogValidacao.newInstance(
				getString(R.string.titulo_dialog_erro), erro);
		// "missiles" is only the tag under which the dialog is registered with the fragment
		// manager.
		dialogAtual.show(getSupportFragmentManager(), "missiles");
		AdicionarCartaoFragment fragment = (AdicionarCartaoFragment) getSupportFragmentManager()
				.findFragmentById(R.id.container);
		fragment.notificacaoCadastro("", 5);
	}

	@Override
	public void onStop() {
		super.onStop();
		AppSession.getEasyTrackerAnalytics().activityStop(this);
	}
}
