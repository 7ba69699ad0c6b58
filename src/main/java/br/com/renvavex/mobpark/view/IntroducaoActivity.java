/*
 * Introduction carousel: a ViewPager backed by IntroducaoViewPageAdapter, plus Back, Next and Skip
 * buttons whose state ativePage sets from the current position. Swipes reach ativePage through
 * onPageSelected, while the buttons move currentItem themselves, call setCurrentItem and then call
 * ativePage. flagVoltar and flagAvanca, set by ativePage, block Back on the first page and Next on
 * the last. Skip and notificacaoPadrao both jump straight to position 3. The action bar is hidden
 * for the whole screen.
 */
package br.com.renvavex.mobpark.view;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.controller.adapter.IntroducaoViewPageAdapter;
import br.com.renvavex.mobpark.util.LogUtil;
import br.com.renvavex.mobpark.view.observice.ObServicePadrao;

public class IntroducaoActivity extends ActionBarActivity implements ViewPager.OnPageChangeListener,View.OnClickListener, ObServicePadrao  {

	private ViewPager mViewPager;
	private ImageView imageViewNavegacao,imageViewLogoMobPark;
	private RelativeLayout relativeLayoutTopoIntroducao;
	private Button btVoltarIntroducao, btAvancaIntroducao, btPular;
	private TextView textVeiewTitulo;
	/**
	 * Both flags are rewritten on every ativePage call and read by onClick; false means the
	 * matching button press is ignored.
	 */
	private boolean flagAvanca = false,flagVoltar;
	/**
	 * Mirrors the pager position; ativePage sets it, and the Back and Next handlers step it.
	 */
	private int currentItem = 0;
	
	private IntroducaoViewPageAdapter viewPageAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_introducao);
		
		getSupportActionBar().hide();
		
		viewPageAdapter = new IntroducaoViewPageAdapter(getSupportFragmentManager(),this);
		mViewPager = (ViewPager)findViewById(R.id.pager);
		btVoltarIntroducao = (Button)findViewById(R.id.btVoltarIntroducao);
		btAvancaIntroducao = (Button)findViewById(R.id.btAvancaIntroducao);
		imageViewNavegacao = (ImageView)findViewById(R.id.navegacaoViewPage);
		imageViewLogoMobPark = (ImageView)findViewById(R.id.imageViewLogoMobPark);
		btPular = (Button)findViewById(R.id.btPular);
		textVeiewTitulo = (TextView) findViewById(R.id.textVeiewTitulo);
		relativeLayoutTopoIntroducao = (RelativeLayout) findViewById(R.id.relativeLayoutTopoIntroducao);
		
		mViewPager.setAdapter(viewPageAdapter);
		mViewPager.setOnPageChangeListener(this);
		btVoltarIntroducao.setOnClickListener(this);
		btAvancaIntroducao.setOnClickListener(this);
		btPular.setOnClickListener(this);
		
		// Sets the first page's button state, because ViewPager does not call onPageSelected for
		// the initial page.
		ativePage(0);
			
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the button state in step with swipes, not only with button presses.
		ativePage(position);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	
	/**
	 * Defaults are reset first, then each page overrides them. Page 0 disables and greys Back, and
	 * page 3 disables Next, hides Skip, shows the logo and centres the header. Positions outside 0
	 * to 3 keep only the defaults.
	 */
	private void ativePage(int position){
		currentItem = position;
		flagVoltar = true;
		flagAvanca = true;
		btPular.setVisibility(View.VISIBLE);
		relativeLayoutTopoIntroducao.setGravity(Gravity.LEFT);
		// Removes the grey filter that page 0 puts on Back, so Back shows its normal colour again
		// after leaving page 0.
		btVoltarIntroducao.getBackground().clearColorFilter();
		
		switch (position) {
			case 0:
				btAvancaIntroducao.setEnabled(true);
				btVoltarIntroducao.setEnabled(false);
				btVoltarIntroducao.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
				flagVoltar = false;
				flagAvanca = true;
				imageViewNavegacao.setImageResource(R.drawable.passo_a_passo_step_1_4);
				textVeiewTitulo.setVisibility(View.VISIBLE);
				btPular.setVisibility(View.VISIBLE);
				imageViewLogoMobPark.setVisibility(View.GONE);
				break;
			case 1:
				btAvancaIntroducao.setEnabled(true);
				btVoltarIntroducao.setEnabled(true);
				imageViewNavegacao.setImageResource(R.drawable.passo_a_passo_step_2_4);
				textVeiewTitulo.setVisibility(View.VISIBLE);
				btPular.setVisibility(View.VISIBLE);
				imageViewLogoMobPark.setVisibility(View.GONE);
				break;
			case 2:
				btAvancaIntroducao.setEnabled(true);
				btVoltarIntroducao.setEnabled(true);
				imageViewNavegacao.setImageResource(R.drawable.passo_a_passo_step_3_4);
				textVeiewTitulo.setVisibility(View.VISIBLE);
				btPular.setVisibility(View.VISIBLE);
				imageViewLogoMobPark.setVisibility(View.GONE);
			break;
			case 3:
				btAvancaIntroducao.setEnabled(false);
				btVoltarIntroducao.setEnabled(true);
				flagAvanca = false;
				flagVoltar = true;
				imageViewNavegacao.setImageResource(R.drawable.passo_a_passo_step_4_4);
				textVeiewTitulo.setVisibility(View.GONE);
				btPular.setVisibility(View.GONE);
				imageViewLogoMobPark.setVisibility(View.VISIBLE);
				relativeLayoutTopoIntroducao.setGravity(Gravity.CENTER);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.btVoltarIntroducao:
				if (flagVoltar) {
					// From page 1, currentItem goes from 1 to 0; on page 0 flagVoltar is false, so
					// this branch is skipped and it never steps to -1 from there.
					if (currentItem < 0) {
						currentItem = 0;
					}
					currentItem--;
					LogUtil.d("currentItem", ""+currentItem);
					// setCurrentItem normally fires onPageSelected as well, so ativePage may run
					// twice; it sets state from the position alone, so repeating it changes
					// nothing.
					mViewPager.setCurrentItem(currentItem);
					ativePage(currentItem);
				}
				break;
			case R.id.btAvancaIntroducao:
				if (flagAvanca) {
					LogUtil.d("currentItem", ""+currentItem);
					// On page 2 this moves to 3, where ativePage clears flagAvanca so further Next
					// presses are ignored.
					currentItem++;
					mViewPager.setCurrentItem(currentItem);
					ativePage(currentItem);
				}
			break;
			
			case R.id.btPular:
				// Skip jumps straight to 3, the last position ativePage handles.
				mViewPager.setCurrentItem(3);
				ativePage(3);
			break;

		}
	}

	@Override
	public void notificacaoPadrao(String msg, int retorno, String flagCode, int flagDrawable) {
		// The message arguments are not used; any notification jumps to the final page, as Skip
		// does.
		mViewPager.setCurrentItem(3);
		ativePage(3);
	}

}
