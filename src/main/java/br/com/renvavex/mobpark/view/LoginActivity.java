/*
 * Signs a user in with a mobile number and a password. The enter button is enabled only while both
 * fields pass a length check. The text watchers call back through notificacaoCadastro into
 * isValidarForm, which sets the two flags and lets isFlags update isConclui and the button. When
 * the button is clicked with isConclui set, the phone mask is stripped, ativeLoad locks the screen
 * and the credentials go to the web service login call. The Volley callbacks then either store the
 * user locally and finish with a result code, or show a dialog and unlock the screen, while
 * bloqueioTela blocks the home and back keys during the request.
 */
package br.com.renvavex.mobpark.view;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.controller.ParserJsonWS;
import br.com.renvavex.mobpark.model.entity.Usuario;
import br.com.renvavex.mobpark.util.LogUtil;
import br.com.renvavex.mobpark.util.Mask;
import br.com.renvavex.mobpark.util.MethodTagEnum;
import br.com.renvavex.mobpark.util.Util;
import br.com.renvavex.mobpark.util.delegation.AppSession;
import br.com.renvavex.mobpark.view.callback.VolleyCallback;
import br.com.renvavex.mobpark.view.component.DialogValidacao;
import br.com.renvavex.mobpark.view.observice.ObServiceCadastro;

import com.google.analytics.tracking.android.MapBuilder;

public class LoginActivity extends ActionBarActivity implements View.OnClickListener, VolleyCallback, ObServiceCadastro {

	private Button btCadastraLogin, btEntrarLogin, btEsqueceuSenhaLogin;
	private EditText editTextCelular, editTextSenha;
	private ImageButton btVisualizarSenha;
	private ImageView loadPadrao;
	/**
	 * flagCelular and flagSenha record whether each field passed its length check; isConclui is
	 * true only when both did, and bloqueioTela stays true from ativeLoad until desativarLoad.
	 */
	private boolean flagCelular = false, flagSenha, isVisualizarSenha = false, bloqueioTela = false, isConclui;

	@Override
	public void onStart() {
		super.onStart();
		AppSession.getEasyTrackerAnalytics().activityStart(this); // Google Analytics
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		Util.setActionBar(this, getSupportActionBar(), getString(R.string.title_activity_login));
		btEntrarLogin = (Button) findViewById(R.id.btEntrarLogin);
		btEsqueceuSenhaLogin = (Button) findViewById(R.id.btEsqueceuSenhaLogin);
		btCadastraLogin = (Button) findViewById(R.id.btCadastraLogin);

		editTextCelular = (EditText) findViewById(R.id.editTextCelular);
		editTextSenha = (EditText) findViewById(R.id.editTextSenha);
		btVisualizarSenha = (ImageButton) findViewById(R.id.btVisualizarSenha);
		loadPadrao = (ImageView) findViewById(R.id.loadPadrao);

		// ***** Listeners *****
		btEntrarLogin.setOnClickListener(this);
		btEsqueceuSenhaLogin.setOnClickListener(this);
		btVisualizarSenha.setOnClickListener(this);
		btCadastraLogin.setOnClickListener(this);

		// The mask and the validation watcher both act on the same field, so isValidarForm
		// receives masked text and strips the mask characters itself before measuring.
		editTextCelular.addTextChangedListener(Mask.insert("(##) #####-####", editTextCelular));
		editTextCelular.addTextChangedListener(Util.wrapperEditText(0, this));

		editTextSenha.addTextChangedListener(Util.wrapperEditText(1, this));
		editTextSenha.setTransformationMethod(PasswordTransformationMethod.getInstance());

		// Both flags start false here, so the enter button begins disabled and faded out.
		isFlags();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// While a login request is pending, every menu item, home included, is consumed without
		// action because retorno stays true; otherwise home closes the screen with result code
		// 1000.
		boolean retorno = true;
		if (!bloqueioTela) {
			switch (item.getItemId()) {
			case android.R.id.home:
				setResult(1000);
				finish();
				break;

			default:
				retorno = super.onOptionsItemSelected(item);
				break;
			}
		}
		return retorno;
	}

	private void efetuarLogin() {
		ativeLoad();
		String celular = editTextCelular.getText().toString();
		String senha = editTextSenha.getText().toString();

		// formatar o celular: tirando: . - / ( ) e espaços

		celular = celular.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll(" ", "").replaceAll("[)]", "");

		String[] params = { celular, senha };
		// The reply is handled by retornoVolleyCallback or erroVolleyCallback, which this activity
		// implements.
		AppSession.controllerWebService.login(params, this, this);
	}

	public void isValidarForm(String msg, int retorno) {
		switch (retorno) {
		case 0:
			// Case 0 is the phone, which counts as complete when more than 9 characters remain
			// after stripping: "(11) 98765-4321" leaves 11 and passes, "(11) 9876-543" leaves 9
			// and fails.
			if (msg.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll(" ", "").replaceAll("[)]", "").length() > 9)
				flagCelular = true;
			else
				flagCelular = false;
			break;
		case 1:
			// Case 1 is the password, which needs at least 3 characters.
			if (msg.length() > 2)
				flagSenha = true;
			else
				flagSenha = false;
			break;

		default:
			break;
		}
		// Each change re-evaluates both flags, so the button always follows the current pair of
		// inputs.
		isFlags();
	}

	public boolean isCheckForm() {
		boolean retorno = true;
		// Reached from onClick only when isConclui is false; a result of -1 shows nothing, and any
		// other value is used as an index into the erro_login array to pick the dialog message.
		int valor = AppSession.validacaoFrom.validarLogin(editTextCelular.getText().toString().replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "")
				.replaceAll(" ", "").replaceAll("[)]", ""), editTextSenha.getText().toString());

		if (valor != -1) {
			String[] erros = getResources().getStringArray(R.array.erro_login);
			AppSession.dialogAtual = DialogValidacao.newInstance(getResources().getString(R.string.titulo_dialog), erros[valor]);
			AppSession.dialogAtual.show(getSupportFragmentManager(), "missiles");

			retorno = false;
		}
		return retorno;
	}

	/**
	 * When both flags hold, sets isConclui, fades the enter button in and enables it; otherwise
	 * clears isConclui, fades it out and disables it.
	 */
	private boolean isFlags() {
		boolean retorno = false;

		if (flagCelular && flagSenha) {
			isConclui = true;
			btEntrarLogin.startAnimation(AppSession.alphaUp);
			btEntrarLogin.setEnabled(true);
		} else {
			isConclui = false;
			btEntrarLogin.startAnimation(AppSession.alphaDow);
			btEntrarLogin.setEnabled(false);
		}

		return retorno;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btVisualizarSenha:
			// Toggles between masked and plain text, and after each switch moves the cursor to the
			// end because swapping the transformation method can move it.
			if (isVisualizarSenha) {

				// liga senha
				editTextSenha.setTransformationMethod(PasswordTransformationMethod.getInstance());
				isVisualizarSenha = false;
				btVisualizarSenha.setImageResource(R.drawable.btn_mostrar_senha);
				// salta cursor
				editTextSenha.setSelection(editTextSenha.getText().length());
			} else {

				// desliga senha
				isVisualizarSenha = true;
				editTextSenha.setTransformationMethod(SingleLineTransformationMethod.getInstance());
				btVisualizarSenha.setImageResource(R.drawable.btn_ocultar_senha);
				// salta cursor
				editTextSenha.setSelection(editTextSenha.getText().length());

			}

			break;
		case R.id.btEntrarLogin:

			AppSession.getEasyTrackerAnalytics().send(MapBuilder.createEvent("efetuarLogin", "envet_name", "btEntrarLogin", null).build()); // Google Analytics

			// Without isConclui the click only runs isCheckForm, which may show a validation
			// dialog instead of logging in.
			if (isConclui)
				efetuarLogin();
			else
				isCheckForm();
			break;
		case R.id.btEsqueceuSenhaLogin:
			AppSession.getEasyTrackerAnalytics().send(MapBuilder.createEvent("recuperarSenha", "envet_name", "btEsqueceuSenha", null).build()); // Google Analytics
			startActivity(new Intent(LoginActivity.this, EsqueciMinhaSenhaActivity.class));
			break;
		case R.id.btCadastraLogin:
			// Closes this screen with result code 1004 rather than opening a registration screen
			// from here.
			setResult(1004);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void notificacaoCadastro(String msg, int retorno) {
		// Text-change notifications arrive here and are forwarded unchanged to the validation
		// logic.
		isValidarForm(msg, retorno);
	}

	/**
	 * Locks the form for the request: bloqueioTela blocks home and back, both fields are disabled,
	 * and the button text is replaced by the sprite_load frame animation.
	 */
	private void ativeLoad() {
		bloqueioTela = true;
		editTextCelular.setEnabled(false);
		editTextSenha.setEnabled(false);
		btEntrarLogin.setText("");
		btEntrarLogin.setEnabled(false);
		loadPadrao.setVisibility(View.VISIBLE);
		loadPadrao.setBackgroundResource(R.drawable.sprite_load);
		AnimationDrawable frameAnimation = (AnimationDrawable) loadPadrao.getBackground();

		frameAnimation.start();
	}

	/**
	 * Undoes ativeLoad after a failure; the enter button is re-enabled without consulting the
	 * flags.
	 */
	private void desativarLoad() {
		bloqueioTela = false;
		editTextCelular.setEnabled(true);
		editTextSenha.setEnabled(true);
		btEntrarLogin.setText(getString(R.string.bt_entrar_login));
		btEntrarLogin.setEnabled(true);
		loadPadrao.setVisibility(View.GONE);

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void retornoVolleyCallback(String tag, String retorno) {
		// Replies with any other tag are ignored; treatmentReturn reads AppSession.usuarioLogado
		// after the parse and treats null as a failed login.
		if (tag.equalsIgnoreCase(MethodTagEnum.LOGIN.getDescription())) {
			LogUtil.d(getClass().getSimpleName(), getLocalClassName() + " -> retornoVolleyCallback() -> " + tag + " -> retorno = " + retorno);
			ParserJsonWS.login(retorno);
			treatmentReturn();
		}
	}

	@Override
	public void erroVolleyCallback(String tag, String erro) {
		LogUtil.d(getClass().getSimpleName(), getClass().getSimpleName() + " -> erroVolleyCallback: " + tag + " | erro = " + erro);
		// A dialog still on screen is dismissed before the error dialog replaces it in
		// AppSession.dialogAtual.
		if (AppSession.dialogAtual != null) {
			if (AppSession.dialogAtual.isVisible())
				AppSession.dialogAtual.dismiss();
			AppSession.dialogAtual = null;
		}
		AppSession.dialogAtual = DialogValidacao.newInstance(getString(R.string.titulo_dialog_erro), erro);
		AppSession.dialogAtual.show(getSupportFragmentManager(), "missiles");
		desativarLoad();
	}

	/**
	 * esse metodo para gerenciar a tabela usuarios do apps trada por parte do usuário
	 */
	private void treatmentReturn() {
		// A non-null user means the login succeeded. If the local table already holds this user,
		// the record keeps its stored id and is updated; otherwise it is inserted and takes the
		// new row id. Either way the masked phone text and the password are stored with logado set
		// to 1.
		if (AppSession.usuarioLogado != null) {

			Usuario user = AppSession.gerenciadorDB.checkLogin(AppSession.usuarioLogado);
			if (user != null) {
				// o usuario ja existe
				Usuario userAlterado = AppSession.usuarioLogado;
				userAlterado.setId(user.getId());
				// trata o valor logado no atributo do Usuario;
				userAlterado.setLogado(1);
				userAlterado.setCelular(editTextCelular.getText().toString());
				userAlterado.setSenha(editTextSenha.getText().toString());

				// atualiza o usuario
				AppSession.gerenciadorDB.updateUsuario(userAlterado);

				// mantem os dados do usuario logado no App
				AppSession.usuarioLogado = userAlterado;

			} else {
				// o usuario não existe ainda
				// trata o valor de celular e senha que e usado para logar no sistema
				AppSession.usuarioLogado.setCelular(editTextCelular.getText().toString());
				AppSession.usuarioLogado.setSenha(editTextSenha.getText().toString());
				// trata o valor logado no atributo do Usuario;
				AppSession.usuarioLogado.setLogado(1);

				// salva no banco de dados

				int id = (int) AppSession.gerenciadorDB.inserirUsuario(AppSession.usuarioLogado); // salva o usuario

				// passa o ID do usuario
				AppSession.usuarioLogado.setId(id);

			}

			// The result code tells the caller whether cards are stored for the user's global id:
			// 1001 for at least one, 1003 for none.
			int totalCartaoAdd = AppSession.gerenciadorDB.listCartao(AppSession.usuarioLogado.getGlobalId()).size();

			if (totalCartaoAdd > 0) {
				setResult(1001);
			} else {
				setResult(1003);
			}
			finish();

		} else {

			// Não foi possivel logar no WS
			if (AppSession.dialogAtual != null) {
				if (AppSession.dialogAtual.isVisible())
					AppSession.dialogAtual.dismiss();
				AppSession.dialogAtual = null;
			}

			// On failure the dialog shows AppSession.msgVersaoApp and the form is unlocked.
			AppSession.dialogAtual = DialogValidacao.newInstance(getString(R.string.titulo_dialog_erro), AppSession.msgVersaoApp);
			AppSession.dialogAtual.show(getSupportFragmentManager(), "missiles");
			desativarLoad();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is swallowed while a request is pending, so the screen cannot close mid-login.
		case KeyEvent.KEYCODE_BACK:
			if (!bloqueioTela)
				return super.onKeyDown(keyCode, event);
			return true;

		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		AppSession.getEasyTrackerAnalytics().activityStop(this); // Google Analytics
	}
}
