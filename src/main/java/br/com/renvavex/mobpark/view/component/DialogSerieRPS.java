package br.com.renvavex.mobpark.view.component;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.util.delegation.AppSession;

import com.google.analytics.tracking.android.MapBuilder;

/**
 * Janela Modal.
 */
public class DialogSerieRPS extends DialogFragment  implements View.OnClickListener{
	
	/******* PROPRIEDADES *******/
	
	private Dialog dialog;
	private Button mButtonOk;
	private String TITULO;
	private String MSG;
	
	
	/******* METODOS *******/
	
	/**
	 * Método que monta a view da janela modal.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){

		View view = inflater.inflate(R.layout.custom_dialog_serie_rps,container, false);	
		mButtonOk = (Button) view.findViewById(R.id.dialogBotaoOk);
		mButtonOk.setOnClickListener(this);
		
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
		// Names the screen after the class for the view hit.
		AppSession.getEasyTrackerAnalytics().set("&cd", getClass().getSimpleName());
		AppSession.getEasyTrackerAnalytics().send(MapBuilder.createAppView().build());
	}
	
	/**
	 * Método responsável por criar e habilitar a janela modal.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		// The title bar is removed; the layout supplies the whole content.
		dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}
	
	/**
	 * Método que captura o click do botao OK e fecha a janela modal.
	 * @return Void
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialogBotaoOk:
			// OK only closes the dialog. Nothing is returned to the caller and no listener is
			// notified.
			dialog.dismiss();
			break;
		default:
			break;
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
