/*
 * Shows a two-button dialog that offers to log in or cancel, with title and message taken from the
 * fragment arguments, and reports the choice to a NotificationDialog listener. It follows the
 * yes/no dialog's flow: newInstance fills the arguments, onCreateDialog drops the window title,
 * onCreateView fills the layout and onClick picks a callback. It also reports itself as a screen
 * to the analytics tracker held by AppSession, bracketing its visibility with activityStart and
 * activityStop.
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
import br.com.renvavex.mobpark.util.delegation.AppSession;

import com.google.analytics.tracking.android.MapBuilder;

public class DialogUsuarioExistente extends DialogFragment implements
		OnClickListener {

	public static interface NotificationDialog {
		public void cancelarLoginDialogNotification();

		public void fazerLoginDialogNotification();
	}

	private Dialog dialog;
	private String TITULO;
	private String MSG;
	private Button mButtonOk;
	private Button mButtonNao;
	public NotificationDialog notificationDialog;

	/**
	 * The arguments Bundle carries both strings so they survive recreation; onCreateView reads
	 * them back under the keys titulo and msg.
	 */
	public static final DialogUsuarioExistente newInstance(String titulo,
			String msg) {
		DialogUsuarioExistente f = new DialogUsuarioExistente();
		Bundle bdl = new Bundle(2);
		bdl.putString("titulo", titulo);
		bdl.putString("msg", msg);
		f.setArguments(bdl);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.custom_dialog_usuario_existente,
				container, false);
		TextView textViewMsg = (TextView) view.findViewById(R.id.dialogTexto);
		TextView textViewTitulo = (TextView) view.findViewById(R.id.dialogtitulo);
		mButtonOk = (Button) view.findViewById(R.id.dialogBotaoSim);
		mButtonNao = (Button) view.findViewById(R.id.dialogBotaoNao);
		mButtonOk.setOnClickListener(this);
		mButtonNao.setOnClickListener(this);

		TITULO = getArguments().getString("titulo");
		MSG = getArguments().getString("msg");
		textViewTitulo.setText(TITULO);
		textViewMsg.setText(MSG);

		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The screen name is the simple class name, DialogUsuarioExistente. It is set before the
		// app-view hit is sent, so each resume is counted under that name.
		AppSession.getEasyTrackerAnalytics().set("&cd", this.getClass().getSimpleName());
		AppSession.getEasyTrackerAnalytics().send(MapBuilder.createAppView().build()); 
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
		// The Sim button triggers fazerLoginDialogNotification and the Nao button triggers
		// cancelarLoginDialogNotification. With no listener set, clicks do nothing and the dialog
		// stays open.
		case R.id.dialogBotaoSim: {
			if (notificationDialog != null) {
				notificationDialog.fazerLoginDialogNotification();
			}
			break;
		}
		case R.id.dialogBotaoNao: {
			if (notificationDialog != null) {
				notificationDialog.cancelarLoginDialogNotification();
			}

			break;
		}
		default:
			break;
		}
	}

	public NotificationDialog getNotificationDialog() {
		return notificationDialog;
	}

	public void setNotificationDialog(NotificationDialog notificationDialog) {
		this.notificationDialog = notificationDialog;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// getActivity() returns the host activity, so start and stop are reported for that
		// activity rather than for the dialog itself.
		AppSession.getEasyTrackerAnalytics().activityStart(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		// Paired with the activityStart in onStart. It passes the host activity, which is still
		// attached during onStop.
		AppSession.getEasyTrackerAnalytics().activityStop(getActivity());
	}
	

}
