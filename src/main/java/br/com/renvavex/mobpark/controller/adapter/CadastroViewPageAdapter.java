/*
 * Supplies the three pages of the sign-up pager: step 1, step 2 and the card page. Each fragment
 * is built on first request and then kept. It gets whichever observer field is set on the adapter
 * at that moment, so the observers must be assigned before the pager first asks for that page.
 */
package br.com.renvavex.mobpark.controller.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import br.com.renvavex.mobpark.view.fragment.AdicionarCartaoFragment;
import br.com.renvavex.mobpark.view.fragment.CadastroPasso1Fragment;
import br.com.renvavex.mobpark.view.fragment.CadastroPasso2Fragment;
import br.com.renvavex.mobpark.view.observice.ObServiceAddCartao;
import br.com.renvavex.mobpark.view.observice.ObServiceCadastroPasso1;
import br.com.renvavex.mobpark.view.observice.ObServiceCadastroPasso2;
import br.com.renvavex.mobpark.view.observice.ObServicePadrao;

/**
 * Three sign-up pages. Each page is created once, so CadastroActivity's getItem calls reach the
 * fragment on screen.
 */
public class CadastroViewPageAdapter extends FragmentPagerAdapter {

    public ObServicePadrao obServicePadrao;
    public ObServiceCadastroPasso1 obsCadastroPasso1;
    public ObServiceCadastroPasso2 obsCadastroPasso2;
    public ObServiceAddCartao obsAddCartao;

    /**
     * One slot per page. A slot stays null until getItem fills it, and from then on the same
     * fragment is returned.
     */
    private final Fragment[] fragments = new Fragment[3];

    public CadastroViewPageAdapter(FragmentManager fm) {
	super(fm);
    }

    @Override
    public Fragment getItem(int position) {
	// A position outside 0 to 2 throws here, since the array has three slots.
	if (fragments[position] == null) {
	    switch (position) {
	    case 0:
		// The fragment numbers its steps from 1, so position 0 passes step 1.
		fragments[position] = CadastroPasso1Fragment.newInstance(position + 1, obsCadastroPasso1);
		break;
	    case 1:
		fragments[position] = CadastroPasso2Fragment.newInstance(position + 1, obsCadastroPasso2);
		break;
	    case 2:
		// Mode 1 is the sign-up card page, the only one that shows the terms of use.
		fragments[position] = AdicionarCartaoFragment.newInstance(1, obsAddCartao);
		break;
	    }
	}
	return fragments[position];
    }

    @Override
    public int getCount() {
	return 3;
    }
}
