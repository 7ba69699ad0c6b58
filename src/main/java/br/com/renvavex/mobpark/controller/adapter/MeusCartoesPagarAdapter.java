/*
 * Lists cards so the user can choose which one pays. Each row shows the brand image, the last four
 * characters of the masked number, and a radio-style marker and border that reflect the card's
 * isSelecionado flag. Tapping a row's selection area makes that card the only selected one:
 * removerSelecao clears every flag, the tapped card is flagged, the ObServicePadrao observer gets
 * "CARTAO" with the position, and notifyDataSetChanged redraws all rows. The selection lives on
 * the Cartao objects in the caller's list, so the caller sees it too.
 */
package br.com.renvavex.mobpark.controller.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.model.entity.Cartao;
import br.com.renvavex.mobpark.view.observice.ObServicePadrao;

import java.util.ArrayList;
import java.util.List;

public class MeusCartoesPagarAdapter extends BaseAdapter {

    public List<Cartao> listaCartaos = new ArrayList<>();
    public List<Cartao> listaBandeiras = new ArrayList<>();
    public Activity activity;
    private ObServicePadrao obServicePadrao;


    public MeusCartoesPagarAdapter(Activity activity, List<Cartao> lista, ObServicePadrao obsPadrao) {
        this.activity = activity;
        this.listaCartaos = lista;
        this.obServicePadrao = obsPadrao;
    }

    @Override
    public int getCount() {
        return listaCartaos.size();
    }

    @Override
    public Object getItem(int position) {
        return listaCartaos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Cartao cartao = (Cartao) getItem(position);
        View view = View.inflate(activity, R.layout.item_meus_cartoes_pagar, null);
        TextView item_codigo = (TextView) view.findViewById(R.id.item_codigo);
        ImageButton item_ativo = (ImageButton) view.findViewById(R.id.item_ativo);
        ImageView item_icon = (ImageView) view.findViewById(R.id.item_icon);
        RelativeLayout areaSelecaoCartao = (RelativeLayout) view.findViewById(R.id.areaSelecaoCartao);


        // Malformed Base64 throws IllegalArgumentException; bytes that are not an image give a
        // null bitmap and fall back to the unknown-brand drawable.
        byte[] decodedString = Base64.decode(cartao.getImageBase64(), Base64.DEFAULT);
        Bitmap bmp = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        if (bmp != null) {
            item_icon.setImageBitmap(bmp);
        } else {
            item_icon.setImageResource(R.drawable.desconhecido_bandeira_cartao);
        }

        // Selected and unselected rows differ only in the border drawable and the radio image,
        // both taken from the flag each time a row is bound.
        if (cartao.isSelecionado()) {
            areaSelecaoCartao.setBackgroundResource(R.drawable.borda_redonda_cor1_bg_cor7);
            item_ativo.setImageResource(R.drawable.radio_button_ativo);
        } else {
            areaSelecaoCartao.setBackgroundResource(R.drawable.borda_redonda_cor4_bg_cor7);
            item_ativo.setImageResource(R.drawable.radio_button_inativo);
        }

        String numeroCartao = cartao.getMascaraCartao();
        // Shows the last four characters, e.g. substring(15, 19) for a 19-character mask; a mask
        // under four characters throws.
        String txtExibirCartao = numeroCartao.substring((numeroCartao.length() - 4), numeroCartao.length());
        item_codigo.setText(txtExibirCartao);

        areaSelecaoCartao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing comes before setting the tapped card, because the loop would otherwise
                // also clear the card just chosen.
                removerSelecao();
                listaCartaos.get(position).setSelecionado(true);
                // The position is the one captured when the row was bound.
                obServicePadrao.notificacaoPadrao("CARTAO", position, "", 0);
                // Rebinds every row so the previously selected card loses its highlight and radio
                // mark.
                notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * Clears the flag on every card; if none is selected, nothing changes.
     */
    private void removerSelecao() {
        for (int i = 0; i < listaCartaos.size(); i++) {
            if (listaCartaos.get(i).isSelecionado())
                listaCartaos.get(i).setSelecionado(false);
        }
    }
}
