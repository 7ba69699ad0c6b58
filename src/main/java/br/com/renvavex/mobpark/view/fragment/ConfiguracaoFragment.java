/*
 * Shows the settings list, built from two resource arrays: titles and icons matched by index. The
 * first row also shows the app version. Tapping the first row opens the about screen. Any other
 * row asks for confirmation through a yes/no dialog, which is kept in AppSession.dialogAtual. On
 * yes, the user is marked logged out in the database and dropped from the session, and the app
 * returns to the intro screen.
 */
package br.com.renvavex.mobpark.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.controller.adapter.ConfiguracaoAdapter;
import br.com.renvavex.mobpark.model.ItemConfiguracao;
import br.com.renvavex.mobpark.model.entity.Usuario;
import br.com.renvavex.mobpark.util.ConstantesApp;
import br.com.renvavex.mobpark.util.delegation.AppSession;
import br.com.renvavex.mobpark.view.HomeActivity;
import br.com.renvavex.mobpark.view.IntroducaoActivity;
import br.com.renvavex.mobpark.view.SobreActivity;
import br.com.renvavex.mobpark.view.component.DialogSimOuNao;

import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;
import java.util.List;

public class ConfiguracaoFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, DialogSimOuNao.NotificationDialog {

	private static final String ARG_SECTION_NUMBER = "section_number";
	/**
	 * Rebuilt from resources by init each time the view is created, so earlier items are not kept.
	 */
	private List<ItemConfiguracao> listConfiguracao = new ArrayList<ItemConfiguracao>();
	private ListView listViewConfiguracao;
	private ConfiguracaoAdapter configuracaoAdapter;

	public static ConfiguracaoFragment newInstance(int sectionNumber) {
		ConfiguracaoFragment fragment = new ConfiguracaoFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_configuracao,
				container, false);

		this.listViewConfiguracao = (ListView) rootView
				.findViewById(R.id.listViewConfiguracao);
		// Rows are handled through onItemClick; onClick has no cases of its own.
		this.listViewConfiguracao.setOnItemClickListener(this);

		this.init();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		AppSession.getEasyTrackerAnalytics().set("&cd",
				getClass().getSimpleName());

		AppSession.getEasyTrackerAnalytics().send(
				MapBuilder.createAppView().build());
	}

	/**
	 * Builds one ItemConfiguracao per title; each icon is taken from the icon array at the same
	 * index i as its title.
	 */
	private void init() {

		this.listConfiguracao = new ArrayList<ItemConfiguracao>();
		
		String[] arrayMenuConfiguracao = this.getResources().getStringArray(
				R.array.lista_menu_configuracao);
		TypedArray icons = this.getResources().obtainTypedArray(
				R.array.lista_icon_menu_configuracao);

		for (int i = 0; i < arrayMenuConfiguracao.length; i++) {
			ItemConfiguracao item = new ItemConfiguracao();
			item.setTitulo(arrayMenuConfiguracao[i]);
			item.setIcon(icons.getDrawable(i));
			// Only the first row gets a subtitle, which is the resource text with a space and
			// the version appended.
			if(i == 0){
				item.setSubtitulo(getString(R.string.textview_1_configuracao) + " " + ConstantesApp.versionName);	
			}else{
				item.setSubtitulo("");
			}
			this.listConfiguracao.add(item);
		}
		// Releases the TypedArray once all icons have been read; no drawable may be fetched from
		// it after this.
		icons.recycle();

		this.configuracaoAdapter = new ConfiguracaoAdapter(getActivity(),
				this.listConfiguracao);
		this.listViewConfiguracao.setAdapter(this.configuracaoAdapter);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((HomeActivity) activity)
				.onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Position 0 is the row with the version subtitle and opens the about screen. Every other
		// position asks for confirmation before logging out.
		if (position == 0) {
			startActivity(new Intent(getActivity(), SobreActivity.class));
		}else{
			DialogSimOuNao dialogSimOuNao = DialogSimOuNao.newInstance(getString(R.string.titulo_dialog), getString(R.string.text_dialog_sair_app));
			dialogSimOuNao.setNotificationDialog(this);
			// Kept in AppSession so the yes and no callbacks can find the dialog again and dismiss
			// it.
			AppSession.dialogAtual = dialogSimOuNao;
			AppSession.dialogAtual.show(getFragmentManager(), "");
		}

	}

	@Override
	public void simDialogNotification() {
		
		// Assumes a logged-in user is in the session; the logged-out state is stored as 0 and
		// written to the database before the session is cleared.
		Usuario usuario = AppSession.usuarioLogado;
		usuario.setLogado(0);
		AppSession.gerenciadorDB.updateUsuario(usuario);
		
		if (AppSession.dialogAtual != null) {
			if (AppSession.dialogAtual.isVisible()) {
				AppSession.dialogAtual.dismiss();
			}
			AppSession.dialogAtual = null;
		}
		
		AppSession.usuarioLogado = null;
		
		// Finishing the current activity after starting the intro means back does not return to
		// the logged-in screens.
		startActivity(new Intent(getActivity(), IntroducaoActivity.class));
		getActivity().finish();
	}

	@Override
	public void naoDialogNotification() {
	
		// Choosing no only closes the dialog and forgets it, leaving the user logged in.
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
