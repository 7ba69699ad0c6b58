/*
 * Shows a one-button notice with title and message taken from the fragment arguments; pressing its
 * OK button just closes it, so no listener is involved. It is built with newInstance, and
 * onCreateDialog keeps the Dialog reference that onClick later dismisses.
 */
package br.com.renvavex.mobpark.view.component;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import br.com.renvavex.mobpark.R;

public class DialogValidacao extends DialogFragment implements OnClickListener {

	private Dialog dialog;
	private String TITULO;
	private String MSG;
	private Button mButtonOk;

	public static final DialogValidacao newInstance(String titulo, String msg) {
		DialogValidacao f = new DialogValidacao();
		Bundle bdl = new Bundle(2);
		bdl.putString("titulo", titulo);
		bdl.putString("msg",msg);
		f.setArguments(bdl);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.custom_dialog_validacao, container, false);
		TextView textViewMsg = (TextView) view.findViewById(R.id.dialogTexto);
		TextView textViewTitulo = (TextView) view.findViewById(R.id.dialogtitulo);
		mButtonOk = (Button) view.findViewById(R.id.dialogBotaoOk);
		mButtonOk.setOnClickListener(this);

		// This fails if the fragment was not created through newInstance, because getArguments()
		// is then null.
		TITULO = getArguments().getString("titulo");
		MSG    = getArguments().getString("msg");
		textViewTitulo.setText(TITULO);
		textViewMsg.setText(MSG);

		return view;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	// when user chooses from alert dialog
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dialogBotaoOk:
		{
			// dialog is set in onCreateDialog, which DialogFragment runs before the view is
			// created, so it is already set when the button can be clicked.
			dialog.dismiss();
			break;
		}
		default:
			break;
		}
	}
}
