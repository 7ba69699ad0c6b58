/*
 * Feeds a ListView of settings rows from a list of ItemConfiguracao, each row showing an icon, a
 * title and an optional subtitle.
 */
package br.com.renvavex.mobpark.controller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.model.ItemConfiguracao;

import java.util.ArrayList;
import java.util.List;

public class ConfiguracaoAdapter extends BaseAdapter {

    public Activity activity;

    private List<ItemConfiguracao> lista = new ArrayList<ItemConfiguracao>();
    public String[] listMenu = new String[] {};

    /**
     * The given list is kept as is, not copied, so later changes to it appear after
     * notifyDataSetChanged.
     */
    public ConfiguracaoAdapter(Activity pActivity, List<ItemConfiguracao> list) {
	super();
	this.activity = pActivity;
	this.lista = list;
    }

    @Override
    public int getCount() {
	return lista.size();
    }

    @Override
    public Object getItem(int position) {
	return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ItemConfiguracao itemConfiguracao = (ItemConfiguracao) getItem(position);

	// A new row is inflated on every call and convertView is ignored, so rows are not recycled.
	View v = View.inflate(activity, R.layout.item_configuracao, null);

	ImageView item_icon = (ImageView) v.findViewById(R.id.item_icon);

	TextView item_titulo = (TextView) v.findViewById(R.id.item_titulo);
	TextView item_subtitulo = (TextView) v.findViewById(R.id.item_subtitulo);

	item_icon.setImageDrawable(itemConfiguracao.getIcon());
	item_titulo.setText(itemConfiguracao.getTitulo());

	// An empty subtitle sets its TextView to GONE so it takes no space in the row; getSubtitulo
	// must not return null here.
	if (itemConfiguracao.getSubtitulo().equalsIgnoreCase("")) {
	    item_subtitulo.setVisibility(View.GONE);

	} else {

	    item_subtitulo.setVisibility(View.VISIBLE);
	    item_subtitulo.setText(itemConfiguracao.getSubtitulo());

	}

	return v;
    }
}
