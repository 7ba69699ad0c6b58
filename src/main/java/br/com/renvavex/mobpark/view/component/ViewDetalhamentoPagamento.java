/*
 * Builds the payment detail view for one CartaoNepos card and opens the payment and CPF dialogs
 * from it. init inflates the layout, fills the amount, ticket, entry and exit texts, and enables
 * the pay button only when a real amount is present. Clicks open DialogAddCpf or DialogPagar
 * through AppSession.dialogAtual with this object as listener. Their callbacks come back as
 * cpfDialogNotification, which relabels the CPF button, and pagamentoRelizadoComSucesso, which
 * records the read code and switches the drawer item.
 */
package br.com.renvavex.mobpark.view.component;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.model.CartaoNepos;
import br.com.renvavex.mobpark.util.delegation.AppSession;
import br.com.renvavex.mobpark.view.HomeActivity;
import br.com.renvavex.mobpark.view.fragment.NavigationDrawerFragment;

public class ViewDetalhamentoPagamento implements OnClickListener, DialogPagar.NotificationDialog, DialogAddCpf.NotificationDialog{
	
	private Activity mActivity;
	private CartaoNepos cartaoNepos;
	private NavigationDrawerFragment.NavigationDrawerCallbacks mCallbacks = null;
	private Button buttonAddCpf;
	
	public ViewDetalhamentoPagamento(Activity activity){
		this.mActivity = activity;
	}
	
	public View init(CartaoNepos cartaoNepos){
		this.cartaoNepos = cartaoNepos;
		View view = View.inflate(mActivity, R.layout.view_detalhe_pagamento, null);
		
		TextView textVeiewTotalPagar	= (TextView) view.findViewById(R.id.textVeiewTotalPagar);
		TextView textVeiewNumeroTicket	= (TextView) view.findViewById(R.id.textVeiewNumeroTicket);
		TextView textVeiewEntrada		= (TextView) view.findViewById(R.id.textVeiewEntrada);
		TextView textVeiewSaida			= (TextView) view.findViewById(R.id.textVeiewSaida);
		buttonAddCpf					= (Button) view.findViewById(R.id.buttonAddCpf);
		
		
		Button buttonPagar				= (Button) view.findViewById(R.id.buttonPagar);
											
		// A value counts as payable only if it is non-null, non-empty and not the placeholder text
		// itself. For example, "" or the placeholder string fall to the else branch, which shows
		// the placeholder and disables the pay button.
		if(cartaoNepos.getsValorEmReal() != null && !cartaoNepos.getsValorEmReal().equalsIgnoreCase(mActivity.getString(R.string.texto2_detalhamento_pagamento)) && 
				!cartaoNepos.getsValorEmReal().equalsIgnoreCase("")){
			textVeiewTotalPagar.setText(cartaoNepos.getsValorEmReal().toString());
			buttonPagar.startAnimation(AppSession.alphaUp);
			buttonPagar.setEnabled(true);
		}else{
			textVeiewTotalPagar.setText(mActivity.getString(R.string.texto2_detalhamento_pagamento));
			buttonPagar.startAnimation(AppSession.alphaDow);
			buttonPagar.setEnabled(false);
		}
		
		textVeiewNumeroTicket.setText(cartaoNepos.getsIdCartao().toString());												
		textVeiewEntrada.setText(cartaoNepos.getsDescDataHoraEntrada().toString());		
		textVeiewSaida.setText(cartaoNepos.getsDataHoraAValidar().toString());
		
		buttonAddCpf.setOnClickListener(this);	
		buttonPagar.setOnClickListener(this);
		
		return view;
	}
	
	/**
	 * This runs only from cpfDialogNotification, so the button keeps its layout text until the CPF
	 * dialog reports back. An empty CPF restores the default label; otherwise the CPF is shown
	 * after a fixed prefix.
	 */
	private void checkCpf(){
		String cpf = AppSession.usuarioLogado.getCpf(); 
		if(cpf.equalsIgnoreCase("")){
			buttonAddCpf.setText(mActivity.getString(R.string.botao_detalhamento_pagamento));
		}else{
			buttonAddCpf.setText("CPF/CNPJ: " + cpf);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.buttonAddCpf:{
				DialogAddCpf dialogAddCpf = new DialogAddCpf();
				// Assigned to this dialog only, so no static field keeps this view and its activity.
				dialogAddCpf.notificationDialog = this;
				AppSession.dialogAtual = dialogAddCpf;
				// The cast requires the activity to be a HomeActivity so its support fragment
				// manager can be used.
				AppSession.dialogAtual.show(((HomeActivity)mActivity).getSupportFragmentManager(), "");
				break;
			}
			case R.id.buttonPagar:{
				// This object is passed as the listener, so a successful payment comes back
				// through pagamentoRelizadoComSucesso.
				AppSession.dialogAtual = DialogPagar.newInstance(cartaoNepos, this);
				AppSession.dialogAtual.show(((HomeActivity)mActivity).getSupportFragmentManager(), "");
				break;
			}
		}
	}

	@Override
	public void pagamentoRelizadoComSucesso() {
		
		try{
			// Copies the read code from this card onto AppSession.cartaoNeposPago before
			// navigating. The cast to HomeActivity is the step that can throw, and the catch
			// rethrows it with a clearer message.
			AppSession.cartaoNeposPago.setCodLeituraMobc(cartaoNepos.getCodLeituraMobc());
			mCallbacks = (HomeActivity) mActivity;
			mCallbacks.onNavigationDrawerItemSelected( 5 );
		}catch( ClassCastException e ){

			throw new ClassCastException( "Activity must implement NavigationDrawerCallbacks." );
		}
	}

	@Override
	public void cpfDialogNotification() {
		checkCpf();
	}
	
	
}
