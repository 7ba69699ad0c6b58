/*
 * Supplies the four introduction step fragments to a ViewPager, handing the shared ObServicePadrao
 * to the first three.
 */
package br.com.renvavex.mobpark.controller.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import br.com.renvavex.mobpark.view.fragment.IntroducaoPasso1Fragment;
import br.com.renvavex.mobpark.view.fragment.IntroducaoPasso2Fragment;
import br.com.renvavex.mobpark.view.fragment.IntroducaoPasso3Fragment;
import br.com.renvavex.mobpark.view.fragment.IntroducaoPasso4Fragment;
import br.com.renvavex.mobpark.view.observice.ObServicePadrao;

public class IntroducaoViewPageAdapter extends FragmentPagerAdapter {

    public ObServicePadrao obServicePadrao;

    public IntroducaoViewPageAdapter(FragmentManager fm, ObServicePadrao obsPadrao) {
	super(fm);
	this.obServicePadrao = obsPadrao;
    }

    @Override
    public Fragment getItem(int position) {

	Fragment f = null;

	// Each step receives its 1-based number, so position 0 gives step 1; step 4 gets no observer.
	// A position outside 0 to 3 returns null, so getCount must stay at 4 to match the cases.
	switch (position) {
	case 0:
	    f = IntroducaoPasso1Fragment.newInstance(position + 1, obServicePadrao);
	    break;
	case 1:
	    f = IntroducaoPasso2Fragment.newInstance(position + 1, obServicePadrao);
	    break;
	case 2:
	    f = IntroducaoPasso3Fragment.newInstance(position + 1, obServicePadrao);
	    break;
	case 3:
	    f = IntroducaoPasso4Fragment.newInstance(position + 1);
	    break;
	}
	return f;
    }

    @Override
    public int getCount() {
	return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
	// Pages have no titles; an empty string is returned for every position.
	return "";
    }
}
