package br.com.renvavex.mobpark.view.component;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.view.LoginActivity;

/**
 * Janela Modal.
 */
public class DialogAlerta extends DialogFragment  implements View.OnClickListener{
	
	/******* PROPRIEDADES *******/
	private Dialog dialog;
	private Button mButtonOk;
	private String mDialogTitle;
	private String mDialogMessage;
	
	
	/******* METODOS *******/
	
	/**
	 * Método de captura dos dados via bundle.
	 * <br>Metodo disparado automaticamente setando os dodos da janela modal.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){

		View view = inflater.inflate(R.layout.custom_dialog_alerta,container, false);	
		final TextView textViewMsg = (TextView) view.findViewById(R.id.dialogTexto);
		final TextView textViewTitulo = (TextView) view.findViewById(R.id.dialogtitulo);
		mButtonOk = (Button) view.findViewById(R.id.dialogBotaoOk);
		
		mButtonOk.setOnClickListener(this);
		
		mDialogTitle = getArguments().getString("titulo");
		mDialogMessage = getArguments().getString("msg");

		textViewTitulo.setText(mDialogTitle);
		textViewMsg.setText(mDialogMessage);
		
		return view;
	}
	
	/**
	 * Método responsável por criar e habilitar a janela modal.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With setCancelable(false) and no outside-touch cancel, neither Back nor a touch outside
		// closes the dialog; only the OK button does.
		setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	/**
	 * Método estático que é reponsavel em enviar valores do modal via Bundle.
	 * 
	 * @param titulo Valor do Titulo.
	 * @param mensagem Valor da Mensagem.
	 * 
	 * @return DialogAlerta
	 */
	public static final DialogAlerta newInstance(String titulo, String mensagem) {
		// Title and message travel in the arguments Bundle so they survive the fragment being
		// recreated. onCreateView reads the same "titulo" and "msg" keys.
		DialogAlerta f = new DialogAlerta();
		Bundle bdl = new Bundle(2);
		bdl.putString("titulo", titulo);
		bdl.putString("msg", mensagem);
		f.setArguments(bdl);
		return f;
	}

	/**
	 * Método que captura o click da janela modal.
	 * 
	 * @return Void
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialogBotaoOk:
			// The message text selects the action, so the message must be non-null. Only the
			// access-recovery message sends the user to login. NEW_TASK with CLEAR_TASK starts
			// LoginActivity as the root of a fresh task and drops the current back stack.
			if(mDialogMessage.equals(getString(R.string.dialog_recuperar_acesso_message))){
				dialog.dismiss();
				Intent it = new Intent(v.getContext(),  LoginActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(it);
			} else {
				dialog.dismiss();
			}
			break;
		default:
			break;
		}
	}
	

}
