/*
 * Hosts the main screen, where the side menu chooses which section fragment fills the container.
 * On create it wires the drawer, whose setUp immediately selects section 0. It then starts
 * location checking once the permission check passes, either right away or after the permission
 * dialog. Results from the GPS settings or Play services resolution screens rerun the GPS check.
 * Key events are offered first to the receipt fragment when it is showing, and analytics is told
 * when the activity starts and stops.
 */
package br.com.renvavex.mobpark.view;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;

import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.util.MapUtil;
import br.com.renvavex.mobpark.util.Util;
import br.com.renvavex.mobpark.util.delegation.AppSession;
import br.com.renvavex.mobpark.view.fragment.ComprovantePagamentoFragment;
import br.com.renvavex.mobpark.view.fragment.ConfiguracaoFragment;
import br.com.renvavex.mobpark.view.fragment.HistoricoPagamentosFragment;
import br.com.renvavex.mobpark.view.fragment.InformeDadosFragment;
import br.com.renvavex.mobpark.view.fragment.MeusCartoesCreditoFragment;
import br.com.renvavex.mobpark.view.fragment.NavigationDrawerFragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

/**
 * Home com o menu lateral. Secoes: 0 pagar estacionamento, 1 meus cartoes, 2 historico, 3 app do
 * shopping, 4 configuracoes e 5 comprovante (aberto depois de um pagamento).
 */
public class HomeActivity extends ActionBarActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Null until iniciarLocalizacao runs, which happens only after the location permission check
	 * passes.
	 */
	private GoogleApiClient googleApiClient;
	/**
	 * Handler created on the main thread and passed to MapUtil with each GPS check.
	 */
	private Handler locationHandler = new Handler();

	@Override
	public void onStart() {
		super.onStart();
		AppSession.getEasyTrackerAnalytics().activityStart(this); // Google Analytics
	}

	@Override
	public void onStop() {
		super.onStop();
		AppSession.getEasyTrackerAnalytics().activityStop(this); // Google Analytics
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		NavigationDrawerFragment navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		// setUp also selects section 0, so a section fragment is already in place when onCreate
		// ends.
		navigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

		// Pede localizacao e camera; a posicao vai com VALIDAR_CARTAO
		if (MapUtil.checkPermissionIsGranted(this, true, false)) {
			iniciarLocalizacao();
		}
	}

	private void iniciarLocalizacao() {
		// The client gets only the location API, and this activity receives its connection
		// failures.
		googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
				.addOnConnectionFailedListener(this).build();
		// Set before each check so MapUtil may show its dialog again.
		MapUtil.shouldShowDialog = true;
		MapUtil.verifyGpsStatus(googleApiClient, locationHandler, this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only fine location is tested, whatever the request code, so any permission answer that
		// leaves it granted starts location.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			iniciarLocalizacao();
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Without a resolution nothing is done, and location stays unavailable.
		if (connectionResult.hasResolution()) {
			try {
				// The answer comes back in onActivityResult under REQUEST_PLAY_SERVICES_ERROR.
				connectionResult.startResolutionForResult(this, MapUtil.REQUEST_PLAY_SERVICES_ERROR);
			} catch (IntentSender.SendIntentException e) {
				// Ignore the error.
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// GPS ligado ou Play services resolvido: verifica de novo e le a posicao
		if ((requestCode == MapUtil.REQUEST_CHECK_GPS || requestCode == MapUtil.REQUEST_PLAY_SERVICES_ERROR)
				&& resultCode == RESULT_OK) {
			MapUtil.verifyGpsStatus(googleApiClient, locationHandler, this);
		}
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		Fragment fragment = null;
		// A position outside 0 to 5 leaves fragment null.
		switch (position) {
		case 0:
			fragment = InformeDadosFragment.newInstance(position);
			break;
		case 1:
			fragment = MeusCartoesCreditoFragment.newInstance(position);
			break;
		case 2:
			fragment = HistoricoPagamentosFragment.newInstance(position);
			break;
		case 3:
			// Returns before the transaction, so the current section stays on screen and no null
			// fragment is committed.
			Util.openAppInstitucional(this);
			return;
		case 4:
			fragment = ConfiguracaoFragment.newInstance(position);
			break;
		case 5:
			fragment = ComprovantePagamentoFragment.newInstance(position);
			break;
		}
		// The receipt's countdown and the payment reply may arrive with the activity stopped.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
	}

	/**
	 * Called by each section fragment from onAttach: the title is the section's menu name.
	 */
	public void onSectionAttached(int number) {
		String titulo;
		// Section 5 takes its title from its own string instead of the menu array.
		if (number == 5) {
			titulo = getString(R.string.title_comprovante_pagamento);
		} else {
			// For example, number 2 shows the third name in lista_menu.
			titulo = getResources().getStringArray(R.array.lista_menu)[number];
		}
		Util.setActionBar(this, getSupportActionBar(), titulo);
	}

	/**
	 * Key events go to the receipt while it is showing; back stops its countdown and is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the fragment currently in the container is asked.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
		if (fragment instanceof ComprovantePagamentoFragment
				&& ((ComprovantePagamentoFragment) fragment).onKeyDown(keyCode, event)) {
			return true;
		}
		// Any other key, or one the receipt does not consume, gets the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
