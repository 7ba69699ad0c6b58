/*
 * Lists the logged-in user's saved payment cards from the local database and lets the user add or
 * remove one. The adapter and listCartaos share one list, so the position passed to
 * notificacaoPadrao indexes the card to remove. Removal waits for a yes/no dialog whose answer
 * comes back in simDialogNotification or naoDialogNotification. Adding opens
 * AdicionarCartaoActivity and reloads the list when it returns 1001.
 */
package br.com.renvavex.mobpark.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.controller.adapter.MeusCartoesAdapter;
import br.com.renvavex.mobpark.model.entity.Cartao;
import br.com.renvavex.mobpark.util.LogUtil;
import br.com.renvavex.mobpark.util.delegation.AppSession;
import br.com.renvavex.mobpark.view.AdicionarCartaoActivity;
import br.com.renvavex.mobpark.view.HomeActivity;
import br.com.renvavex.mobpark.view.component.DialogSimOuNao;
import br.com.renvavex.mobpark.view.observice.ObServicePadrao;

import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the adapter's notifications and the confirmation dialog's yes/no answers.
 */
public class MeusCartoesCreditoFragment extends Fragment implements View.OnClickListener, ObServicePadrao, DialogSimOuNao.NotificationDialog {
    
    private Button btAddNovoCartao;
    private ListView listViewMeusCartoes;
    private MeusCartoesAdapter meusCartoesAdapter;
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Holds the instance whose view was created last, so other code can notify it through this
     * static field.
     */
    public static ObServicePadrao obServicePadrao = null;
    /**
     * Starts empty so the adapter has a list before the first load.
     */
    private List<Cartao> listCartaos = new ArrayList<Cartao>();
    /**
     * Card picked for removal, held until the dialog's answer arrives.
     */
    private Cartao removeCartao;
    
    /**
     * Cria instancia.
     * 
     * @param sectionNumber
     *            secao
     * @return MeusCartoesCreditoFragment
     */
    public static MeusCartoesCreditoFragment newInstance(int sectionNumber) {
        MeusCartoesCreditoFragment fragment = new MeusCartoesCreditoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }
    
    public MeusCartoesCreditoFragment() {
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View rootView = inflater.inflate(R.layout.fragment_meuscartoescreditos, container, false);
        
        listViewMeusCartoes = (ListView) rootView.findViewById(R.id.listViewMeusCartoes);
        btAddNovoCartao = (Button) rootView.findViewById(R.id.btAddNovoCartao);
        meusCartoesAdapter = new MeusCartoesAdapter(getActivity(), listCartaos, this);
        listViewMeusCartoes.setAdapter(meusCartoesAdapter);
        
        btAddNovoCartao.setOnClickListener(this);
        
        // Loading needs the adapter created above, because the result is pushed into it.
        getListaCartoes();
        
        obServicePadrao = this;
        
        return rootView;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        AppSession.getEasyTrackerAnalytics().set("&cd", getClass().getSimpleName());
        AppSession.getEasyTrackerAnalytics().send(MapBuilder.createAppView().build());
    }
    
    private void getListaCartoes() {
        try {
            String globalId = AppSession.usuarioLogado.getGlobalId();
            // Loads cards for the session user's global id; any exception, for example with no
            // session user, is caught and logged below.
            listCartaos = AppSession.gerenciadorDB.listCartao(globalId);
            
            // A null result keeps the previous list and button state.
            if (listCartaos != null) {
                // The adapter keeps its own reference, so the new list must be handed to it too,
                // or the view would show the old list and positions would not match listCartaos.
                meusCartoesAdapter.listaCartaos = listCartaos;
                meusCartoesAdapter.notifyDataSetChanged();
                
                // botao de novo cartao some quando ja ha mais de dois cartoes
                if (meusCartoesAdapter.listaCartaos.size() > 2) {
                    // So with two cards the button shows, and loading a third hides it.
                    btAddNovoCartao.setVisibility(View.GONE);
                } else {
                    btAddNovoCartao.setVisibility(View.VISIBLE);
                }
                
            }
        } catch (Exception e) {
            LogUtil.e(getClass().getSimpleName(), " getListaCartoes() -> Erro: " + e.getMessage());
        }
    }
    
    @Override
    public void onAttach(Activity activity) {
        // The host must be a HomeActivity; it is given the section number stored by newInstance.
        super.onAttach(activity);
        ((HomeActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
    }
    
    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
        
        case R.id.btAddNovoCartao:
            
            Intent it = new Intent(getActivity(), AdicionarCartaoActivity.class);
            // The card screen gets tipo 3 here, while the introduction sends 4.
            it.putExtra("tipo", 3);
            
            startActivityForResult(it, 1000);
            
            break;
        }
        
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only result 1001 from the card screen reloads the list; other results leave it as is.
        if (resultCode == 1001) {
            getListaCartoes();
        }
        
    }
    
    @Override
    public void notificacaoPadrao(String msg, int retorno, String flagCode, int flagDrawable) {
        // For a "remove" message, retorno is a position in listCartaos and must be in range; the
        // card is deleted only after the dialog is confirmed.
        if (msg.equalsIgnoreCase("remove")) {
            removeCartao = listCartaos.get(retorno);
            
            DialogSimOuNao dialogSimOuNao = DialogSimOuNao.newInstance(getString(R.string.titulo_dialog), getString(R.string.text_dialog_remove_catao));
            // This fragment receives the answer, and the dialog is kept in AppSession.dialogAtual
            // so either answer can close it.
            dialogSimOuNao.setNotificationDialog(this);
            AppSession.dialogAtual = dialogSimOuNao;
            AppSession.dialogAtual.show(getFragmentManager(), "");
        }
    }
    
    @Override
    public void simDialogNotification() {
        try {
            // Deletes by the stored card's id, then reloads so the list and the add button reflect
            // the removal.
            AppSession.gerenciadorDB.excluirCartao(removeCartao.getId());
            getListaCartoes();
            
            // The dialog closes only after a successful delete; if anything throws, the error is
            // logged and the dialog stays open.
            if (AppSession.dialogAtual != null) {
                if (AppSession.dialogAtual.isVisible()) {
                    AppSession.dialogAtual.dismiss();
                }
                AppSession.dialogAtual = null;
            }
            
        } catch (Exception e) {
            LogUtil.e(getClass().getSimpleName(), " -> simDialogNotification() -> Exception: " + e.getMessage());
        }
    }
    
    @Override
    public void naoDialogNotification() {
        // Declining only closes the dialog; removeCartao keeps its value until the next remove
        // request.
        if (AppSession.dialogAtual != null) {
            if (AppSession.dialogAtual.isVisible()) {
                AppSession.dialogAtual.dismiss();
            }
            AppSession.dialogAtual = null;
        }
    }
    
    @Override
    public void onStop() {
        super.onStop();
        AppSession.getEasyTrackerAnalytics().activityStop(getActivity());
    }
    
}
