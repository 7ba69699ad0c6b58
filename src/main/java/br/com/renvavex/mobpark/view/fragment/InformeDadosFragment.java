/*
 * Lets a user type or scan a parking card number, query it through the web service, and see the
 * returned payment details. Typed text and scan results both set flagQrCode, and isFlags turns
 * that flag into isConclui, the button state and which hint or detail views show. All web replies
 * come back through one VolleyCallback. For a logged-in user, the SESSAO reply stores the gateway
 * session and starts a login, and the LOGIN reply updates the local user record. The
 * VALIDAR_CARTAO reply parses the card, ends the loading state and draws the details. Errors other
 * than LOGIN reset the loading state and show an error dialog.
 */
package br.com.renvavex.mobpark.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.controller.ParserJsonWS;
import br.com.renvavex.mobpark.model.CartaoNepos;
import br.com.renvavex.mobpark.model.entity.Usuario;
import br.com.renvavex.mobpark.util.LogUtil;
import br.com.renvavex.mobpark.util.MethodTagEnum;
import br.com.renvavex.mobpark.util.Util;
import br.com.renvavex.mobpark.util.delegation.AppSession;
import br.com.renvavex.mobpark.view.HomeActivity;
import br.com.renvavex.mobpark.view.LeituraQRCodeActivity;
import br.com.renvavex.mobpark.view.callback.VolleyCallback;
import br.com.renvavex.mobpark.view.component.DialogAlerta;
import br.com.renvavex.mobpark.view.component.DialogValidacao;
import br.com.renvavex.mobpark.view.component.ViewDetalhamentoPagamento;
import br.com.renvavex.mobpark.view.observice.ObServiceCadastro;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;

/**
 * Informe Dados Fragment realiza consulta de saldo a partir do cartao de estacionamento.
 */
public class InformeDadosFragment extends Fragment implements View.OnClickListener, ObServiceCadastro, VolleyCallback {
    
    private static final String ARG_SECTION_NUMBER = "section_number";
    private EditText editTextNumCartaoEstacionamento;
    private Button btConsultarCartao;
    private ImageView loadPadrao;
    /**
     * Set when the typed or scanned number is good enough to query; isFlags derives isConclui and
     * the screen state from it.
     */
    private boolean flagQrCode = false;
    /**
     * Gate for the query button in onClick, kept equal to flagQrCode by isFlags.
     */
    private boolean isConclui = false;
    private Button buttonAddCpf;
    private ImageButton imageButtonQRCode;
    private ImageView logo;
    private RelativeLayout alertQrCode;
    private LinearLayout linearLayoutDetalhePagamento;
    private ViewDetalhamentoPagamento viewDetalhamentoPagamento;
    /**
     * Last card parsed from a VALIDAR_CARTAO reply; stays null until a query succeeds, and
     * ativeDetalhePagamento builds the detail view only when it is set.
     */
    private CartaoNepos cartaoNepos = null;
    /**
     * Phone number with its mask stripped by efetuarLogin; the LOGIN reply writes it to the stored
     * user and skips it while it is still null.
     */
    private String mCelular;
    private String mSenha = "";
    private boolean bloqueioTela = false;
    
    /**
     * Cria instancia.
     * 
     * @param sectionNumber
     *            secao
     * @return InformeDadosFragment
     */
    public static InformeDadosFragment newInstance(int sectionNumber) {
        InformeDadosFragment fragment = new InformeDadosFragment();
        Bundle args = new Bundle();
        // onAttach reads this argument back, so instances must come from here and not from the
        // bare constructor.
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_informeosdados, container, false);
        
        alertQrCode = (RelativeLayout) rootView.findViewById(R.id.alertQrCode);
        imageButtonQRCode = (ImageButton) rootView.findViewById(R.id.imageButtonQRCode);
        editTextNumCartaoEstacionamento = (EditText) rootView.findViewById(R.id.editTextNumCartaoEstacionamento);
        btConsultarCartao = (Button) rootView.findViewById(R.id.btConsultarCartao);
        loadPadrao = (ImageView) rootView.findViewById(R.id.loadPadrao);
        linearLayoutDetalhePagamento = (LinearLayout) rootView.findViewById(R.id.linearLayoutDetalhePagamento);
        logo = (ImageView) rootView.findViewById(R.id.logo);
        
        imageButtonQRCode.setOnClickListener(this);
        btConsultarCartao.setOnClickListener(this);
        alertQrCode.setOnClickListener(this);
        
        // The watcher is created with type code 0, the one code isValidarForm acts on.
        editTextNumCartaoEstacionamento.addTextChangedListener(Util.wrapperEditText(0, this));
        
        // Only for a logged-in user: starts the SESSAO call, whose reply chains into efetuarLogin.
        if (AppSession.isUsuarioLogado) {
            iniciarSessao();
        }
        
        // Applies the initial state: flagQrCode starts false, so the button is disabled and the QR
        // hint and scan button are visible; this needs the views bound above.
        isFlags();
        
        // Reused for every query; ativeDetalhePagamento asks it for a view of the current card
        // each time.
        viewDetalhamentoPagamento = new ViewDetalhamentoPagamento(getActivity());
        
        // Shows a message left pending in AppSession by earlier service calls.
        checkExisteMsgWs();
            
        return rootView;
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Tags the analytics screen with the class's simple name, then sends an app-view hit for
        // it.
        AppSession.getEasyTrackerAnalytics().set("&cd", getClass().getSimpleName());
        AppSession.getEasyTrackerAnalytics().send(MapBuilder.createAppView().build());
    }
    
    @Override
    public void onAttach(Activity activity) {
        // The host must be a HomeActivity; it is told the section number stored by newInstance.
        super.onAttach(activity);
        ((HomeActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
    }
    
    public void onClickAtiveQRCode() {
        // Request code 100 is what onActivityResult checks to recognise the scanner's reply.
        startActivityForResult(new Intent(getActivity(), LeituraQRCodeActivity.class), 100);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imageButtonQRCode:
        case R.id.alertQrCode:
            onClickAtiveQRCode();
            break;
        
        case R.id.btConsultarCartao:
            // Clicks do nothing until isFlags marks the input complete; then the keyboard is
            // hidden, the loading state shown and the query sent.
            if (isConclui) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editTextNumCartaoEstacionamento.getWindowToken(), 0);
                ativeLoad();
                validarCartaoNepos();
            }
            break;
        }
    }
    
    @Override
    public void notificacaoCadastro(String msg, int retorno) {
        isValidarForm(msg, retorno);
    }
    
    /**
     * Only type 0 is handled: text longer than two characters enables the query, so "123" enables
     * it and "12" disables it; other types leave flagQrCode as is, and isFlags reapplies the state
     * either way.
     */
    public void isValidarForm(String s, int tipo) {
        
        switch (tipo) {
        case 0:
            if (s.length() > 2) {
                flagQrCode = true;
            } else {
                flagQrCode = false;
            }
            break;
        }
        
        isFlags();
    }
    
    /**
     * Ready hides the QR hint and scan button and enables the query; not ready also hides earlier
     * payment details and brings the logo back.
     */
    private boolean isFlags() {
        boolean flag = false;
        if (flagQrCode) {
            isConclui = true;
            btConsultarCartao.startAnimation(AppSession.alphaUp);
            alertQrCode.setVisibility(View.GONE);
            imageButtonQRCode.setVisibility(View.GONE);
            btConsultarCartao.setEnabled(true);
        } else {
            isConclui = false;
            btConsultarCartao.startAnimation(AppSession.alphaDow);
            alertQrCode.setVisibility(View.VISIBLE);
            imageButtonQRCode.setVisibility(View.VISIBLE);
            linearLayoutDetalhePagamento.setVisibility(View.GONE);
            logo.setVisibility(View.VISIBLE);
            btConsultarCartao.setEnabled(false);
        }
        return flag;
    }
    
    /**
     * Locks the drawer toggle, the input and the button while a query runs; desativarLoad undoes
     * each step on both the success and the error reply.
     */
    private void ativeLoad() {
        NavigationDrawerFragment.mDrawerToggle.setDrawerIndicatorEnabled(false);
        editTextNumCartaoEstacionamento.setEnabled(false);
        btConsultarCartao.setText("");
        btConsultarCartao.setEnabled(false);
        loadPadrao.setVisibility(View.VISIBLE);
        // The sprite is set as the background so it can be cast to AnimationDrawable and started.
        loadPadrao.setBackgroundResource(R.drawable.sprite_load);
        AnimationDrawable frameAnimation = (AnimationDrawable) loadPadrao.getBackground();
        frameAnimation.start();
    }
    
    private void desativarLoad() {
        NavigationDrawerFragment.mDrawerToggle.setDrawerIndicatorEnabled(true);
        editTextNumCartaoEstacionamento.setEnabled(true);
        // The view's own resources, so a reply that comes after the section was left still
        // gives the drawer back.
        btConsultarCartao.setText(R.string.bt_informeosdados_texto);
        btConsultarCartao.setEnabled(true);
        loadPadrao.setVisibility(View.GONE);
    }
    
    private void ativeDetalhePagamento() {
        linearLayoutDetalhePagamento.setVisibility(View.VISIBLE);
        logo.setVisibility(View.GONE);
        if(cartaoNepos != null){
            View view = viewDetalhamentoPagamento.init(cartaoNepos);
            // Old children are removed first so repeated queries show one detail view instead of a
            // stack.
            linearLayoutDetalhePagamento.removeAllViews();
            linearLayoutDetalhePagamento.addView(view);
        }
    }
    
    private void validarCartaoNepos() {
        // The number is sent as shown in the field, including any formatting applied to a scanned
        // code.
        String idCartaoNepos = editTextNumCartaoEstacionamento.getText().toString();

      AppSession.controllerWebService.validarCartaoNepos(idCartaoNepos, this, getActivity());
    }
    
    private void efetuarLogin() {
        // preencher dados de autenticacao
        mCelular = AppSession.usuarioLogado.getCelular().toString();
        mSenha = AppSession.usuarioLogado.getSenha().toString();
        
        // retira marcara do celular
        mCelular = mCelular.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll(" ", "").replaceAll("[)]", "");

        // Stripping turns "(11) 98765-4321" into "11987654321"; the stripped phone stays in
        // mCelular for the LOGIN reply, and the parameters go phone first, then password.
        String[] params = new String[] {mCelular, mSenha};
        AppSession.controllerWebService.login(params, this, getActivity());
    }
    
    private void checkExisteMsgWs() {
        // A pending message is shown once as an alert, then cleared so the next view does not
        // repeat it.
        if (!AppSession.msgControleServico.equalsIgnoreCase("")) {
            AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.titulo_dialog), AppSession.msgControleServico);
            AppSession.dialogAtual.show(getFragmentManager(), "missiles");
            AppSession.msgControleServico = "";
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scanner started with code 100 is handled; any other request just shows the QR
        // hint again.
        if (requestCode == 100) {
            // Result 404 from the scanner is the failed-read path: an alert built with the
            // logged-in user's name is shown, and the form is re-evaluated from the current text.
            if (resultCode == 404) {
                AppSession.dialogAtual = DialogAlerta.newInstance(getString(R.string.titulo_dialog), String.format(getString(R.string.msg_erro_leitura_qrcode),
                        AppSession.usuarioLogado.getName()));
                AppSession.dialogAtual.show(getFragmentManager(), "missiles");
                AppSession.msgControleServico = "";
                alertQrCode.setVisibility(View.VISIBLE);
                isValidarForm(editTextNumCartaoEstacionamento.getText().toString(), 0);
            } else if (data != null) {
                String codigo = data.getStringExtra("LT_QRCode");
                // A 10-character code is used as is; any other length goes through
                // Util.mostrarNumeroCartao before it fills the field.
                if(codigo.length() != 10){
                    codigo = Util.mostrarNumeroCartao(codigo);
                }
                editTextNumCartaoEstacionamento.setText(codigo);
                // A scanned code marks the form ready directly, without the length rule of
                // isValidarForm.
                flagQrCode = true;
                isFlags();
                alertQrCode.setVisibility(View.GONE);
            } else {
                // With no data and no 404 code, the hint is shown again and nothing else changes.
                alertQrCode.setVisibility(View.VISIBLE);
            }
        } else {
            alertQrCode.setVisibility(View.VISIBLE);
        }
        
    }
    
    /**
     * The reply arrives in retornoVolleyCallback under the SESSAO tag.
     */
    private void iniciarSessao() {
        AppSession.controllerWebService.sessao(this, getActivity());
    }
    
    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        // Replies are routed by tag, compared without regard to case; other tags are ignored.
        if (tag.equalsIgnoreCase(MethodTagEnum.SESSAO.getDescription())) {
            LogUtil.d(getClass().getSimpleName(), getClass().getSimpleName() + " -> retornoVolleyCallback() -> " + tag + " -> retorno = " + retorno);
            
            // Gson takes its target class from the current AppSession.sessionGatewayMethods, so
            // that field must already hold an object before this reply.
            AppSession.sessionGatewayMethods = new Gson().fromJson(retorno, AppSession.sessionGatewayMethods.getClass());
            
            // Once the section is left there is no activity to log in with; the next Pay parking
            // view starts the session again.
            if (getActivity() == null) {
                return;
            }
            // Chains into the LOGIN call with the stored credentials.
            efetuarLogin();
            
        } else if (tag.equalsIgnoreCase(MethodTagEnum.LOGIN.getDescription())) {
            LogUtil.d(getClass().getSimpleName(), getClass().getSimpleName() + " -> retornoVolleyCallback() -> " + tag + " -> retorno = " + retorno);
            
            // The local user record is looked up first; with no match nothing is stored.
            Usuario user = AppSession.gerenciadorDB.checkLogin(AppSession.usuarioLogado);
            if (user != null) {
                
                // This is the same object as AppSession.usuarioLogado, so the changes reach the
                // session user before it is saved.
                Usuario userAlterado = AppSession.usuarioLogado;
                
                userAlterado.setId(user.getId());
                userAlterado.setLogado(1);
                if (mCelular != null) {
                    userAlterado.setCelular(mCelular);
                }
                if (mSenha != null) {
                    userAlterado.setSenha(mSenha);
                }

                AppSession.gerenciadorDB.updateUsuario(userAlterado);
                
                AppSession.usuarioLogado = userAlterado;
            }
            
        }  else if (tag.equalsIgnoreCase(MethodTagEnum.VALIDAR_CARTAO.getDescription())) {
            LogUtil.d(getClass().getSimpleName(),"InformeDadosFragment -> retornoVolleyCallback() -> VALIDAR_CARTAO -> retorno = " + retorno);
            // Parsing comes before the loading state ends, and the detail view is drawn from this
            // result.
            cartaoNepos = ParserJsonWS.validarCartaoNepos(retorno);
            desativarLoad();
            ativeDetalhePagamento();
        
        }
        
    }
    
    @Override
    public void erroVolleyCallback(String tag, String erro) {
        LogUtil.d(getClass().getSimpleName(), getClass().getSimpleName() + " -> erroVolleyCallback: " + tag + " | erro = " + erro);
        
        // LOGIN failures are only logged; any other failure replaces the open dialog with an error
        // dialog.
        if (!tag.equalsIgnoreCase(MethodTagEnum.LOGIN.getDescription())) {
            if (AppSession.dialogAtual != null) {
                if (AppSession.dialogAtual.isVisible()) {
                    AppSession.dialogAtual.dismiss();
                }
                AppSession.dialogAtual = null;
            }
            // Skipped when the fragment is detached and has no fragment manager.
            if (getFragmentManager() != null) {
                AppSession.dialogAtual = DialogValidacao.newInstance(getString(R.string.titulo_dialog_erro), erro);
                AppSession.dialogAtual.show(getFragmentManager(), "missiles");
            }
            // desativarLoad enables the button, then re-evaluation disables it again unless the
            // text still passes the length rule.
            desativarLoad();
            isValidarForm(editTextNumCartaoEstacionamento.getText().toString(), 0);
        }
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // Stops the analytics session for the host activity.
        AppSession.getEasyTrackerAnalytics().activityStop(getActivity());
    }
    
    
}
