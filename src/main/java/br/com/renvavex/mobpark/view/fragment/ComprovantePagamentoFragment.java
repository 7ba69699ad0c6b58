/*
 * Shows the receipt of the paid parking card held in AppSession and counts down its remaining
 * time. onCreateView finds the views, sets up an install listener for the institutional app, fills
 * in the receipt and starts a one-second countdown. When it ends, the screen switches to drawer
 * item 0. The send button asks the web service to send the receipt and shows a loading sprite. The
 * Volley callbacks then either mark the send as done or show an error dialog and re-enable the
 * button.
 */
package br.com.renvavex.mobpark.view.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.util.LogUtil;
import br.com.renvavex.mobpark.util.Util;
import br.com.renvavex.mobpark.util.delegation.AppSession;
import br.com.renvavex.mobpark.view.HomeActivity;
import br.com.renvavex.mobpark.view.callback.VolleyCallback;
import br.com.renvavex.mobpark.view.component.DialogValidacao;

import com.google.analytics.tracking.android.MapBuilder;

public class ComprovantePagamentoFragment extends Fragment
		implements View.OnClickListener, VolleyCallback {

	/**
	 * Key under which newInstance stores the section number; onAttach reads it back and reports it
	 * to HomeActivity.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";
	/**
	 * Set in onAttach from the host activity; used to switch to drawer item 0 when the countdown
	 * ends or a new payment is asked for.
	 */
	private NavigationDrawerFragment.NavigationDrawerCallbacks mCallbacks = null;
	private Button buttonEnviarRps;
	private Button buttonNovoPagamento;
	
	/**
	 * Package name matched against install broadcasts; it also decides whether the new payment
	 * button is shown. Its initial value is empty.
	 */
	private String appInstitucional = "";
	/**
	 * Created by carregaComprovante only when a paid card is in the session, so it stays null
	 * otherwise and the cancel paths check it first.
	 */
	private CountDownTimer countDownTimer;
	
	private TextView textVeiewValor;;
	private TextView textVeiewPermanencia;
	private TextView textVeiewPagamento;
	private TextView textVeiewTempoRestante;
	private ImageView loadPadrao;
	
	/**
	 * Non-null only while registered, which lets onDestroyView tell whether there is anything to
	 * unregister.
	 */
	private BroadcastReceiver receiver;

	public static ComprovantePagamentoFragment newInstance(int sectionNumber) {
		ComprovantePagamentoFragment fragment = new ComprovantePagamentoFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.d(getClass().getSimpleName(), "onCreateView()");

		View rootView = inflater.inflate(
				R.layout.fragment_comprovante_pagamento, container, false);
		
		this.buttonNovoPagamento = (Button) rootView
				.findViewById(R.id.buttonNovoPagamento);
		
		this.buttonEnviarRps = (Button) rootView
				.findViewById(R.id.buttonEnviarRps);
		
		this.textVeiewValor = (TextView) rootView
				.findViewById(R.id.textVeiewValor);
		
		this.textVeiewPermanencia= (TextView) rootView
				.findViewById(R.id.textVeiewPermanencia);
		
		this.textVeiewPagamento = (TextView) rootView
				.findViewById(R.id.textVeiewPagamento);
		
		this.textVeiewTempoRestante = (TextView) rootView
				.findViewById(R.id.textVeiewTempoRestante);
		
		this.loadPadrao = (ImageView) rootView
				.findViewById(R.id.loadPadrao);
		
		buttonNovoPagamento.setOnClickListener(this);
		buttonEnviarRps.setOnClickListener(this);
		
		// An empty package name hides the new payment button. That button is also the one that
		// opens the institutional app.
		if(appInstitucional.equalsIgnoreCase("")){
			buttonNovoPagamento.setVisibility(View.GONE);
		}else{
			buttonNovoPagamento.setVisibility(View.VISIBLE);
		}
		
		this.registrarReciver();
		
		// Runs after all views are found, because it writes into the text views and starts the
		// timer that updates them.
		this.carregaComprovante();
		
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.d(getClass().getSimpleName(), "onResume()");

		// Sets the screen name on the tracker first, so the app view sent next is reported under
		// this class name.
		AppSession.getEasyTrackerAnalytics().set("&cd",
				getClass().getSimpleName());

		AppSession.getEasyTrackerAnalytics().send(
				MapBuilder.createAppView().build());
	}

	private void carregaComprovante(){
		
		// With no paid card, the text views keep their layout text and no countdown is created.
		if(AppSession.cartaoNeposPago != null){
			
			String permanencia = AppSession.cartaoNeposPago.getTempoPermanencia();
			// Expects the date and the time separated by one space. For "X 14:25:30", dataPG[0] is
			// "X" and dataPG[1] is "14:25:30", so pagamento becomes "14:25 (X)".
			String[] dataPG = AppSession.cartaoNeposPago.getDataHoraPagamento().split(" ");
			String pagamento = dataPG[1].substring(0,5) + " (" + dataPG[0] + ")";  
			
			textVeiewValor.setText(AppSession.cartaoNeposPago.getValorPago());
			textVeiewPermanencia.setText(permanencia);
			textVeiewPagamento.setText(pagamento);

			// Countdown length in milliseconds, worked out from the payment time and the exit
			// time.
			long tempoUtilizacao = Util.getTempoUtilizacao(AppSession.cartaoNeposPago.getHoraPagamento(), AppSession.cartaoNeposPago.getHoraSaida());
			
			// Ticks every 1000 ms and passes the milliseconds still left to onTick, which formats
			// them for display.
			countDownTimer = new CountDownTimer(tempoUtilizacao, 1000) {
				
				@Override
				public void onTick(long millisUntilFinished) {
					
					textVeiewTempoRestante.setText(Util.getTempoUtilizacaoFormatado(millisUntilFinished, getActivity()));
				}
				
				@Override
				public void onFinish() {
					
					// onTick is not called at zero, so the final display is written here before
					// the screen switches away.
					textVeiewTempoRestante.setText("00:00:00");
					
					if (mCallbacks != null) {
						mCallbacks.onNavigationDrawerItemSelected(0);
					}
					
				}
			};
			countDownTimer.start();
		}
	}
	
	/**
	 * The card's reading code is the only parameter. The loading state set here is undone only in
	 * retornoVolleyCallback or erroVolleyCallback. With no paid card in the session there is
	 * nothing to send.
	 */
	private void enviarComprovante(){
		
		if (AppSession.cartaoNeposPago == null) {
			return;
		}
		// Disables the button until a reply arrives, so a second tap cannot send the receipt again
		// while the request is pending.
		this.ativeLoad();
		
		String[] params = new String[1];
		params[0] = AppSession.cartaoNeposPago.getCodLeituraMobc();
		AppSession.controllerWebService.comprovantePagamento(params, this, getActivity());
	}
	
	/**
	 * The sprite must be set as the background before getBackground is cast to AnimationDrawable
	 * and started.
	 */
	private void ativeLoad() {
		
		this.buttonEnviarRps.setText("");
		this.buttonEnviarRps.setEnabled(false);
		
		this.loadPadrao.setVisibility(View.VISIBLE);
		
		this.loadPadrao.setBackgroundResource(R.drawable.sprite_load);
		AnimationDrawable frameAnimation = (AnimationDrawable) this.loadPadrao.getBackground();
		frameAnimation.start();
	}
	
	/**
	 * Restores the button's label and enables it, so the user can try sending again after an
	 * error.
	 */
	private void desativarLoad() {
		
		this.buttonEnviarRps.setText(getString(R.string.botao2_comprovante_pagamento));
		this.buttonEnviarRps.setEnabled(true);
		
		this.loadPadrao.setVisibility(View.GONE);
	}
	
	/**
	 * Leaves the button disabled with the success text, so the same receipt cannot be sent again
	 * from this view.
	 */
	private void sucessoDesativarLoad() {
		
		this.buttonEnviarRps.setText(getString(R.string.msg_sucesso_envio_comprovante_pagamento));
		this.buttonEnviarRps.setEnabled(false);
		
		this.loadPadrao.setVisibility(View.GONE);
		buttonEnviarRps.setBackgroundResource(R.drawable.botao_borda_cor1_redonda_bg_cor1);
		buttonEnviarRps.startAnimation(AppSession.alphaDow75);
	}
	
	/**
	 * Support fragments get no key events of their own, so this runs only when called directly. It
	 * returns true only for the back key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
     
		boolean eventConsumed = false;
     
		// Back key stops the countdown, if any, and consumes the event
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
        	eventConsumed = true;
		}
     
		return eventConsumed;
	}	
	
	
	@Override
	public void onAttach(Activity activity) {
		// The host must be a HomeActivity implementing NavigationDrawerCallbacks; otherwise a
		// ClassCastException is thrown.
		super.onAttach(activity);
		((HomeActivity) activity)
				.onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));

		try {
			mCallbacks = (NavigationDrawerFragment.NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonEnviarRps:
			
			enviarComprovante();
			
			break;
		case R.id.buttonNovoPagamento:
			
			// Cancels the countdown so its onFinish cannot switch screens a second time. It then
			// goes to drawer item 0 and opens the institutional app.
			if (mCallbacks != null) {
				countDownTimer.cancel();
				mCallbacks.onNavigationDrawerItemSelected(0);
			}
			
			Util.openAppInstitucional(getActivity());
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * The receiver and the countdown belong to this view; onCreateView starts new ones.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Unregistering and clearing the field keep the receiver from being unregistered twice.
		if (this.receiver != null) {
			getActivity().unregisterReceiver(this.receiver);
			this.receiver = null;
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}
	
	private void registrarReciver() {

		// The install listener is needed only while the app is not yet known to be installed.
		if (!AppSession.isAppShopInstalado) {

			this.receiver = null;

			// Register the App Installed Intent Receiver
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.PACKAGE_ADDED");
			filter.addDataScheme("package");
			this.receiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {

					// The intent data is a "package:" URI. With appInstitucional set to "a.b",
					// only "package:a.b" sets the flag.
					String pkc = intent.getData().toString();

					if (("package:" + appInstitucional).equals(pkc)) {
						AppSession.isAppShopInstalado = true;
					}

				}
			};

			getActivity().registerReceiver(this.receiver, filter);
		}
	}
	
	@Override
	public void retornoVolleyCallback(String tag, String retorno) {
		LogUtil.d(getClass().getSimpleName(),
				getClass().getSimpleName() + " -> retornoVolleyCallback() -> "
						+ tag + " -> retorno = " + retorno);
		
		// The receipt was left before the reply: its view is gone.
		if (!isAdded()) {
			return;
		}
		this.sucessoDesativarLoad();
	}

	@Override
	public void erroVolleyCallback(String tag, String erro) {
		LogUtil.d(getClass().getSimpleName(),
				getClass().getSimpleName() + " -> erroVolleyCallback: " + tag
						+ " | erro = " + erro);

		// The receipt was left before the reply: no dialog for a screen that is gone.
		if (!isAdded()) {
			return;
		}

		// Only one dialog is tracked in AppSession, so any earlier one is dismissed and dropped
		// before the error dialog replaces it.
		if (AppSession.dialogAtual != null) {
			if (AppSession.dialogAtual.isVisible()) {
				AppSession.dialogAtual.dismiss();
			}
			AppSession.dialogAtual = null;
		}

		AppSession.dialogAtual = DialogValidacao.newInstance(
				getString(R.string.titulo_dialog_erro), erro);
		AppSession.dialogAtual.show(getFragmentManager(), "missiles");
		
		// Puts the send button back to its normal label and enables it, so the send can be
		// retried.
		this.desativarLoad();
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		AppSession.getEasyTrackerAnalytics().activityStop(getActivity());

	}
	
}
