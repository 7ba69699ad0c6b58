/*
 * Shows a yes/no confirmation dialog whose title and message come from the fragment arguments, and
 * reports the choice to a NotificationDialog listener. Callers build it with newInstance, attach a
 * listener through setNotificationDialog or the public field, then show it. onCreateDialog strips
 * the window title, onCreateView fills the custom layout, and onClick routes each button to one
 * callback.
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

public class DialogSimOuNao extends DialogFragment implements OnClickListener {

	private Dialog dialog;
	private String TITULO;
	private String MSG;
	private Button mButtonOk;
	private Button mButtonNao;
	public	NotificationDialog notificationDialog;

	public static interface NotificationDialog {
		public void simDialogNotification();
		public void naoDialogNotification();
	}

	/**
	 * The title and message go into the arguments Bundle rather than into fields, because the
	 * framework restores arguments when it recreates the fragment; onCreateView reads them back
	 * under the same keys.
	 */
	public static final DialogSimOuNao newInstance(String titulo, String msg) {
		DialogSimOuNao f = new DialogSimOuNao();
		Bundle bdl = new Bundle(2);
		bdl.putString("titulo", titulo);
		bdl.putString("msg",msg);
		f.setArguments(bdl);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.custom_dialog_sim_ou_nao, container, false);
		TextView textViewMsg = (TextView) view.findViewById(R.id.dialogTexto);
		TextView textViewTitulo = (TextView) view.findViewById(R.id.dialogtitulo);
		mButtonOk = (Button) view.findViewById(R.id.dialogBotaoSim);
		mButtonNao = (Button) view.findViewById(R.id.dialogBotaoNao);
		mButtonOk.setOnClickListener(this);
		mButtonNao.setOnClickListener(this);

		// getArguments() is non-null only when the fragment was built by newInstance, so creating
		// it with the bare constructor fails here.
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
		// Neither branch dismisses the dialog. The null checks make a click do nothing when no
		// listener is set, for example after the fragment is recreated, since the listener is not
		// kept in the arguments.
		switch (view.getId()) {
		case R.id.dialogBotaoSim:
		{
			if (notificationDialog != null) {
				notificationDialog.simDialogNotification();
			}
			break;
		}
		case R.id.dialogBotaoNao:
		{
			if (notificationDialog != null) {
				notificationDialog.naoDialogNotification();
			}
			break;
		}
		default:
			break;
		}
	}

	public	NotificationDialog getNotificationDialog() {
		return notificationDialog;
	}

	public	void setNotificationDialog(NotificationDialog notificationDialog) {
		this.notificationDialog	= notificationDialog;
	}
}
