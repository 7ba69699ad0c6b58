/*
 * Step one of sign-up: it checks a mobile number and an email as they are typed, then asks a web
 * service whether a user with them already exists. Each edit goes through a watcher into
 * notificacaoCadastro and then isValidarForm. That sets one of two static flags, and isFlags
 * reports 1 or -1 to obsCadastroPasso1. An advance request sends 4, locks the fields and starts
 * the check. The Volley callbacks unlock the fields and either show a dialog or store a Usuario in
 * AppSession.cadastroUsuario and send 2. Failures send 5.
 */
package br.com.renvavex.mobpark.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.model.entity.Usuario;
import br.com.renvavex.mobpark.util.LogUtil;
import br.com.renvavex.mobpark.util.Mask;
import br.com.renvavex.mobpark.util.MethodTagEnum;
import br.com.renvavex.mobpark.util.Util;
import br.com.renvavex.mobpark.util.delegation.AppSession;
import br.com.renvavex.mobpark.view.CadastroActivity;
import br.com.renvavex.mobpark.view.callback.VolleyCallback;
import br.com.renvavex.mobpark.view.component.DialogUsuarioExistente;
import br.com.renvavex.mobpark.view.component.DialogValidacao;
import br.com.renvavex.mobpark.view.observice.ObServiceCadastro;
import br.com.renvavex.mobpark.view.observice.ObServiceCadastroPasso1;

import com.google.analytics.tracking.android.MapBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class CadastroPasso1Fragment extends Fragment implements
		ObServiceCadastro, DialogUsuarioExistente.NotificationDialog, View.OnClickListener,
		VolleyCallback {

	private static final String ARG_SECTION_NUMBER = "section_number";
	/**
	 * Static, so every instance shares these. onCreateView and newInstance overwrite them, and the
	 * latest call wins.
	 */
	public static ObServiceCadastro obServiceCadastro = null;
	public static ObServiceCadastroPasso1 obsCadastroPasso1 = null;
	public static final int CELULAR = 0;
	public static final int EMAIL = 1;
	/**
	 * Static validation flags that outlive a single instance. clearFlag resets them, and flagEmail
	 * starts false by default.
	 */
	private static boolean flagCelular = false;
	private static boolean flagEmail;
	private EditText editTextCelular;
	private EditText editTextEmail;
	private boolean isConclui = false;
	private Button btFbIntroducao;
	private String[] arrayDdd;

	public CadastroPasso1Fragment() {

	}

	public static CadastroPasso1Fragment newInstance(int sectionNumber,
			ObServiceCadastroPasso1 obsCadPasso1) {
		// The observer is kept in a static field, not in the arguments. isFlags and both Volley
		// callbacks dereference it, so newInstance must run before any field is edited.
		obsCadastroPasso1 = obsCadPasso1;
		CadastroPasso1Fragment fragment = new CadastroPasso1Fragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Builds a watcher that calls obServiceCadastro after each edit with the whole text and the
	 * fixed tipo. Passing this fragment routes field edits into notificacaoCadastro.
	 */
	public TextWatcher wrapperEditText(final int tipo,
			final ObServiceCadastro obServiceCadastro) {

		TextWatcher watch = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (obServiceCadastro != null) {
					obServiceCadastro.notificacaoCadastro(s.toString(), tipo);
				}
			}
		};
		return watch;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_cadastro_passo1,
				container, false);

		editTextCelular = (EditText) rootView
				.findViewById(R.id.editTextCelular);
		editTextEmail = (EditText) rootView.findViewById(R.id.editTextEmail);
		btFbIntroducao = (Button) rootView.findViewById(R.id.btFbIntroducao);

		// The mask watcher is registered before the validation watcher, so on each edit it is
		// called first.
		editTextCelular.addTextChangedListener(Mask.insert("(##) #####-####",
				editTextCelular));
		editTextCelular.addTextChangedListener(wrapperEditText(CELULAR, this));
		editTextEmail.addTextChangedListener(wrapperEditText(EMAIL, this));
		
        btFbIntroducao.setOnClickListener(this);
		obServiceCadastro = this;
		// isCheckDdd reads arrayDdd, so no validation can run before onCreateView has loaded it.
		arrayDdd = getActivity().getResources().getStringArray(R.array.array_ddd);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sets the analytics screen name to the class name before the app-view hit is sent.
		AppSession.getEasyTrackerAnalytics().set("&cd", CadastroPasso1Fragment.this.getClass().getSimpleName());
		AppSession.getEasyTrackerAnalytics().send(MapBuilder.createAppView().build());
	}
	
	/**
	 * Locks the fields, strips the mask characters and sends [celular, email] to usuarioJaExiste
	 * with this fragment as the callback. The answer arrives in retornoVolleyCallback or
	 * erroVolleyCallback, which unlock the fields. Example: "(81) 98765-4321" loses "-", "(",
	 * spaces and ")" and becomes "81987654321".
	 */
	private void celularJaExiste(){
		
		// bloqueia os campos durante o envio
		setBloqueioCampos(1);

		String celular = editTextCelular.getText().toString();
		String email = editTextEmail.getText().toString();

		celular = celular.replaceAll("[.]", "");
		celular = celular.replaceAll("[-]", "");
		celular = celular.replaceAll("[/]", "");
		celular = celular.replaceAll("[(]", "");
		celular = celular.replaceAll(" ", "");
		celular = celular.replaceAll("[)]", "");

		String array[] = { celular, email };

		// CHAMA WEBSERVICE
		AppSession.controllerWebService.usuarioJaExiste(array,
				this, getActivity());
		
	}

	/**
	 * Recomputes only the flag for the given tipo, then reports the combined state. CELULAR needs
	 * both Util.checkTelefone and a known DDD. An unknown tipo changes no flag but still triggers
	 * isFlags.
	 */
	public void isValidarForm(String s, int tipo) {

		switch (tipo) {
		case CELULAR:

			boolean isTelefone = Util.checkTelefone(s);

			if (isTelefone && isCheckDdd(s)) {
				flagCelular = true;
			} else {
				flagCelular = false;
			}
			break;
		case EMAIL:

			boolean isEmail = AppSession.validacaoFrom.checkEmail(s);
			if (isEmail) {
				flagEmail = true;
			} else {
				flagEmail = false;
			}
			break;
		default:

			break;
		}
		isFlags();
	}
	
	/**
	 * validarCadastroPasso1 returns -1 when the fields are valid, or otherwise an index into
	 * erro_login. A non -1 result shows that message in a dialog and returns false.
	 */
	public boolean isCheckForm(){
		
		String celular = editTextCelular.getText().toString();

		String email = editTextEmail.getText().toString();

		boolean retorno = true;

		int retornoValidacao = AppSession.validacaoFrom.validarCadastroPasso1(celular, email);
		
		// Index 4 replaces any earlier result, even -1, so an unknown DDD always blocks the form.
		if(!isCheckDdd(celular)){
			// indice da mensagem de DDD inexistente
			retornoValidacao = 4;
		}
		
		if (retornoValidacao != -1) {
			retorno = false;
			String[] arrayResult = getResources().getStringArray(
					R.array.erro_login);
			String title = "Atenção!";
			AppSession.dialogAtual = DialogValidacao.newInstance(title,
					arrayResult[retornoValidacao]);
			AppSession.dialogAtual.show(getFragmentManager(), "missiles");
		}

		return retorno;
	}

	/**
	 * The returned value stays false. The outcome goes out through obsCadastroPasso1 instead: 1
	 * when both flags are true, -1 otherwise.
	 */
	public boolean isFlags() {
		boolean flag = false;
		if (editTextCelular != null || editTextEmail != null) {
			if (!editTextCelular.getText().equals("")
					|| !editTextEmail.getText().equals("")) {
				if (flagCelular && flagEmail) {
					isConclui = true;
					obsCadastroPasso1.notificacaoCadastroPasso1("", 1);
				} else {
					isConclui = false;
					obsCadastroPasso1.notificacaoCadastroPasso1("", -1);
				}
			}
		}
		return flag;
	}

	/**
	 * Both flags are static, so without this a new instance would inherit the previous results.
	 */
	public void clearFlag() {
		flagCelular = false;
		flagEmail = false;
	}
	
	/**
	 * After Mask.unmask, the value needs more than two characters, and its first two are compared
	 * case-insensitively with array_ddd. A two-digit value fails. A value starting "81" passes
	 * only if "81" is listed.
	 */
	public boolean isCheckDdd(String celular){
		boolean isDdd = false;
		celular = Mask.unmask(celular);
		if(celular.length()>2){
			String ddd = celular.substring(0, 2);
			for (int i = 0; i < arrayDdd.length; i++) {
				if(arrayDdd[i].equalsIgnoreCase(ddd)){
					isDdd = true;
					break;
				}
			}
		}
		
		return isDdd;
	}

	@Override
	public void fazerLoginDialogNotification() {
		// Returns result code 1002 to the calling activity and closes it.
		getActivity().setResult(1002);
		getActivity().finish();
	}

	@Override
	public void cancelarLoginDialogNotification() {
		// Sends 5, then dismisses and clears the shared dialog so a later one can replace it.
		obsCadastroPasso1.notificacaoCadastroPasso1("", 5);
		if (AppSession.dialogAtual != null) {
			if (AppSession.dialogAtual.isVisible()) {
				AppSession.dialogAtual.dismiss();
			}
			AppSession.dialogAtual = null;
		}
	}

	/**
	 * RETORNO_AVANCAR starts the existence check, RETORNO_AVANCO_BLOQUEADO runs the full check with
	 * an error dialog, and any other value is a field tipo.
	 */
	@Override
	public void notificacaoCadastro(String s, int retorno) {
		if (retorno == CadastroActivity.RETORNO_AVANCAR) {
			// Sent before the request starts; the callbacks later end it with 2 or 5.
			obsCadastroPasso1.notificacaoCadastroPasso1("", 4);
			celularJaExiste();
		}else if(retorno==CadastroActivity.RETORNO_AVANCO_BLOQUEADO){
			isCheckForm();
		}else {
			isValidarForm(s, retorno);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btFbIntroducao:
			// Closes the sign-up screen with result code 1005.
			getActivity().setResult(1005);
			getActivity().finish();
			break;

		default:
			break;
		}
	}
	
	// 0 libera os campos, 1 bloqueia
	private void setBloqueioCampos(int bloqueio) {

		switch (bloqueio) {
		case 0:
			editTextCelular.setEnabled(true);
			editTextEmail.setEnabled(true);
			break;
		case 1:
			editTextCelular.setEnabled(false);
			editTextEmail.setEnabled(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void retornoVolleyCallback(String tag, String result) {
		// Only the USUARIO_JA_EXISTE tag is handled. Other tags leave the fields locked.
		if (tag.equalsIgnoreCase(MethodTagEnum.USUARIO_JA_EXISTE
				.getDescription())) {
			LogUtil.d(
					CadastroPasso1Fragment.this.getClass()
							.getSimpleName(),
					CadastroPasso1Fragment.this.getClass()
							.getSimpleName()
							+ " -> "
							+ "retornoVolleyCallback()" + " -> " + tag + " -> retorno = " + result);
			
			try {
				
				// Unlocks before parsing, so a malformed answer still leaves the fields editable.
				setBloqueioCampos(0);
				
				JSONObject jsonObject = new JSONObject(result);
				
				// Expects {"RespostaSolicitacao":{"erro":..,"msgUsuario":..}}. A missing key
				// throws JSONException and falls to the catch, which sends 5.
				boolean isErro = jsonObject.getJSONObject("RespostaSolicitacao").getBoolean("erro");
				
				if(isErro){
					
					String msg = jsonObject.getJSONObject("RespostaSolicitacao").getString("msgUsuario");
					
					// The fragment listens to the dialog, as in erroVolleyCallback.
					DialogUsuarioExistente dialog = DialogUsuarioExistente.newInstance(getResources()
							.getString(R.string.titulo_dialog), msg);
					dialog.setNotificationDialog(CadastroPasso1Fragment.this);
					AppSession.dialogAtual = dialog;

					AppSession.dialogAtual.show(getFragmentManager(), "missiles");
					
				}else{
					// The fields are re-read rather than reused from the request. They were locked
					// during the call, so they still hold the values that were sent, and they get
					// the same stripping.
					String celular = editTextCelular.getText().toString();

					String email = editTextEmail.getText().toString();

					celular = celular.replaceAll("[.]", "");
					celular = celular.replaceAll("[-]", "");
					celular = celular.replaceAll("[/]", "");
					celular = celular.replaceAll("[(]", "");
					celular = celular.replaceAll(" ", "");
					celular = celular.replaceAll("[)]", "");
					
					Usuario user = new Usuario();
					user.setCelular(celular);
					user.setEmail(email);

					// Step two builds its user from this object's email and celular.
					AppSession.cadastroUsuario = user;
					
					// 2 tells the observer that step one succeeded.
					obsCadastroPasso1.notificacaoCadastroPasso1("", 2);
				}
				
			} catch (JSONException e) {
				LogUtil.e(CadastroPasso1Fragment.this.getClass()
						.getSimpleName(), e.getMessage());
				// Ends the loading state sent with 4.
				obsCadastroPasso1.notificacaoCadastroPasso1("", 5);
			}
			
		}
	}

	@Override
	public void erroVolleyCallback(String tag, String result) {
		LogUtil.d(CadastroPasso1Fragment.this.getClass()
				.getSimpleName(), CadastroPasso1Fragment.this.getClass()
				.getSimpleName()
				+ " -> "
				+ "erroVolleyCallback: " + tag + " | erro = "
				+ result);
		// The sign-up screen was left while the check ran: nothing to show it on.
		if (getActivity() == null) {
			return;
		}
		// Unlocks the fields and drops any open dialog before the error dialog replaces it.
		setBloqueioCampos(0);
		if (AppSession.dialogAtual != null) {
			if (AppSession.dialogAtual.isVisible()) {
				AppSession.dialogAtual.dismiss();
			}
			AppSession.dialogAtual = null;
		}
		
		// The tag "VolleyError" gets a plain validation dialog. Any other tag gets
		// DialogUsuarioExistente, wired to this fragment so its buttons reach the two dialog
		// callbacks.
		if(tag.equalsIgnoreCase("VolleyError")){
			
			AppSession.dialogAtual = DialogValidacao.newInstance(getString(R.string.titulo_dialog_erro), result);
		
		}else{
		
			DialogUsuarioExistente dialog = DialogUsuarioExistente.newInstance("Atenção!", result);
			dialog.setNotificationDialog(CadastroPasso1Fragment.this);
			AppSession.dialogAtual = dialog;
		}

		AppSession.dialogAtual.show(getFragmentManager(), "missiles");
		
		// Ends the loading state sent with 4.
		obsCadastroPasso1.notificacaoCadastroPasso1("", 5);
		
	}
	
	@Override
    public void onStop() {
        super.onStop();
        // Stops analytics tracking for the host activity.
        AppSession.getEasyTrackerAnalytics().activityStop(getActivity());
    }

}
