/*
 * Shows the last introduction screen, which offers login and sign-up, and opens a gateway session
 * on each resume, storing the reply in AppSession. Every screen it opens uses request code 1000,
 * and onActivityResult reads their result codes to chain the next screen. 1001 goes to the home
 * screen and finishes the host, 1002 opens login, 1003 opens card entry with tipo 4, and 1004
 * opens sign-up. Failed web calls are only logged.
 */
package br.com.renvavex.mobpark.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.util.LogUtil;
import br.com.renvavex.mobpark.util.MethodTagEnum;
import br.com.renvavex.mobpark.util.delegation.AppSession;
import br.com.renvavex.mobpark.view.AdicionarCartaoActivity;
import br.com.renvavex.mobpark.view.CadastroActivity;
import br.com.renvavex.mobpark.view.HomeActivity;
import br.com.renvavex.mobpark.view.LoginActivity;
import br.com.renvavex.mobpark.view.callback.VolleyCallback;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;

/**
 * Tela Introducao - Passo 4.
 */
public class IntroducaoPasso4Fragment extends Fragment implements View.OnClickListener, VolleyCallback {
    
    /**
     * Var arguments.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * RootView.
     */
    private static View rootView = null;
    /**
     * Var position viewPage.
     */
    private static int POSITION_VEIWPAGE = 0;
    
    private Button btLoginIntroducao;
    private Button btCadastroIntroducao;
    private Button btFbIntroducao;
    
    /**
     * Cria instancia IntroducaoPasso4Fragment.
     * 
     * @param sectionNumber
     *            secao atual
     * @return IntroducaoPasso4Fragment
     */
    public static IntroducaoPasso4Fragment newInstance(int sectionNumber) {
        IntroducaoPasso4Fragment fragment = new IntroducaoPasso4Fragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        rootView = inflater.inflate(R.layout.fragment_introducao_passo4, container, false);
        
        btLoginIntroducao = (Button) rootView.findViewById(R.id.btLoginIntroducao);
        btCadastroIntroducao = (Button) rootView.findViewById(R.id.btCadastroIntroducao);
        btFbIntroducao = (Button) rootView.findViewById(R.id.btFbIntroducao);
        
        btLoginIntroducao.setOnClickListener(this);
        btCadastroIntroducao.setOnClickListener(this);
        btFbIntroducao.setOnClickListener(this);
        
        return rootView;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        AppSession.getEasyTrackerAnalytics().set("&cd", getClass().getSimpleName());
        AppSession.getEasyTrackerAnalytics().send(MapBuilder.createAppView().build());
        
        // Runs on every resume, so returning from a child screen opens a fresh session.
        iniciarSessao();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Result 1000 is ignored, and codes with no case below do nothing either.
        if (resultCode != 1000) {
            
            if (resultCode == 1001) {
                
                // The host activity is finished right after home starts, so back navigation does
                // not return to the introduction.
                startActivityForResult(new Intent(getActivity(), HomeActivity.class), 1000);
                getActivity().finish();

            } else if (resultCode == 1002) {
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1000);
                
            } else if (resultCode == 1003) {
                Intent it = new Intent(getActivity(), AdicionarCartaoActivity.class);
                // The card screen gets tipo 4 here, while the card list screen sends 3.
                it.putExtra("tipo", 4);
                
                startActivityForResult(it, 1000);
                
            } else if (resultCode == 1004) {
                startActivityForResult(new Intent(getActivity(), CadastroActivity.class), 1000);
            }
            
        }
    }
    
    @Override
    public void onClick(View v) {
        // Only the login and sign-up buttons have cases; both use request code 1000 so their
        // results come back to onActivityResult.
        switch (v.getId()) {
        
        case R.id.btLoginIntroducao:
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1000);
            break;
        
        case R.id.btCadastroIntroducao:
            startActivityForResult(new Intent(getActivity(), CadastroActivity.class), 1000);
            break;
        }
        
    }
    
    @Override
    public void onStop() {
        super.onStop();
        AppSession.getEasyTrackerAnalytics().activityStop(getActivity());
    }
    
    /**
     * Inicia sessao com o gateway.
     */
    private void iniciarSessao() {
        AppSession.controllerWebService.sessao(this, getActivity());
    }
    
    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        
        // Only the SESSAO reply is handled; its JSON is parsed into the class of the current
        // AppSession.sessionGatewayMethods, which must therefore be non-null.
        if (tag.equalsIgnoreCase(MethodTagEnum.SESSAO.getDescription())) {
            LogUtil.d(getClass().getSimpleName(), getClass().getSimpleName() + " -> retornoVolleyCallback() -> " + tag + " -> retorno = " + retorno);
            
            AppSession.sessionGatewayMethods = new Gson().fromJson(retorno, AppSession.sessionGatewayMethods.getClass());
            
        }
        
    }
    
    @Override
    public void erroVolleyCallback(String tag, String erro) {
        // Errors are only logged; nothing on screen changes.
        LogUtil.d(getClass().getSimpleName(), " -> erroVolleyCallback: " + tag + " | erro = " + erro);
        
    }
    
}
