/*
 * Shows the payment history as an expandable list: each group is a month from GrupoHistorico with
 * its payment count, and each child row is one Pagamento from that group's list. A child's resend
 * button asks AppSession.controllerWebService for the receipt, passing this adapter as the
 * VolleyCallback, and the callbacks then replace whatever dialog is held in AppSession.dialogAtual
 * with a success or error dialog. The activity is cast to HomeActivity whenever a dialog is shown,
 * so it must be one.
 */
package br.com.renvavex.mobpark.controller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.model.GrupoHistorico;
import br.com.renvavex.mobpark.model.Pagamento;
import br.com.renvavex.mobpark.util.LogUtil;
import br.com.renvavex.mobpark.util.delegation.AppSession;
import br.com.renvavex.mobpark.view.HomeActivity;
import br.com.renvavex.mobpark.view.callback.VolleyCallback;
import br.com.renvavex.mobpark.view.component.DialogAlerta;
import br.com.renvavex.mobpark.view.component.DialogSerieRPS;
import br.com.renvavex.mobpark.view.component.DialogValidacao;

import java.util.ArrayList;
import java.util.List;

public class HistoricoPagamentoAdapter extends BaseExpandableListAdapter implements VolleyCallback {

    public Activity activity;

    public List<GrupoHistorico> listGrupoHistorico = new ArrayList<GrupoHistorico>();
    /**
     * Holds only the child list of the group most recently rendered by getChildView; each call
     * overwrites it.
     */
    private List<Pagamento> listChildHistorico = new ArrayList<Pagamento>();

    public HistoricoPagamentoAdapter(Activity pActivity, List<GrupoHistorico> listGrupoHistorico) {
        super();
        this.activity = pActivity;
        this.listGrupoHistorico = listGrupoHistorico;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        listChildHistorico = listGrupoHistorico.get(groupPosition).getListHistorico();
        final Pagamento pagamento = listChildHistorico.get(childPosition);

        View v = View.inflate(activity, R.layout.item_historico_child, null);

        final TextView textviewDataPagamento = (TextView) v.findViewById(R.id.textviewDataPagamento);
        final TextView textviewValorPago = (TextView) v.findViewById(R.id.textviewValorPago);
        final TextView textviewNBilhete = (TextView) v.findViewById(R.id.textviewNBilhete);
        final TextView textviewHorarioEntrada = (TextView) v.findViewById(R.id.textviewHorarioEntrada);
        final TextView textviewPermanencia = (TextView) v.findViewById(R.id.textviewPermanencia);
        final TextView textviewHorarioPagamento = (TextView) v.findViewById(R.id.textviewHorarioPagamento);
        final TextView textviewMaquinaEntrada = (TextView) v.findViewById(R.id.textviewMaquinaEntrada);
        final TextView textviewCartaoCredito = (TextView) v.findViewById(R.id.textviewCartaoCredito);
        final TextView textviewSeriRPS = (TextView) v.findViewById(R.id.textviewSeriRPS);
        Button buttonRPS = (Button) v.findViewById(R.id.buttonSerieRPS);
        Button buttonReeviarRps = (Button) v.findViewById(R.id.buttonReenviarRPS);

        String dataPagamento = pagamento.getHoraPagamento();
        // horaPagamento and horaEntrada are expected as date and time separated by a space; fewer
        // parts throw ArrayIndexOutOfBoundsException. The date part is shown alone, and the time
        // part is cut to its first five characters, so 14:35:20 is shown as 14:35.
        String[] dataPg = dataPagamento.split(" ");
        dataPagamento = dataPg[0];
        textviewDataPagamento.setText(dataPagamento);

        textviewValorPago.setText(pagamento.getValorPago());
        textviewNBilhete.setText(pagamento.getIdCartao());

        String entradaHora = pagamento.getHoraEntrada();
        entradaHora = entradaHora.split(" ")[1].substring(0, 5);
        textviewHorarioEntrada.setText(entradaHora);

        textviewPermanencia.setText(pagamento.getPeriodoTotal());

        // Reuses the split of horaPagamento from above for its time part.
        textviewHorarioPagamento.setText(dataPg[1].substring(0, 5));
        textviewMaquinaEntrada.setText(pagamento.getMaquinaEntrada());
        // TODO set valor pega do model
        textviewCartaoCredito.setText("??????????");
        textviewSeriRPS.setText(pagamento.getSerieRps());

        // The RPS series button only opens DialogSerieRPS and passes it no payment data.
        buttonRPS.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppSession.dialogAtual = new DialogSerieRPS();
                AppSession.dialogAtual.show(((HomeActivity) activity).getSupportFragmentManager(), "");
            }
        });

        // The captured pagamento belongs to this row, so each button resends the receipt for its
        // own payment.
        buttonReeviarRps.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                enviarComprovante(pagamento);
            }
        });

        return v;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Must agree with getChildView, which reads the same group's list.
        return listGrupoHistorico.get(groupPosition).getListHistorico().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return listGrupoHistorico.size();
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GrupoHistorico grupoHistorico = listGrupoHistorico.get(groupPosition);

        View v = View.inflate(activity, R.layout.item_historico_grupos, null);

        TextView mes = (TextView) v.findViewById(R.id.textviewMes);
        TextView total = (TextView) v.findViewById(R.id.textviewTotal);
        ImageView imageviewSeta = (ImageView) v.findViewById(R.id.imageviewSeta);

        mes.setText(grupoHistorico.getMes());
        total.setText(grupoHistorico.getTotal());

        // Picks the arrow drawable from the expanded state the list passes in, so it changes on
        // each expand or collapse.
        if (isExpanded) {
            imageviewSeta.setImageResource(R.drawable.icn_seta_mes_cima);

        } else {
            imageviewSeta.setImageResource(R.drawable.icn_seta_mes_baixo);
        }
        return v;
    }

    /**
     * Sends nothing when no user is logged in or the payment has no codLeitura; otherwise the
     * reading code is the only request parameter and the reply arrives in retornoVolleyCallback or
     * erroVolleyCallback.
     */
    public void enviarComprovante(Pagamento pagamento) {

        if (AppSession.usuarioLogado != null) {
            if (pagamento.getCodLeitura() != null) {
                String idCodigoLeitura = pagamento.getCodLeitura();
                String[] params = { idCodigoLeitura };
                AppSession.controllerWebService.comprovantePagamento(params, this, activity);
            }
        }
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Returning false means tapping a child row does nothing as a list item, while its buttons
     * still receive clicks.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Ignores tag and the response body, so any successful reply shows the same fixed success
     * alert.
     */
    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        LogUtil.d(getClass().getSimpleName(), getClass().getSimpleName() + " -> retornoVolleyCallback() -> retorno = " + retorno);

        // FECHA O POP UP DE LOADING
        if (AppSession.dialogAtual != null) {
            if (AppSession.dialogAtual.isVisible()) {
                AppSession.dialogAtual.dismiss();
            }
            // Cleared even when the dialog was not visible, so no stale reference remains before
            // the alert replaces it.
            AppSession.dialogAtual = null;
        }

        AppSession.dialogAtual = DialogAlerta.newInstance(activity.getString(R.string.botao1_comprovante_pagamento), "RPS enviado com sucesso!");
        AppSession.dialogAtual.show(((HomeActivity) activity).getSupportFragmentManager(), "");

    }

    @Override
    public void erroVolleyCallback(String tag, String erro) {

        LogUtil.d(getClass().getSimpleName(), getClass().getSimpleName() + " -> erroVolleyCallback: " + tag + " | erro = " + erro);

        // Same replacement steps as the success path: dismiss a visible dialog, drop the
        // reference, then store and show the new one.
        if (AppSession.dialogAtual != null) {
            if (AppSession.dialogAtual.isVisible()) {
                AppSession.dialogAtual.dismiss();
            }
            AppSession.dialogAtual = null;
        }

        // The error text from the request becomes the dialog message under the generic error
        // title.
        AppSession.dialogAtual = DialogValidacao.newInstance(activity.getString(R.string.titulo_dialog_erro), erro);
        AppSession.dialogAtual.show(((HomeActivity) activity).getSupportFragmentManager(), "");

    }

}
