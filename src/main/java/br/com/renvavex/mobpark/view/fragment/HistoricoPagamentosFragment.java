/*
 * Loads the user's payment history from the web service each time its view is created, showing an
 * animated loader while it waits. A reply with the history tag is parsed into groups that replace
 * the adapter's list. If there is at least one group, the list is shown; otherwise an
 * empty-history message is shown. An error shows a dialog, hides the loader and shows the
 * empty-history message.
 */
package br.com.renvavex.mobpark.view.fragment;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.controller.ParserJsonWS;
import br.com.renvavex.mobpark.controller.adapter.HistoricoPagamentoAdapter;
import br.com.renvavex.mobpark.model.GrupoHistorico;
import br.com.renvavex.mobpark.util.LogUtil;
import br.com.renvavex.mobpark.util.MethodTagEnum;
import br.com.renvavex.mobpark.util.delegation.AppSession;
import br.com.renvavex.mobpark.view.HomeActivity;
import br.com.renvavex.mobpark.view.callback.VolleyCallback;
import br.com.renvavex.mobpark.view.component.DialogValidacao;

import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;

public class HistoricoPagamentosFragment extends Fragment implements
		View.OnClickListener, VolleyCallback {

	private static final String ARG_SECTION_NUMBER = "section_number";
	private ExpandableListView expandableListView;
	private ArrayList<GrupoHistorico> groupItem = new ArrayList<GrupoHistorico>();
	private ArrayList<Object> childItem = new ArrayList<Object>();
	private HistoricoPagamentoAdapter historicoPagamentoAdapter;
	private ImageView loadPadrao;
	private RelativeLayout msgNenhumPagamento;

	public static HistoricoPagamentosFragment newInstance(int sectionNumber) {
		HistoricoPagamentosFragment fragment = new HistoricoPagamentosFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_historicopagamento,
				container, false);

		this.expandableListView = (ExpandableListView) rootView
				.findViewById(R.id.expandableListView);

		this.msgNenhumPagamento = (RelativeLayout) rootView
				.findViewById(R.id.msgNenhumPagamento);

		this.loadPadrao = (ImageView) rootView.findViewById(R.id.loadPadrao);

		this.expandableListView.setGroupIndicator(null);

		// Starts with an empty list, so nothing is shown until the reply's groups are put in its
		// place.
		this.historicoPagamentoAdapter = new HistoricoPagamentoAdapter(
				getActivity(), new ArrayList<GrupoHistorico>());
		this.expandableListView.setAdapter(this.historicoPagamentoAdapter);

		// Returning false lets the list run its default expand and collapse handling for each
		// group click.
		this.expandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return false;
					}
				});

		// Runs only after the loader, message and list views are found, because the loader is
		// shown right away and the reply toggles the other two.
		this.historicoPagamento();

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

	private void historicoPagamento() {

		this.ativeLoad();

		AppSession.controllerWebService.historico(this, getActivity());

	}

	private void checkHistorico() {

		// The adapter's list is filled directly by retornoVolleyCallback; a size of zero counts as
		// no payments.
		if (this.historicoPagamentoAdapter.listGrupoHistorico.size() > 0) {
			this.msgNenhumPagamento.setVisibility(View.GONE);
			this.expandableListView.setVisibility(View.VISIBLE);
			// The adapter is notified only when there are groups, because its list was swapped
			// without it knowing.
			this.historicoPagamentoAdapter.notifyDataSetChanged();
		} else {
			this.msgNenhumPagamento.setVisibility(View.VISIBLE);
			this.expandableListView.setVisibility(View.GONE);
		}

		// Hides the loader on both paths, whether or not there are any payments to show.
		this.desativarLoad();

	}

	private void ativeLoad() {

		this.loadPadrao.setVisibility(View.VISIBLE);

		// The sprite must be set as the background before getBackground is cast to
		// AnimationDrawable and started.
		this.loadPadrao.setBackgroundResource(R.drawable.sprite_load_2);
		AnimationDrawable frameAnimation = (AnimationDrawable) this.loadPadrao
				.getBackground();
		frameAnimation.start();
	}

	private void desativarLoad() {
		this.loadPadrao.setVisibility(View.GONE);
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
	public void retornoVolleyCallback(String tag, String retorno) {
		
		// Only replies tagged as payment history are used. Any other tag is ignored, leaving the
		// loader visible.
		if (tag.equalsIgnoreCase(MethodTagEnum.HISTORICO_PAGAMENTO
				.getDescription())) {	
		
		LogUtil.d(getClass().getSimpleName(),
				getClass().getSimpleName() + " -> retornoVolleyCallback() -> "
						+ tag + " -> retorno = " + retorno);

		// Puts the parsed groups in place of the adapter's list; checkHistorico then decides what
		// to show.
		this.historicoPagamentoAdapter.listGrupoHistorico = ParserJsonWS
				.getListaGrupoHistorico(retorno);

		this.checkHistorico();
		
		}
		
	}

	@Override
	public void erroVolleyCallback(String tag, String erro) {
		LogUtil.d(getClass().getSimpleName(),
				getClass().getSimpleName() + " -> erroVolleyCallback: " + tag
						+ " | erro = " + erro);

		// Only one dialog is tracked in AppSession, so any earlier one is dismissed and dropped
		// before the error dialog replaces it.
		if (AppSession.dialogAtual != null) {
			if (AppSession.dialogAtual.isVisible()) {
				AppSession.dialogAtual.dismiss();
			}
			AppSession.dialogAtual = null;
		}

		AppSession.dialogAtual = DialogValidacao.newInstance(
				getString(R.string.titulo_dialog_erro), erro);
		AppSession.dialogAtual.show(getFragmentManager(), "missiles");

		// On failure the screen falls back to the empty-history message, the same as a reply with
		// no groups.
		this.desativarLoad();
		this.expandableListView.setVisibility(View.GONE);
		this.msgNenhumPagamento.setVisibility(View.VISIBLE);

	}

	@Override
	public void onStop() {
		super.onStop();

		// Reports the activity stop to the analytics tracker whenever this fragment stops.
		AppSession.getEasyTrackerAnalytics().activityStop(getActivity());

	}

}
