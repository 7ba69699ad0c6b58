/*
 * Collects card number, expiry date and security code, tracks whether each field is filled enough,
 * and lets the user pick a card brand from a row of icons fetched from a web service and cached in
 * AppSession. Text watchers report keystrokes through notificacaoCadastro with a field index,
 * which runs isValidarForm and then isFlags; isFlags tells obsAddCadastro 1 when the form is
 * complete and -1 otherwise. The brand list is either reused from AppSession or requested, and its
 * icons load one at a time, each load chaining to the next through notificacaoPadrao with "IMG".
 * Saving locks the form and fills AppSession.cadastroCartao, and a later notificacaoCadastro with
 * 4 or 5 either schedules a timed close or unlocks the form again.
 */
package br.com.renvavex.mobpark.view.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.controller.ParserJsonWS;
import br.com.renvavex.mobpark.controller.volley.VolleySingletonQueue;
import br.com.renvavex.mobpark.model.entity.Cartao;
import br.com.renvavex.mobpark.util.LogUtil;
import br.com.renvavex.mobpark.util.Mask;
import br.com.renvavex.mobpark.util.MethodTagEnum;
import br.com.renvavex.mobpark.util.Util;
import br.com.renvavex.mobpark.util.ValidarCartaoCredito;
import br.com.renvavex.mobpark.util.delegation.AppSession;
import br.com.renvavex.mobpark.view.AdicionarCartaoActivity;
import br.com.renvavex.mobpark.view.CadastroActivity;
import br.com.renvavex.mobpark.view.TermosDeUsoActivity;
import br.com.renvavex.mobpark.view.callback.VolleyCallback;
import br.com.renvavex.mobpark.view.component.DialogValidacao;
import br.com.renvavex.mobpark.view.observice.ObServiceAddCartao;
import br.com.renvavex.mobpark.view.observice.ObServiceCadastro;
import br.com.renvavex.mobpark.view.observice.ObServicePadrao;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Form for adding a card. The observer fields and the three validity flags are static, so
 * callbacks that outlive a view reach whichever instance registered last. The flags are cleared
 * whenever a view is created.
 */
public class AdicionarCartaoFragment extends Fragment implements ObServiceCadastro, View.OnClickListener, ObServicePadrao, VolleyCallback {
    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Set only by isValidarForm and cleared in onCreateView; isFlags needs all three true plus a
     * non-empty brand code.
     */
    private static boolean flagNumeroCartao;
    private static boolean flagVencimento;
    private static boolean flagCodSeguraca = false;
    
    private LinearLayout areaTermoUso;
    private Button btComeca;
    private Button btTermoUso;
    
    /**
     * The three observer fields are filled at different moments: obsAddCadastro in newInstance,
     * obServiceCadastro at the start of onCreateView and obServicePadrao at its end.
     */
    public static ObServiceCadastro obServiceCadastro = null;
    public static ObServiceAddCartao obsAddCadastro = null;
    public static ObServicePadrao obServicePadrao = null;
    
    private EditText editTextNumeroCartao, editTextVencimento, editTextCodSeguranca;
    private ImageView imageViewTipoCartao;
    private ImageView loadPadrao;
    private ImageView loadPadraoBandeira;
    private RelativeLayout relativeLayoutBandeiraCartao;
    private Button btSalvar = null;
    /**
     * Written only by isFlags; onClick reads it to choose between saving and showing the first
     * validation error.
     */
    private boolean isConclui = false;
    private LinearLayout linearLayoutBandeirasCartoes;
    private List<Cartao> listaBandeiras = new ArrayList<Cartao>();
    /**
     * Static form mode, written by newInstance and read by onCreateView and by the Up handler.
     */
    private static int TIPO_ADD_CARTAO = 0;
    private boolean isBandeiraSelecionada = false;
	private HorizontalScrollView horizontalScrollView;
	private Handler mHandler = null;
    private Runnable mRunnable = null;
    /**
     * True while ativeLoad has the fields locked; onOptionsItemSelected ignores Up while it is
     * set.
     */
    private boolean isBloqueioTela = false;
    
    /**
     * The mode and observer go into static fields before the instance exists, and onCreateView
     * reads the mode from the static field rather than from the arguments bundle.
     */
    public static AdicionarCartaoFragment newInstance( final int sectionNumber, final ObServiceAddCartao obsAddCart) {
        
    	AdicionarCartaoFragment.obsAddCadastro = obsAddCart;
    	AdicionarCartaoFragment.TIPO_ADD_CARTAO = sectionNumber;
        AdicionarCartaoFragment fragment = new AdicionarCartaoFragment();
        
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        
        return fragment;
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.fragment_adicionar_cartao, container, false);
        // Registered before any watcher is attached, so the first keystroke already reaches this
        // instance.
        AdicionarCartaoFragment.obServiceCadastro = this;

        // Casting dos componentes.
        this.editTextNumeroCartao = (EditText) rootView.findViewById(R.id.editTextNumeroCartao);
        this.editTextVencimento = (EditText) rootView.findViewById(R.id.editTextVencimento);
        this.editTextCodSeguranca = (EditText) rootView.findViewById(R.id.editTextCodSeguranca);
        this.btSalvar = (Button) rootView.findViewById(R.id.btSalva);
        this.imageViewTipoCartao = (ImageView) rootView.findViewById(R.id.imageViewTipoCartao);
        this.loadPadrao = (ImageView) rootView.findViewById(R.id.loadPadrao);
        this.linearLayoutBandeirasCartoes = (LinearLayout) rootView.findViewById(R.id.linearLayoutBandeirasCartoes);

        this.areaTermoUso = (LinearLayout) rootView.findViewById(R.id.areaTermoUso);
        this.btComeca = (Button) rootView.findViewById(R.id.btComeca);
        this.btTermoUso = (Button) rootView.findViewById(R.id.btTermoUso);
        
        this.loadPadraoBandeira = (ImageView) rootView.findViewById(R.id.loadPadraoBandeira);
        this.horizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.horizontalScrollView);
        this.relativeLayoutBandeiraCartao = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutBandeiraCartao); 
        
        // Implmentando mascara e listener nos campos.
        this.editTextNumeroCartao.addTextChangedListener(ValidarCartaoCredito.insert("#### #### #### ####",
                                                                                     this.editTextNumeroCartao,
                                                                                     this.imageViewTipoCartao, this));

        // The expiry mask has room for two month digits and four year digits, and the code mask
        // has room for three digits.
        this.editTextVencimento.addTextChangedListener(Mask.insert("##/####", this.editTextVencimento));
        this.editTextCodSeguranca.addTextChangedListener(Mask.insert("###", this.editTextCodSeguranca));

        // The indexes 0, 1 and 2 are the same values isValidarForm switches on: number, expiry and
        // security code.
        this.editTextNumeroCartao.addTextChangedListener(Util.wrapperEditText(0, this));
        this.editTextVencimento.addTextChangedListener(Util.wrapperEditText(1, this));
        this.editTextCodSeguranca.addTextChangedListener(Util.wrapperEditText(2, this));

        this.btSalvar.setOnClickListener(this);
        this.btComeca.setOnClickListener(this);
        this.btTermoUso.setOnClickListener(this);

        // A fresh card and cleared flags must exist before isFlags runs, since isFlags reads them.
        // This also drops any brand or field chosen in an earlier instance.
        AppSession.cadastroCartao = new Cartao();
        AdicionarCartaoFragment.flagNumeroCartao = AdicionarCartaoFragment.flagVencimento = AdicionarCartaoFragment.flagCodSeguraca = false;
        // All flags were just cleared, so this always takes the incomplete branch: obsAddCadastro
        // must already be set by newInstance, and it receives -1 while the save button plays
        // alphaDow.
        this.isFlags();
        // Either builds the brand row at once from the cached list or starts a request whose reply
        // comes back through retornoVolleyCallback.
        this.listarBandeiras();
        
        // Mode 2 hides the terms area, shows the start button and removes both the home icon and
        // Up; mode 4 does the same but only turns Up off; any other mode but 3 keeps the layout's
        // default visibility.
        if(AdicionarCartaoFragment.TIPO_ADD_CARTAO == 2){
        	this.areaTermoUso.setVisibility(View.GONE);
        	this.btComeca.setVisibility(View.VISIBLE);
        	
        	((AdicionarCartaoActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        	((AdicionarCartaoActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        	
        }else if(AdicionarCartaoFragment.TIPO_ADD_CARTAO == 3){
        	// Mode 3 hides both the terms area and the start button.
        	this.areaTermoUso.setVisibility(View.GONE);
        	this.btComeca.setVisibility(View.GONE);
        }else if(AdicionarCartaoFragment.TIPO_ADD_CARTAO == 4){
        	this.areaTermoUso.setVisibility(View.GONE);
        	this.btComeca.setVisibility(View.VISIBLE);
        	((AdicionarCartaoActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        	((AdicionarCartaoActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        
        AdicionarCartaoFragment.obServicePadrao = this;
        
        // Created here so the Up handler has a Handler to cancel on; tempoDeExpiracaoTela replaces
        // it with a new one.
        this.mHandler = new Handler();
       
        setHasOptionsMenu(true);
        
        return rootView;
    }
    
    @Override public void onResume(){
		super.onResume();
		
		// The screen name sent with the app view hit is the class's simple name.
		AppSession.getEasyTrackerAnalytics().set("&cd", this.getClass().getSimpleName());
		AppSession.getEasyTrackerAnalytics().send(MapBuilder.createAppView().build());
	}
    
    @Override public boolean onOptionsItemSelected(final MenuItem item) {
		boolean retorno = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up is ignored while a save runs (fields locked) and in mode 4. Removing the pending
			// close stops it from calling finish a second time.
			if(!isBloqueioTela && AdicionarCartaoFragment.TIPO_ADD_CARTAO != 4){
				this.mHandler.removeCallbacks(this.mRunnable);
				getActivity().finish();
			}
			retorno = true;
			break;
		default:
			retorno = super.onOptionsItemSelected(item);
			break;
		}
		return retorno;
	}
    
    /**
     * Salvar dados basicos do de cadastro.
     */
    private void salvaUsuario(){
    	// Text is read from the fields as typed, after the masks have run.
    	final String numeroCartao = this.editTextNumeroCartao.getText().toString();
        final String vencimento = this.editTextVencimento.getText().toString();
        final String codSeguraca = this.editTextCodSeguranca.getText().toString();
    	
        // Strips dots, hyphens, slashes, parentheses and spaces, so "4111 1111 1111 1111" becomes
        // "4111111111111111".
        String numeroCartaoTratativa = numeroCartao.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "")
                .replaceAll("[(]", "").replaceAll(" ", "").replaceAll("[)]", "");
		AppSession.cadastroCartao.setMascaraCartao(numeroCartaoTratativa);
        AppSession.cadastroCartao.setCodSeguranca(codSeguraca);
    	// The expiry keeps its slash here, unlike isCheckForm, which removes it before validating.
    	AppSession.cadastroCartao.setVencimento(vencimento);
        
    	// The brand icon travels as a Base64 PNG; PNG ignores the quality value of 100, and
    	// Base64.DEFAULT inserts line breaks into long output.
    	Bitmap bitmap = AppSession.cadastroCartao.getBitmapIcon();
    	if(bitmap != null){
    	    ByteArrayOutputStream  byteArrayOutputStream = new ByteArrayOutputStream();
    	    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
    	    String image64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(),Base64.DEFAULT);
    	    AppSession.cadastroCartao.setImageBase64(image64);
    	}
    	
        // Code 3 reports that AppSession.cadastroCartao is filled; the fields stay locked by
        // ativeLoad until notificacaoCadastro receives 4 or 5.
        AdicionarCartaoFragment.obsAddCadastro.notificacaoAddCartao("", 3);
    }

    /**
     * Metodo de verificar cada texto do formulario.
     * @param texto
     * @param tipo
     */
    public void isValidarForm(final String texto, final int tipo){
    	// Each case sets only its own flag, so fields can be filled in any order.
    	switch (tipo) {
		case 0:
			// The length counts mask spaces too: "4111 1111 1111 1" is 16 characters and passes,
			// as does any text of 15 or more.
			if (texto.length() > 14 && !texto.equalsIgnoreCase("") ) {
				AdicionarCartaoFragment.flagNumeroCartao = true;
			} else {
				AdicionarCartaoFragment.flagNumeroCartao = false;
			}
			break;
		case 1:
			// Slash and spaces are removed before counting, so "12/2" becomes "122" and fails,
			// while "12/20" becomes "1220" and passes.
			String dataNova = texto.replaceAll("[/]", "").replaceAll(" ", "");
			if (dataNova.length() > 3 && !dataNova.equalsIgnoreCase("")) {
				AdicionarCartaoFragment.flagVencimento = true;
			} else {
				AdicionarCartaoFragment.flagVencimento = false;
			}
			break;
		case 2:
			// Needs at least three characters, which is all the "###" mask allows.
			if (texto.length() > 2) {
				AdicionarCartaoFragment.flagCodSeguraca = true;
			} else {
				AdicionarCartaoFragment.flagCodSeguraca = false;
			}
			break;
		default:
			break;
		}

        // Runs on every call, so each keystroke sends obsAddCadastro a fresh 1 or -1.
        isFlags();
    }

    public boolean isCheckForm(){
		final String numeroCartao = this.editTextNumeroCartao.getText().toString();
		final String vencimento = this.editTextVencimento.getText().toString();
		final String codSeguraca = this.editTextCodSeguranca.getText().toString();
		final String codBandeira = AppSession.cadastroCartao.getCodBandeira();
		
		final String dataNova = vencimento.replaceAll("[/]", "").replaceAll(" ", "");
		// validarAddCartao returns -1 when all is valid, otherwise an index into
		// R.array.erro_add_cartao; the expiry goes in without its slash, e.g. "122030".
		final int retorno = AppSession.validacaoFrom.validarAddCartao(numeroCartao, dataNova, codSeguraca, codBandeira);
		
        // The dialog is kept in AppSession.dialogAtual so erroVolleyCallback can dismiss it later.
        if(retorno != -1){
        	AppSession.dialogAtual = DialogValidacao.newInstance(getResources().getString(R.string.titulo_dialog), getResources().getStringArray(R.array.erro_add_cartao)[retorno]);
        	AppSession.dialogAtual.show(getFragmentManager(), "missiles");
        	return false;
        }else{
			return true;
		}
	}

    public boolean isFlags(){
		// getCodBandeira is compared with equalsIgnoreCase, so the current card must hold a
		// non-null brand code whenever this runs.
		if (AdicionarCartaoFragment.flagNumeroCartao && AdicionarCartaoFragment.flagVencimento && AdicionarCartaoFragment.flagCodSeguraca && !AppSession.cadastroCartao.getCodBandeira().equalsIgnoreCase("")) {
			this.isConclui = true;
			AdicionarCartaoFragment.obsAddCadastro.notificacaoAddCartao("", 1);
			if(this.btSalvar != null){
				this.btSalvar.startAnimation(AppSession.alphaUp);
			}
		} else {
			this.isConclui = false;
			AdicionarCartaoFragment.obsAddCadastro.notificacaoAddCartao("", -1);
			if(this.btSalvar != null){
				this.btSalvar.startAnimation(AppSession.alphaDow);
			}
		}
		// Always returns false; callers rely on isConclui and on the observer notification
		// instead.
		return false;
	}

    @Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.btSalva:
				// A complete form locks and saves; an incomplete one shows the first error from
				// isCheckForm.
				if (this.isConclui) {
					this.ativeLoad();
					this.salvaUsuario();
				}else{
                    this.isCheckForm();
				}
	            break;
			
			case R.id.btComeca:
				// Result 1001 and finish are the same steps the delayed close in
				// tempoDeExpiracaoTela runs.
				getActivity().setResult(1001);
                getActivity().finish();
				break;
			case R.id.btTermoUso:
				startActivity(new Intent(getActivity(), TermosDeUsoActivity.class));
				break;

			default:
				break;
		}
		
	}
    
    /**
     * Ativar a animacao de carregamento.
     */
    private void ativeLoad(){
        // Locking also sets isBloqueioTela, which makes Up ignored until the lock is lifted.
        this.setBloqueioCampos(1);
    	this.btSalvar.setEnabled(false);
    	this.btSalvar.setText("");
        this.loadPadrao.setVisibility(View.VISIBLE);
        this.loadPadrao.setBackgroundResource(R.drawable.sprite_load);    
        // The cast relies on sprite_load being an animation drawable; the frames start only after
        // it is set as the background.
        final AnimationDrawable frameAnimation = (AnimationDrawable) this.loadPadrao.getBackground();
    	frameAnimation.start();
    }
    
    /**
     * Desativar a animacao de carregamento.
     */
    private void desativarLoad(){
        // Undoes ativeLoad and puts back the button's label and its first background style.
        this.setBloqueioCampos(0);
    	this.btSalvar.setEnabled(true);
    	this.btSalvar.setText(getString(R.string.bt_salva));
    	this.btSalvar.setBackgroundResource(R.drawable.botao_borda_cor1_redonda_bg_cor1);
        this.loadPadrao.setVisibility(View.GONE);
	}

    /**
     * Mudar a cor do recurso e metodo tempo de expiracao de tela.
     */
    private void cadastroComSucesso(){
    	// The close is scheduled before the button changes; the fields stay disabled, but clearing
    	// isBloqueioTela lets Up cancel the scheduled close and finish at once.
    	this.tempoDeExpiracaoTela();
    	this.isBloqueioTela = false;
    	this.btSalvar.setEnabled(false);
    	this.btSalvar.setText(getString(R.string.text_catao_cadastrasdo_ok));
    	this.btSalvar.setBackgroundResource(R.drawable.botao_borda_cor2_redonda_bg_cor2);
        this.loadPadrao.setVisibility(View.GONE);
    }
    
    /**
     * Listar bandeiras dos cartoes. 
     */
    private void listarBandeiras(){
    	// Only a null cache triggers a request; an empty cached list builds no rows and leaves the
    	// spinner hidden.
    	if ((AppSession.listaBandeirasCartoes == null) ) {
            this.loadPadraoBandeira.setVisibility(View.VISIBLE);
            this.loadPadraoBandeira.setBackgroundResource(R.drawable.sprite_load_2);
            final AnimationDrawable frameAnimation = (AnimationDrawable) this.loadPadraoBandeira.getBackground();
            frameAnimation.start();
    		
    		// The fragment itself is the Volley callback, so the reply arrives in
    		// retornoVolleyCallback or erroVolleyCallback.
    		AppSession.controllerWebService.listaBandeiras(AdicionarCartaoFragment.this, getActivity());
        } else {
        	// The fragment shares the cached list object, so icons stored on its entries are
        	// shared too.
        	this.listaBandeiras = AppSession.listaBandeirasCartoes;
    		for (int i = 0; i < this.listaBandeiras.size(); i++) {
    			criaCartao(this.listaBandeiras.get(i), i);
    		}
        }
    }

    @Override
    public void notificacaoCadastro(final String retFlDesc, final int retornoInt) {
		// 4 means saved, 5 restores the form after a failed save, RETORNO_AVANCAR is ignored, and
		// RETORNO_AVANCO_BLOQUEADO shows the first validation error. Any other code is a field
		// index passed to isValidarForm together with its text.
		if (retornoInt == 4) {// Foi concluido.
			this.cadastroComSucesso();
		} else if (retornoInt == 5) {
			this.desativarLoad();
		} else if (retornoInt == CadastroActivity.RETORNO_AVANCAR) {
		} else {// Caso ainda nao foi concluido.
			if (retornoInt == CadastroActivity.RETORNO_AVANCO_BLOQUEADO) {// Caso nao valide.
				this.isCheckForm();
			} else {
				this.isValidarForm(retFlDesc, retornoInt);
			}
		}
	}
    
    /**
     * Criar o cartao.
     * @param cartao
     * @param position
     */
    private void criaCartao(final Cartao cartao, final int position){
    	if(getActivity() != null){
	        // Detached fragments add nothing, since both the inflate and the resources need the
	        // activity.
	        final View view = View.inflate(getActivity(), R.layout.item_cartao, null);
	        final ImageView imageView = (ImageView)view.findViewById(R.id.item_icon);

	        // The icon comes from the fragment's list at position; a missing bitmap falls back to
	        // a placeholder image.
	        Bitmap bitmap = this.listaBandeiras.get(position).getBitmapIcon();
	        
	        if(bitmap != null){
	        	imageView.setImageBitmap(bitmap);
	        }else{
	        	imageView.setImageResource(R.drawable.mascara_cartao_selecionado);
	        }
	        
	        imageView.setBackgroundColor(getResources().getColor(R.color.branco));
				          
	        // The click captures the list position; it matches the row's child index only because
	        // rows are added in list order.
	        imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					AdicionarCartaoFragment.this.selecionarBandeira((position));
				}
			});
	        
	        // Every added row hides the brand spinner, so the first icon that arrives ends the
	        // loading state.
	        this.linearLayoutBandeirasCartoes.addView(view);
            this.loadPadraoBandeira.setVisibility(View.GONE);
	        // An empty or null list is never written back to the cache.
	        if(this.existeLista()){
	        	AppSession.listaBandeirasCartoes = this.listaBandeiras;
	        }
    	}
    }
    
    /**
     * Voltar a borda de todas as bandeiras para o padrao e destacar a bandeira selecionada.
     * @param position
     */
    private void selecionarBandeira(final int position){
    	// Rows are added as icons arrive, so the list can hold more entries than the layout has
    	// children. Only the rows already added get their border reset.
    	try {
			for (int i = 0; i < this.linearLayoutBandeirasCartoes.getChildCount(); i++) {
				final ImageView img = ((ImageView)this.linearLayoutBandeirasCartoes.getChildAt(i).findViewById(R.id.item_icon_borda));
				img.setBackgroundResource(R.drawable.borda_branca);
			}
    	    
    	    // -1 only clears the borders and leaves the current card unchanged.
    	    if(position != -1){
				final ImageView imgSelect = ((ImageView)this.linearLayoutBandeirasCartoes.getChildAt(position).findViewById(R.id.item_icon_borda));
				imgSelect.setBackgroundResource(R.drawable.borda_cor1);
				final Bitmap bp = this.listaBandeiras.get(position).getBitmapIcon();
				this.imageViewTipoCartao.setImageBitmap(bp);
				if(this.existeLista()){
					// The chosen list entry itself becomes the card being saved, so salvaUsuario
					// later writes the form values into that cached entry. Any exception, such as
					// a null child when position is past the rows added, ends the method silently.
					AppSession.cadastroCartao = this.listaBandeiras.get(position);
				}
				this.isBandeiraSelecionada = true;
				this.isFlags();
    	    }
		} catch (Exception e) {}
    }

    @Override
    public void notificacaoPadrao(final String msgReturn, 
                                  final int retorno, 
                                  final String flagCode, 
                                  final int flagDrawable) {
		// For "IMG", retorno is one past the position just loaded, as sent by loadBitmapUrl.
		if(msgReturn.equalsIgnoreCase("IMG")){
			// With three brands: loadBitmapUrl(0) leads to IMG 1, row 0 and load 1; then IMG 2,
			// row 1 and load 2; then IMG 3, row 2 and loadBitmapUrl(3), which stops at the size
			// check.
			this.criaCartao(this.listaBandeiras.get(retorno-1), retorno-1);
			// The error callback also sends "IMG", so a failed icon still gets a placeholder row
			// and the chain goes on.
			this.loadBitmapUrl(retorno);
			
		}else if(retorno == 1){
			
			// Here msgReturn is a brand description; the first entry matching it ignoring case
			// becomes the card, and if none matches nothing changes.
			if(this.existeLista()){
				for (int i = 0; i < this.listaBandeiras.size(); i++) {
					if(this.listaBandeiras.get(i).getDescBandeira().equalsIgnoreCase(msgReturn)){
						AppSession.cadastroCartao = (this.listaBandeiras.get(i));
						final Bitmap bp = this.listaBandeiras.get(i).getBitmapIcon();
						this.imageViewTipoCartao.setImageBitmap(bp);
						this.horizontalScrollView.setVisibility(View.GONE);
						this.isBandeiraSelecionada = false;
						this.selecionarBandeira(-1);
						this.isBandeiraSelecionada = true;
						
						break;
					}
				}
			}else{
				// Without a list, the brand comes from the drawable resource and code passed in,
				// written onto the current card.
				final Drawable img = this.getResources().getDrawable(flagDrawable);
				this.imageViewTipoCartao.setImageDrawable(img);
				final Bitmap btm = BitmapFactory.decodeResource(getActivity().getResources(), flagDrawable);
		        AppSession.cadastroCartao.setBitmapIcon(btm);
				AppSession.cadastroCartao.setCodBandeira(flagCode);
				AppSession.cadastroCartao.setDescBandeira(msgReturn);
				this.horizontalScrollView.setVisibility(View.GONE);
				this.isBandeiraSelecionada = true;
			}
			
		}else if(retorno == -1){
			// An unknown brand clears the row's borders and shows the picker again when there is a
			// list to choose from.
			this.selecionarBandeira(-1);
			if(this.existeLista()){
				this.horizontalScrollView.setVisibility(View.VISIBLE);
			}
			this.imageViewTipoCartao.setImageResource(R.drawable.desconhecido_bandeira_cartao);
			this.isBandeiraSelecionada = true;
		}
		// Runs after every branch, including each icon arrival, so the save state follows the
		// brand choice.
		this.isFlags();
	}
    
    public void loadBitmapUrl(final int position){
    	// AppSession.listaBandeirasCartoes must be non-null here; a position at or past its size
    	// ends the icon chain.
    	if(getActivity() != null && position < AppSession.listaBandeirasCartoes.size()){

            final Cartao cartao = AppSession.listaBandeirasCartoes.get(position);

            final ImageLoader imageLoader = VolleySingletonQueue.getInstance(getActivity()).getImageLoader();

            // Volley's ImageLoader may first answer right away with a null bitmap when the image
            // is not cached; onResponse skips that answer and waits for the real one.
            imageLoader.get(cartao.getUrlImagem(),
                            new ImageLoader.ImageListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Replies go through the static obServicePadrao, so they reach
                                    // whichever instance registered last rather than the one that
                                    // asked.
                                    if (AdicionarCartaoFragment.obServicePadrao != null) {
                                        AdicionarCartaoFragment.obServicePadrao.notificacaoPadrao( "IMG", position + 1, "", 0);
                                    };
                                }

                                @Override
                                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                    if (response.getBitmap() != null) {
                                        AppSession.listaBandeirasCartoes.get(position).setBitmapIcon(response.getBitmap());
                                        if (AdicionarCartaoFragment.obServicePadrao != null) {
                                            AdicionarCartaoFragment.obServicePadrao.notificacaoPadrao( "IMG", position + 1, "", 0);
                                        }
                                    }
                                }
                            });
        }

    }
    
    private void tempoDeExpiracaoTela() {
		// mRunnable is kept in a field so the Up handler can remove it before finishing.
		this.mHandler = new Handler();
    	this.mRunnable = new Runnable() {
            @Override
            public void run() {
        		if(getActivity() != null){
        			getActivity().setResult(1001);
                    getActivity().finish();
        		}
            }
        };
        // After AppSession.DELAY milliseconds the activity closes with result 1001, unless the
        // fragment is detached by then.
        this.mHandler.postDelayed(this.mRunnable, AppSession.DELAY);
	}
    
    @Override
	public void retornoVolleyCallback(final String metodo, final String retorno) {
		// Only the brand-list reply is handled; other method tags are ignored.
		if(metodo.equalsIgnoreCase(MethodTagEnum.LISTA_BANDEIRAS.getDescription())){
            LogUtil.d(getClass().getSimpleName(), getClass().getSimpleName()+" -> retornoVolleyCallback() -> "+metodo+" -> retorno = "+retorno);
			// The next line reads AppSession.listaBandeirasCartoes as the parsed result.
			ParserJsonWS.listaBandeiras(retorno);
			this.listaBandeiras = AppSession.listaBandeirasCartoes;
			this.treatmentReturn();
		}
	}
    
    /**
     * Tratar o retorno.
     */
    private void treatmentReturn() {
    	// A non-empty list starts the icon chain at position 0; rows appear only as icons arrive.
    	if(this.existeLista()){
    		this.loadBitmapUrl(0);
    	}else{
			// No brands means no spinner and no picker; a brand can then come only from
			// notificacaoPadrao with a drawable.
			this.loadPadraoBandeira.setVisibility(View.GONE);
    		this.horizontalScrollView.setVisibility(View.GONE);
    	}
	}

	@Override
	public void erroVolleyCallback(final String metodo, final String retorno) {
		LogUtil.d(getClass().getSimpleName(), getClass().getSimpleName()+ " -> erroVolleyCallback: " + metodo+" | erro = "+retorno);
    	// Any dialog still showing is dismissed first so only one is kept in
    	// AppSession.dialogAtual.
    	if(AppSession.dialogAtual != null){
    		if(AppSession.dialogAtual.isVisible()){
    			AppSession.dialogAtual.dismiss();
    		}
    		AppSession.dialogAtual = null;
    	}
    	
    	// A null fragment manager means the fragment is detached, and then no dialog is shown.
    	if(this.getFragmentManager() != null){
    		AppSession.dialogAtual = DialogValidacao.newInstance(this.getResources().getString(R.string.titulo_dialog), retorno);
        	AppSession.dialogAtual.show(this.getFragmentManager(), "missiles");
        	this.relativeLayoutBandeiraCartao.setVisibility(View.GONE);
    	}
	}
	
	/**
	 * 0 unlocks and 1 locks the three fields and the Up button. Other values do nothing.
	 */
	private void setBloqueioCampos(final int i){
		switch (i) {
			case 0:
					this.editTextCodSeguranca.setEnabled(true);
					this.editTextNumeroCartao.setEnabled(true);
					this.editTextVencimento.setEnabled(true);
					this.isBloqueioTela = false;
				break;
			case 1:
					this.editTextCodSeguranca.setEnabled(false);
					this.editTextNumeroCartao.setEnabled(false);
					this.editTextVencimento.setEnabled(false);
					this.isBloqueioTela = true;
				break;

			default:
				break;
		}
	}
    
	private boolean existeLista(){
        // Null and empty both count as having no list.
        return (this.listaBandeiras != null && !this.listaBandeiras.isEmpty());
	}
	
	@Override public void onStop() {
		super.onStop();
		// Reports the activity stop to the same tracker used in onResume.
		AppSession.getEasyTrackerAnalytics().activityStop(getActivity());
	}
}
