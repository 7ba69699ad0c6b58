/*
 * Supplies the rows of a menu list: each ItensMenu becomes a row inflated from one of two layouts,
 * depending on whether the item is active, with an icon picked by row position and the item's name
 * as its label. The adapter keeps the caller's list itself, so ativeMenu changes the active flags
 * on the caller's items; ativeMenu does not call notifyDataSetChanged, so the list only redraws
 * when something else refreshes it.
 */
package br.com.renvavex.mobpark.controller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.model.ItensMenu;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {

    private List<ItensMenu> lista = new ArrayList<ItensMenu>();
    public Activity activity;
    public String[] listMenu = {};

    public MenuAdapter(Activity activity, List<ItensMenu> lista) {
        this.activity = activity;
        this.lista = lista;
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
        // The row id is just the position, so an id names a slot in the list, not a particular
        // item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItensMenu itensMenu = (ItensMenu) getItem(position);
        View view;
        if (itensMenu.isAtivo()) {
            view = View.inflate(activity, R.layout.item_menu_on, null);
        } else {
            view = View.inflate(activity, R.layout.item_menu_off, null);
        }
        TextView item_menu = (TextView) view.findViewById(R.id.item_menu);
        ImageView item_icon = (ImageView) view.findViewById(R.id.item_icon);
        // Icons follow the position, not the item, so reordering the list changes which icon an
        // item gets; from position 5 on, the icon keeps whatever the layout defines.
        switch (position) {
            case 0:
                item_icon.setImageResource(R.drawable.icn_item_menu_pagar_estacionamento);
                break;
            case 1:
                item_icon.setImageResource(R.drawable.icn_item_menu_meus_cartoes);
                break;
            case 2:
                item_icon.setImageResource(R.drawable.icn_item_menu_historico);
                break;
            case 3:
                item_icon.setImageResource(R.drawable.ic_logo_shopping);
                break;
            case 4:
                item_icon.setImageResource(R.drawable.icn_item_menu_configuracoes);
                break;
        }
        item_menu.setText(itensMenu.getName().toString());
        return view;
    }


    /**
     * Makes exactly one item active: every flag is cleared first, then the chosen one is set.
     */
    public void ativeMenu(int position){
        for (int i = 0; i < lista.size(); i++) {
            if(lista.get(i).isAtivo()){
                lista.get(i).setAtivo(false);
            }
        }
        // A position outside the list throws IndexOutOfBoundsException after all flags have
        // already been cleared.
        lista.get(position).setAtivo(true);
    }

}
