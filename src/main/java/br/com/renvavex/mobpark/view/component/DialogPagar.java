package br.com.renvavex.mobpark.view.component;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.controller.ParserJsonWS;
import br.com.renvavex.mobpark.controller.adapter.MeusCartoesPagarAdapter;
import br.com.renvavex.mobpark.model.CartaoNepos;
import br.com.renvavex.mobpark.model.entity.Cartao;
import br.com.renvavex.mobpark.util.LogUtil;
import br.com.renvavex.mobpark.util.Mask;
import br.com.renvavex.mobpark.util.MethodTagEnum;
import br.com.renvavex.mobpark.util.Util;
import br.com.renvavex.mobpark.util.delegation.AppSession;
import br.com.renvavex.mobpark.view.AdicionarCartaoActivity;
import br.com.renvavex.mobpark.view.callback.VolleyCallback;
import br.com.renvavex.mobpark.view.observice.ObServiceCadastro;
import br.com.renvavex.mobpark.view.observice.ObServicePadrao;

import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Janela Modal.
 */
public class DialogPagar extends DialogFragment  implements View.OnClickListener, ObServicePadrao, ObServiceCadastro, VolleyCallback{
	
	/******* PROPRIEDADES *******/
	
	private boolean flagCpf;
	private boolean isConclui = false;
	private Dialog dialog;
	private ImageButton dialogButtonTopAddCartao;
	private Button dialogButtonAddCartao;
	private LinearLayout linearLayoutSemCartao;
	private ListView listiViewCartoes;
	private View viewHeader;
	private View viewFooter;
	private String TITULO;
	private String MSG;
	public static ObServicePadrao obServicePadrao = null;
	/**
	 * newInstance keeps the card and the listener in static fields, not in the arguments Bundle,
	 * so the latest call overwrites them for every instance.
	 */
	private static NotificationDialog notificationDialog;
	private MeusCartoesPagarAdapter meusCartoesAdapter;
	/**
	 * Card charged by efetuarPagamento. It is set to the first card on load and changed through
	 * notificacaoPadrao.
	 */
	private static Cartao cartaoSelecionado;
	private static CartaoNepos cartaoNepos;
	private Button dialogButtonConcluiPagamento;
	private ImageView loadPadrao;
	private EditText editTextCodSeguranca;
	private List<Cartao> listCartaos = new ArrayList<Cartao>();
	private boolean flagCodSeguraca = false;
	private boolean flag;
	
	/******* METODOS *******/
	
	/**
	 * Cria uma nova instância da janela modal.
	 * <br>Guarda o cartão a pagar e quem será notificado do pagamento.
	 */
	public static final DialogPagar newInstance(CartaoNepos cartao, NotificationDialog notification) {
		// The arguments Bundle stays empty; all input lives in the static fields set here.
		cartaoNepos = cartao;
		notificationDialog = notification;
		DialogPagar f = new DialogPagar();
		Bundle bdl = new Bundle(0);
		f.setArguments(bdl);
		return f;
	}
	
	/**
	 * Método que monta a view da janela modal com a lista de cartões,
	 * o cabeçalho e o rodapé com o código de segurança.
	 * @return View
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){

		// Restored by the system after the process died: the static card and listener are gone,
		// so the dialog is removed instead of building a payment it cannot make.
		if (cartaoNepos == null) {
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			return null;
		}
		View view = inflater.inflate(R.layout.custom_dialog_pagar,container, false);	
		
		linearLayoutSemCartao = (LinearLayout) view.findViewById(R.id.linearLayoutSemCartao);
		dialogButtonTopAddCartao = (ImageButton) view.findViewById(R.id.dialogButtonTopAddCartao);
		dialogButtonAddCartao = (Button) view.findViewById(R.id.dialogButtonAddCartao);
		listiViewCartoes = (ListView) view.findViewById(R.id.listiViewCartoes);
		
		dialogButtonTopAddCartao.setOnClickListener(this);
		dialogButtonAddCartao.setOnClickListener(this);
		
		viewHeader = View.inflate(getActivity(), R.layout.item_head_lisview_pagar, null);
		viewFooter = View.inflate(getActivity(), R.layout.item_footer_lisview_pagar, null);
		dialogButtonConcluiPagamento = ((Button) viewFooter.findViewById(R.id.dialogButtonConcluiPagamento));
		editTextCodSeguranca = (EditText) viewFooter.findViewById(R.id.editTextCodSeguranca);
		loadPadrao = (ImageView) viewFooter.findViewById(R.id.loadPadrao);
		
		editTextCodSeguranca.addTextChangedListener(Mask.insert("###", editTextCodSeguranca));
		editTextCodSeguranca.addTextChangedListener(Util.wrapperEditText(0,this));
		
		dialogButtonConcluiPagamento.setOnClickListener(this);
		// Header and footer are added before setAdapter, because older Android versions reject
		// addHeaderView and addFooterView once an adapter is set.
		listiViewCartoes.addHeaderView(viewHeader);
		listiViewCartoes.addFooterView(viewFooter);
		
		meusCartoesAdapter = new MeusCartoesPagarAdapter(getActivity(), listCartaos, this);
		listiViewCartoes.setAdapter(meusCartoesAdapter);
		
		// Chooses between the card list and the empty-state layout. This also runs again after a
		// card is added.
		checkExisteCartaoCadastrado();
		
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
		// Touches outside do not close the dialog, but Back still can, because setCancelable is
		// not called.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	/**
	 * Método qua verifica se já tem cartão cadstrado 
	 * e apartis da uma tag exibe ou não .
	 * 
	 * @return Void
	 * */
	private void checkExisteCartaoCadastrado(){
		List<Cartao>  lista = AppSession.gerenciadorDB.listCartao(AppSession.usuarioLogado.getGlobalId());
		if(lista.size() > 0){
			linearLayoutSemCartao.setVisibility(View.GONE);
			dialogButtonTopAddCartao.setVisibility(View.VISIBLE);
			listiViewCartoes.setVisibility(View.VISIBLE);
			// The pay button starts faded because no security code has been entered yet.
			dialogButtonConcluiPagamento.startAnimation(AppSession.alphaDow);
			getListaCartoes();
		}else{
			linearLayoutSemCartao.setVisibility(View.VISIBLE);
			dialogButtonTopAddCartao.setVisibility(View.GONE);
			listiViewCartoes.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Método qua chama apara a tela de adicionar cartão.
	 * 
	 * @return Void
	 * */
	private void addCartao(){
		// The result comes back to onActivityResult. There only resultCode 1001 reloads the list,
		// and the 1000 request code is not checked.
		Intent it = new Intent(getActivity(), AdicionarCartaoActivity.class);
		it.putExtra("tipo", 3);
		startActivityForResult(it, 1000);
	}
	
	/**
	 * Método que capturar a lista a ser exibida na tela.
	 * 
	 * @return Void
	 */
	private void getListaCartoes(){
		try{
			listCartaos = AppSession.gerenciadorDB.listCartao(AppSession.usuarioLogado.getGlobalId());
			if(listCartaos != null){
				// The adapter gets this same list instance, so the selection flag set below is the
				// one the adapter shows.
				meusCartoesAdapter.listaCartaos = listCartaos;
				meusCartoesAdapter.notifyDataSetChanged();
				
				/* Marca o primeiro cartão do array como o selecionado.*/
				if (meusCartoesAdapter.listaCartaos.size() > 0){
					meusCartoesAdapter.listaCartaos.get(0).setSelecionado(true);
					cartaoSelecionado = meusCartoesAdapter.listaCartaos.get(0);
				}
				
				/* Oculta ou exibe o botao adicionar cartão caso já tenha cadastrados. */
				if (meusCartoesAdapter.listaCartaos.size() > 2) {
					dialogButtonTopAddCartao.setVisibility(View.GONE);
				} else {
					dialogButtonTopAddCartao.setVisibility(View.VISIBLE);
				}
			}
		}catch (Exception e) {
			// A failure while loading is only logged, and the list keeps its previous content.
			LogUtil.e(getClass().getSimpleName(), " -> getListaCartoes() -> Exception: " + e.getMessage());
		}
	}
	
	
	/**
	 * Método que captura o click do botao.
	 * 
	 * @return Void
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialogButtonTopAddCartao:
			addCartao();
			break;
		case R.id.dialogButtonAddCartao:
			addCartao();
			break;
		case R.id.dialogButtonConcluiPagamento:
			if(isConclui){
				ativeLoad();
				efetuarPagamento();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == 1001){
			checkExisteCartaoCadastrado();
		}
		
	}
	
	
	/******* METODOS DE INTERFACE *******/
	@Override
	public void notificacaoPadrao(String s, int i, String sb, int id) {
		// "PAGAR" always picks the first card. Any other tag uses i as an index, which must be
		// within the adapter list.
		if(s.equalsIgnoreCase("PAGAR")){
			cartaoSelecionado = meusCartoesAdapter.listaCartaos.get(0);
		}else{
			cartaoSelecionado = meusCartoesAdapter.listaCartaos.get(i);
		}
	}
	
	public void isValidarForm(String s, int i){
		switch (i) {
		case 0:
			// The mask allows at most three digits, so only a full three-digit code enables
			// payment.
			if(s.length() > 2){
				flagCodSeguraca = true;
			}else{
				flagCodSeguraca = false;
			}
			break;
		}
		isFlags();
	}
	
	@Override
	public void notificacaoCadastro(String s, int i) {
		isValidarForm(s, i);
	}
	
	/**
	 * Verifica a validade dos campos e retorna uma TAG setando as flags.
	 * 
	 * * @return Void
	 * */
	private void isFlags(){
		if(flagCodSeguraca){
			isConclui = true;
			dialogButtonConcluiPagamento.startAnimation(AppSession.alphaUp);
			// Closes the keyboard once the code is complete.
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editTextCodSeguranca.getWindowToken(), 0);
		}else{
			isConclui = false;
			dialogButtonConcluiPagamento.startAnimation(AppSession.alphaDow);
		}
	}
	
	/******* METODOS E METODOS AUXILIARES *******/
	
	
	/**
	 * * Método responsável de enviar dados pago ao NPOS.
	 * 
	 * @return Void
	 */
	private void efetuarPagamento(){
		ativeLoad();
		// Positions 0 to 8 are the order pagarCartaoNepos receives. Keep any change in step with
		// that call.
		String[] array = new String[9];
		
		String codLeituraMobc = cartaoNepos.getCodLeituraMobc();
		String IdCartaoNepos = cartaoNepos.getsIdCartao();
		String horaValidar = cartaoNepos.getiDataHoraAValidar();
		String valorApagar = cartaoNepos.getiValorAPagar();
		String valorPago = cartaoNepos.getiValorPago();
		String horaEntrada = cartaoNepos.getiDataHoraEntrada();
		// Appending "" turns the card code into a String whatever its type.
		String CodUltimoCC = cartaoSelecionado.getCodUltimoCartao()+"";
		String codSeguraca = editTextCodSeguranca.getText().toString();
		String cpfUsuario;
		
		// A blank CPF is replaced by a fixed eleven-digit placeholder. Either value is then
		// unmasked to digits only.
		if(AppSession.usuarioLogado.getCpf().trim().equalsIgnoreCase("")){
			cpfUsuario =  "00000000000";
		}else{
			cpfUsuario = AppSession.usuarioLogado.getCpf();
		}
		
		cpfUsuario = Mask.unmask(cpfUsuario);
		
		array[0] = codLeituraMobc;
		array[1] = IdCartaoNepos;
		array[2] = horaValidar;
		array[3] = valorApagar;
		array[4] = valorPago;
		array[5] = horaEntrada;
		array[6] = CodUltimoCC;
		array[7] = codSeguraca;
		array[8] = cpfUsuario;
		
		AppSession.controllerWebService.pagarCartaoNepos(array, this, getActivity());
	}
	
	/**
	 * Método que ativa o load, desabilitando o campo e o botão de pagamento.
	 * 
	 * @return Void
	 */
	private void ativeLoad(){
		// Disabling the field and the button blocks a second payment request while one is pending.
		editTextCodSeguranca.setEnabled(false);
		dialogButtonConcluiPagamento.setText("");
		dialogButtonConcluiPagamento.setEnabled(false);
		loadPadrao.setVisibility(View.VISIBLE);
		
		loadPadrao.setBackgroundResource(R.drawable.sprite_load);
		AnimationDrawable frameAnimation = (AnimationDrawable) loadPadrao.getBackground();
		frameAnimation.start();
	}
	
	/**
	 * Método que desativa o load.
	 * 
	 * @return Void
	 */
	private void desativarLoad(){
		editTextCodSeguranca.setEnabled(true);
		dialogButtonConcluiPagamento.setText(getString(R.string.botao2_detalhamento_pagamento));
		dialogButtonConcluiPagamento.setEnabled(true);
		loadPadrao.setVisibility(View.GONE);
	}
	
	/**
	 * Método que trata o retorno de sucesso do serviço web via volley callback.
	 * Esse método é filtardo por TAG.
	 * <p>A TAG que este metodo trata são globas static da classe MethodTag.
	 * <p>Metodo abstrato de implementação obrigatorio.
	 * 
	 * @return Void
	 */
	@Override
	public void retornoVolleyCallback(String tag, String retorno) {
		// Only the PAGAR_CARTAO_NEPOS tag is handled. Other tags are ignored and the load stays
		// on.
		if(tag.equalsIgnoreCase(MethodTagEnum.PAGAR_CARTAO_NEPOS.getDescription())){
			LogUtil.d(getClass().getSimpleName(), getClass().getSimpleName()+" -> retornoVolleyCallback() -> "+tag+" -> retorno = "+retorno);
			ParserJsonWS.pagarCartaoNepos(retorno);
			treatmentReturn();
		}
	}
	
	/**
	 * Método que trata o retorno de sucesso do pagamento:
	 * fecha a janela modal e notifica o pagamento realizado.
	 * 
	 * @return Void
	 */
	private void treatmentReturn(){
		// The dialog closes before the listener is told that the payment succeeded. The reply may
		// arrive after the app went to the background, when a plain dismiss may no longer commit.
		dismissAllowingStateLoss();
		notificationDialog.pagamentoRelizadoComSucesso();
	}
	
	/**
	 * Método que trata o retorno de erro do serviço web via volley callback.
	 * <p>Metodo abstrato de implementação obrigatorio.
	 * <p>Metodo que exibe um alerta modal com a mensagem de retorno.
	 * 
	 * @return Void
	 */
	@Override
	public void erroVolleyCallback(String tag, String erro) {
		LogUtil.d(getClass().getSimpleName(), getClass().getSimpleName()+" -> erroVolleyCallback: "+tag+" | erro = "+erro);
		// Closed with Back while the request was pending: detached, there is no screen to show it on.
		if (!isAdded()) {
			return;
		}
		// Re-enables the field and the button so the user can retry.
		desativarLoad();
		if (AppSession.dialogAtual != null) {
			if (AppSession.dialogAtual.isVisible()) 
				AppSession.dialogAtual.dismiss();
				AppSession.dialogAtual = null;
		}
		// The error dialog replaces whatever dialog AppSession tracked as current.
		AppSession.dialogAtual = DialogValidacao.newInstance(getString(R.string.titulo_dialog_erro), erro);
		AppSession.dialogAtual.show(getFragmentManager(), "missiles");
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
	
    public interface NotificationDialog{
        public abstract void pagamentoRelizadoComSucesso();
    }
}
