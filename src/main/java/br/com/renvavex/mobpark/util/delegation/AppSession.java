/*
 * Holds app-wide state in static fields that other classes read and write directly, and fills the
 * ones that need a Context when the process starts. onCreate runs before any activity, so it
 * creates the web-service controller, the database manager, the application Context, three
 * fixed-alpha animations and the analytics tracker. Fields it does not touch keep their
 * initializers until other code assigns them. Callers must not expect the values set in onCreate
 * before it has run.
 */
package br.com.renvavex.mobpark.util.delegation;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.view.animation.AlphaAnimation;

import br.com.renvavex.mobpark.controller.ControllerWebService;
import br.com.renvavex.mobpark.model.CartaoNepos;
import br.com.renvavex.mobpark.model.Gerenciador;
import br.com.renvavex.mobpark.model.entity.Cartao;
import br.com.renvavex.mobpark.model.entity.Usuario;
import br.com.renvavex.mobpark.util.Validacao;
import br.com.renvavex.mobpark.view.observice.ObServicePadrao;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.HashMap;
import java.util.List;

public class AppSession extends Application {

	public static ControllerWebService controllerWebService;

	public static Gerenciador gerenciadorDB;

	public static ObServicePadrao ObSPadrao;

	public static HashMap<String, String> sessionGatewayMethods = new HashMap<String, String>();

	public static Usuario usuarioLogado = null;

	public static Usuario cadastroUsuario = null;

	public static Cartao cadastroCartao = null;

	public static CartaoNepos cartaoNeposPago = null;

	public static Validacao validacaoFrom = new Validacao();

	public static final String TOKEN = "token";

	public static AlphaAnimation alphaDow, alphaDow75, alphaUp;

	public static DialogFragment dialogAtual = null;

	public static List<Cartao> listaBandeirasCartoes = null;

	public static Context contextMobPark = null;

	public static String msgVersaoApp = "";

	public static String msgControleServico = "";

	public static boolean isAppShopInstalado = false;

	public static boolean isUsuarioLogado = false;

	public static final long DELAY = 1000;

	/**
	 * Coordinates are kept as strings and stay "0" until other code assigns them.
	 */
	public static String latitude = "0";
	public static String longitude = "0";

	public static final String ATUALIZADO_NO_SERVER = "atualizadoNoServer";

	/**
	 * Google Analytics
	 */
	private static EasyTracker easyTracker = null;

	@Override
	public void onCreate() {
		super.onCreate();

		controllerWebService = new ControllerWebService();

		// The application context rather than an activity, so it can be held statically without
		// being tied to one screen's lifecycle.
		contextMobPark = getApplicationContext();

		gerenciadorDB = Gerenciador.getInstance(getApplicationContext());

		// Animacoes de transparencia fixa
		alphaDow = new AlphaAnimation(0.5F, 0.5F);
		alphaDow75 = new AlphaAnimation(0.7F, 0.7F);
		alphaUp = new AlphaAnimation(1F, 1F);

		// Start and end alpha are equal, so each animation just applies a constant transparency
		// (0.5, 0.7 or 1); fillAfter keeps that alpha after the animation ends instead of
		// reverting it.
		alphaDow75.setFillAfter(true);
		alphaDow.setFillAfter(true);
		alphaUp.setFillAfter(true);

		easyTracker = EasyTracker.getInstance(getApplicationContext());
	}

	/**
	 * Recupera EasyTracker para diversas activitys
	 * 
	 * @return EasyTracker
	 */
	public static EasyTracker getEasyTrackerAnalytics() {

		// Returns null if called before onCreate has run.
		return easyTracker;
	}

}
