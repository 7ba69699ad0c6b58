package br.com.renvavex.mobpark.view.component;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.util.Mask;
import br.com.renvavex.mobpark.util.Util;
import br.com.renvavex.mobpark.util.delegation.AppSession;
import br.com.renvavex.mobpark.view.observice.ObServiceCadastro;

import com.google.analytics.tracking.android.MapBuilder;

/**
 * Janela Modal.
 */
public class DialogAddCpf extends DialogFragment  implements View.OnClickListener, ObServiceCadastro{
	
	/******* PROPRIEDADES *******/
	
	/** Ticked state of the CPF checkbox; the layout starts it ticked (checkbox_ativo). */
	private boolean flag = true;
	private boolean flagCpf;
	private boolean isConclui = false;
	private Dialog dialog;
	private Button mButtonOk;
	private Button mButtonNao;
	private Button mButtonAddCpf;
	private EditText editTextCpf;
	private String TITULO;
	private String MSG;
	/**
	 * Listener of this instance, set by whoever opens the dialog. A dialog the system recreates has
	 * none, and saving then only skips the notification.
	 */
	public NotificationDialog notificationDialog;
	
	public interface NotificationDialog{
		public abstract void cpfDialogNotification();
	}
	

	
	/******* METODOS *******/
	
	/**
	 * Método que monta a view da janela modal.
	 * <br>Preenche o campo com o CPF do usuário logado, se houver.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){

		View view = inflater.inflate(R.layout.custom_dialog_add_cpf,container, false);	
		final TextView textViewMsg = (TextView) view.findViewById(R.id.dialogTexto);
		final TextView textViewTitulo = (TextView) view.findViewById(R.id.dialogtitulo);
		mButtonOk = (Button) view.findViewById(R.id.dialogBotaoSim);
		mButtonNao = (Button) view.findViewById(R.id.dialogBotaoNao);
		mButtonAddCpf = (Button) view.findViewById(R.id.dialogBotaoAddCpf);
		editTextCpf = (EditText) view.findViewById(R.id.editTextCpf);
		
		mButtonOk.setOnClickListener(this);
		mButtonNao.setOnClickListener(this);
		mButtonAddCpf.setOnClickListener(this);
		
		// The text listeners are attached before the stored CPF is filled in, so the setText below
		// already runs validation and can enable the Sim button.
		editTextCpf.addTextChangedListener(Mask.insert("##.###.###/####-##", editTextCpf));
		editTextCpf.addTextChangedListener(Util.wrapperEditText(0, this));
		
		// usuarioLogado and its CPF must be non-null here. An empty CPF leaves the field blank.
		String cpf = AppSession.usuarioLogado.getCpf();
		if(!cpf.equalsIgnoreCase("")){
			editTextCpf.setText(cpf);
		}
		// Applies the current flagCpf to the Sim button, so it starts faded when nothing valid was
		// filled in.
		isFlags();
		return view;
	}

	/**
	 * ONRESUME: Método responsável por registrar a tela no Google Analytics.
	 * 
	 * @return Void
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Names the screen after the class before sending the view hit.
		AppSession.getEasyTrackerAnalytics().set("&cd", getClass().getSimpleName());
		AppSession.getEasyTrackerAnalytics().send(MapBuilder.createAppView().build());
	}
	
	/**
	 * Método responsável por criar e habilitar a janela modal.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}
	
	
	/**
	 * Método que captura o click dos botões da janela modal.
	 * <p>SIM salva o CPF informado, se o campo for válido.
	 * <p>NAO fecha a janela modal.
	 * <p>O botão de CPF alterna o estado da caixa de seleção.
	 * @return Void
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialogBotaoSim:
			// Ignored until the field holds at least 11 characters after stripping the mask.
			if(isConclui){
				// Setting flag here makes addOrRemoverCpfUsuario store the typed text.
				flag = true;
				addOrRemoverCpfUsuario();
			}
			break;
		case R.id.dialogBotaoNao:
			if (AppSession.dialogAtual != null) {
				if (AppSession.dialogAtual.isVisible()) 
					AppSession.dialogAtual.dismiss();
					AppSession.dialogAtual = null;
			}
			break;
		case R.id.dialogBotaoAddCpf:
			if(flag){
				flag = false;
				mButtonAddCpf.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.checkbox_inativo), null, null, null);
			}else{
				flag = true;
				mButtonAddCpf.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.checkbox_ativo), null, null, null);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void notificacaoCadastro(String s, int i) {
		isValidarForm(s, i);
	}
	
	/******* METODOS E METODOS AUXILIARES *******/
	
	private void addOrRemoverCpfUsuario(){
		if(flag){
			AppSession.usuarioLogado.setCpf(editTextCpf.getText().toString());
		}else{
			AppSession.usuarioLogado.setCpf("");
		}
		// The user is saved to the database before the listener is notified, so the listener sees
		// the new CPF.
		AppSession.gerenciadorDB.updateUsuario(AppSession.usuarioLogado);
		if (notificationDialog != null) {
			notificationDialog.cpfDialogNotification();
		}
		if (AppSession.dialogAtual != null) {
			if (AppSession.dialogAtual.isVisible()) 
				AppSession.dialogAtual.dismiss();
				AppSession.dialogAtual = null;
		}
	}
	
	/**
	 * For field code 0, mask characters are stripped and only the rest is counted. Example:
	 * "12.345.678/9012-34" becomes "12345678901234", 14 characters, so flagCpf turns true;
	 * "123.456" becomes "123456", 6 characters, so it stays false. Other field codes keep the
	 * previous flagCpf.
	 */
	public void isValidarForm(String s, int i){
		switch (i) {
			case 0:
				s = s.replaceAll("[.]", "");
				s = s.replaceAll("[-]", "");
				s = s.replaceAll("[/]", "");
				s = s.replaceAll("[(]", "");
				s = s.replaceAll(" ", "");
				s = s.replaceAll("[)]", "");
				if(s.length() > 10){
					flagCpf = true;
				}else{
					flagCpf = false;
				}
			break;
		}
		isFlags();
	}
	
	/**
	 * Verifica a validade dos campos e retorna uma TAG setando as flags.
	 * 
	 * * @return Void
	 * */
	private void isFlags(){
		// isConclui mirrors flagCpf and gates the Sim button. The alpha animation only shows that
		// state.
		if(flagCpf){
			isConclui = true;
			mButtonOk.startAnimation(AppSession.alphaUp);
		}else{
			isConclui = false;
			mButtonOk.startAnimation(AppSession.alphaDow);
		}
	}
	
	
	/**
	 * Método responsável por dar o foco a esta janela/Activity no Google Analytics, par do onStop.
	 * 
	 * @return Void
	 */
	@Override
	public void onStart() {
		super.onStart();
		AppSession.getEasyTrackerAnalytics().activityStart(getActivity());
	}
	
	/**
	 * Método responsável por retirar o foco desta janela/Activity pelo Google Analytics.
	 * 
	 * @return Void
	 */
	@Override
	public void onStop() {
		super.onStop();
		AppSession.getEasyTrackerAnalytics().activityStop(getActivity());
	}
}
