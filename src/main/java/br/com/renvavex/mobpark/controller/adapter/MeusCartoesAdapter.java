/*
 * Lists the user's saved cards, one row per Cartao, with the brand image decoded from the card's
 * Base64 data and the last four characters of its masked number. A row's remove button does not
 * change the list. It reports the row's position to the ObServicePadrao observer under the
 * "remove" action, so removing the card and refreshing the list are left to that observer.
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
import android.widget.TextView;

import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.model.entity.Cartao;
import br.com.renvavex.mobpark.view.observice.ObServicePadrao;

import java.util.ArrayList;
import java.util.List;

public class MeusCartoesAdapter extends BaseAdapter {

    public List<Cartao> listaCartaos = new ArrayList<Cartao>();
    public List<Cartao> listaBandeiras = new ArrayList<Cartao>();
    public Activity activity;
    private ObServicePadrao obServicePadrao;

    public MeusCartoesAdapter(Activity activity, List<Cartao> lista, ObServicePadrao obsPadrao) {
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
        // Each call inflates a new row and leaves convertView unused.
        View view = View.inflate(activity, R.layout.item_meus_cartoes, null);
        TextView item_codigo = (TextView) view.findViewById(R.id.item_codigo);
        ImageButton item_remove = (ImageButton) view.findViewById(R.id.item_remove);
        ImageView item_icon = (ImageView) view.findViewById(R.id.item_icon);


        // Base64.decode throws IllegalArgumentException on malformed text; bytes that decode but
        // are not an image make decodeByteArray return null, and the unknown-brand drawable is
        // shown instead.
        byte[] decodedString = Base64.decode(cartao.getImageBase64(), Base64.DEFAULT);
        Bitmap bmp = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        if (bmp != null) {
            item_icon.setImageBitmap(bmp);
        } else {
            item_icon.setImageResource(R.drawable.desconhecido_bandeira_cartao);
        }

        String numeroCartao = cartao.getMascaraCartao();
        // Keeps only the last four characters; for example, a 19-character mask gives
        // substring(15, 19). A mask shorter than four characters makes substring throw.
        String txtExibirCartao = numeroCartao.substring((numeroCartao.length() - 4), numeroCartao.length());
        item_codigo.setText(txtExibirCartao);

        item_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the final parameter captured when this row was built, so it refers
                // to the list order at that time.
                obServicePadrao.notificacaoPadrao("remove", position, "", 0);
            }
        });
        return view;
    }
}
