/*
 * Password-recovery screen: the user types an email, and the send button submits it only once the
 * email has passed AppSession.validacaoFrom.checkEmail. Validation results reach isValidarForm
 * through notificacaoCadastro, and isFlags copies the result into isConclui. A valid submit
 * disables the button behind a frame animation and asks AppSession.controllerWebService to send
 * the reset. The reply arrives in retornoVolleyCallback, which shows the server message or a
 * default in a dialog, or in erroVolleyCallback, which shows the error and restores the button.
 * Every dialog is held in the shared AppSession.dialogAtual.
 */
package br.com.renvavex.mobpark.view;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.util.LogUtil;
import br.com.renvavex.mobpark.util.MethodTagEnum;
import br.com.renvavex.mobpark.util.Util;
import br.com.renvavex.mobpark.util.delegation.AppSession;
import br.com.renvavex.mobpark.view.callback.VolleyCallback;
import br.com.renvavex.mobpark.view.component.DialogAlerta;
import br.com.renvavex.mobpark.view.component.DialogValidacao;
import br.com.renvavex.mobpark.view.observice.ObServiceCadastro;

import com.google.analytics.tracking.android.MapBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class EsqueciMinhaSenhaActivity extends ActionBarActivity implements ObServiceCadastro,View.OnClickListener,VolleyCallback{
	private EditText editTextEsqueciMinhaSenha;
	/**
	 * flagEmail holds the last validation result for the email field, and isFlags copies it into
	 * isConclui; onClick reads isConclui to choose between sending and showing the validation
	 * dialog.
	 */
	private boolean flagEmail=false, isConclui,isVisualizarSenha=false;
	private TextView textViewMsgEnvioSucesso;
	private ImageView loadPadrao;
	private Button btEnviarSenha;
	
	private static final String TAG = "ESQUECEU_SENHA"; 
	
	
   @Override
    public void onStart() {
	   super.onStart();
   	    
	   // Paired with activityStop in onStop, so analytics records the span during which the screen
	   // is visible.
	   AppSession.getEasyTrackerAnalytics().activityStart(this);
   }

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_esqueci_minha_senha);
		
		Util.setActionBar(this, getSupportActionBar(), getString(R.string.title_activity_esqueci_minha_senha));
		
		editTextEsqueciMinhaSenha = (EditText)findViewById(R.id.editTextEsqueciMinhaSenha);
		textViewMsgEnvioSucesso = (TextView)findViewById(R.id.textViewMsgEnvioSucesso);
		loadPadrao = (ImageView)findViewById(R.id.loadPadrao);
		btEnviarSenha = (Button)findViewById(R.id.btEnviarSenha);
		
		// The 0 is the field's type code; isValidarForm treats type 0 as the email check.
		editTextEsqueciMinhaSenha.addTextChangedListener(Util.wrapperEditText(0, this));
		
		btEnviarSenha.setOnClickListener(this);
		// Runs once while flagEmail is still false, so the button starts with the alphaDow
		// animation and isConclui stays false until a valid email is reported.
		isFlags();
	}
	
  
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;	
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void notificacaoCadastro(String msg, int retorno) {
		isValidarForm(msg, retorno);
	}
	
	private void reenviarSenhaSolicitada() {
		ativeLoad();
		String email = editTextEsqueciMinhaSenha.getText().toString();
		String[] array = new String[] { email };
		// The activity is passed in both trailing arguments, and the reply comes back through its
		// VolleyCallback methods.
		AppSession.controllerWebService.esqueciMinhaSenha(array, this, this);
	}
	
	private void ativeLoad() {
		// The text is cleared and the button disabled so it cannot be pressed again while the
		// request is pending; desativarLoad restores both.
		btEnviarSenha.setText("");
		btEnviarSenha.setEnabled(false);
		loadPadrao.setVisibility(View.VISIBLE);
		loadPadrao.setBackgroundResource(R.drawable.sprite_load);
		textViewMsgEnvioSucesso.setVisibility(View.GONE);
		btEnviarSenha.setVisibility(View.VISIBLE);
		
		// The cast depends on the background set just above; reading it before
		// setBackgroundResource would return whatever drawable was there before.
		AnimationDrawable frameAnimation = (AnimationDrawable) loadPadrao.getBackground();
		frameAnimation.start();
	}

	private void desativarLoad() {
		btEnviarSenha.setText(getString(R.string.bt_salva));
		btEnviarSenha.setEnabled(true);
		loadPadrao.setVisibility(View.GONE);
		textViewMsgEnvioSucesso.setVisibility(View.GONE);
		btEnviarSenha.setVisibility(View.VISIBLE);
	}
	
	/**
	 * On success the spinner and the button stay hidden; the dialog text comes from
	 * RespostaSolicitacao.msgUsuario in the response JSON.
	 */
	private void msgSucessoLoad(String retorno){
		loadPadrao.setVisibility(View.GONE);
		btEnviarSenha.setVisibility(View.GONE);
		String msg = null;
		
		try {
			msg = new JSONObject(retorno).getJSONObject("RespostaSolicitacao").getString("msgUsuario");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// msg stays null when the JSON cannot be parsed or lacks those keys, so such a reply, like
		// an empty msgUsuario, falls back to the default recovery message.
		if (msg == null || msg.equals("")) {
			AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.dialog_recuperar_acesso_title),getString(R.string.dialog_recuperar_acesso_message));
		}else {
			AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.dialog_recuperar_acesso_title),msg);
		}
		
		AppSession.dialogAtual.show(getSupportFragmentManager(), "");
		
	}
	
	
	/**
	 * Only type 0 (email) is handled; any other type leaves flagEmail unchanged but still
	 * refreshes isConclui through isFlags.
	 */
	public void isValidarForm(String s, int tipo) {
		switch (tipo) {
		case 0:
			if (AppSession.validacaoFrom.checkEmail(s)) {
				flagEmail = true;
			} else {
				flagEmail = false;
			}
			break;
		}
		isFlags();
	}

	public boolean isCheckForm() {
		String email = editTextEsqueciMinhaSenha.getText().toString();
		int retorno = -1;
		boolean isValido = true;
		
		if (!AppSession.validacaoFrom.checkEmail(email)) {
			// 2 is the index into the erro_login string array that selects the invalid-email
			// message used below.
			retorno = 2;
		}
		
		if(retorno!=-1){
			AppSession.dialogAtual = DialogValidacao.newInstance(getResources().getString(R.string.titulo_dialog), getResources().getStringArray(R.array.erro_login)[retorno]);
		    AppSession.dialogAtual.show(getSupportFragmentManager(), "missiles");
		    isValido = false;
		}

		return isValido;
	}
	
	private boolean isFlags() {
		boolean flag = false;
		if (flagEmail) {
			isConclui = true;
			btEnviarSenha.startAnimation(AppSession.alphaUp);
		} else {
			isConclui = false;
			btEnviarSenha.startAnimation(AppSession.alphaDow);
		}
		return flag;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btEnviarSenha:
			AppSession.getEasyTrackerAnalytics().send(
					MapBuilder.createEvent("solicitouSenha", "envet_name", "btEnviarSenha", null).build());
			
			// With an invalid email nothing is sent, and isCheckForm shows the validation dialog
			// instead.
			if (isConclui) {
				reenviarSenhaSolicitada();
			} else {
				isCheckForm();
			}
			break;
		}
	}
	
	@Override
	public void retornoVolleyCallback(String tag, String retorno) {
	// Replies with any other tag are ignored, so the loading state stays as it is.
	if (tag.equalsIgnoreCase(MethodTagEnum.ESQUECI_MINHA_SENHA.getDescription())) {
		LogUtil.d(getClass().getSimpleName(), getLocalClassName() + " -> retornoVolleyCallback() -> " + tag+" -> retorno = "+retorno);
		
		msgSucessoLoad(retorno);
	    }
	}

	@Override
	public void erroVolleyCallback(String tag,String erro) {
		
		LogUtil.d(getClass().getSimpleName(), getClass().getSimpleName() + " -> erroVolleyCallback: " + tag+ " | erro = " +erro);
		// Any dialog still on screen is closed before the shared reference is replaced, so only
		// the error dialog remains.
		if (AppSession.dialogAtual != null) {
			if (AppSession.dialogAtual.isVisible()) {
				AppSession.dialogAtual.dismiss();
			}
			AppSession.dialogAtual = null;
		}
		AppSession.dialogAtual = DialogValidacao.newInstance(getString(R.string.titulo_dialog_erro), erro);
		AppSession.dialogAtual.show(getSupportFragmentManager(), "missiles");
		// Re-enables the button so the user can retry.
		desativarLoad();
	}
	
	 @Override
	    public void onStop() {
		    super.onStop();
	        AppSession.getEasyTrackerAnalytics().activityStop(this);
	    }
	
	
}
