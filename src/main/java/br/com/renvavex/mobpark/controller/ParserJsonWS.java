/*
 * Turns webservice JSON responses into model objects, either returning them or storing them in
 * static fields of AppSession for other screens to read. Each public method takes the raw response
 * string, parses it with org.json and, in login and validarCartaoNepos, maps whole objects with a
 * Gson held in a static field that several methods reassign on entry. A JSONException is logged
 * and swallowed, so callers get an unchanged AppSession field or a default or partly filled result
 * instead of an exception. getListaGrupoHistorico hands each payment row to getPagamento.
 */
package br.com.renvavex.mobpark.controller;

import br.com.renvavex.mobpark.model.CartaoNepos;
import br.com.renvavex.mobpark.model.GrupoHistorico;
import br.com.renvavex.mobpark.model.Pagamento;
import br.com.renvavex.mobpark.model.entity.Cartao;
import br.com.renvavex.mobpark.model.entity.Usuario;
import br.com.renvavex.mobpark.util.ConstantesApp;
import br.com.renvavex.mobpark.util.LogUtil;
import br.com.renvavex.mobpark.util.delegation.AppSession;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Métodos para parsear retornos de webservice.
 * 
 */
public class ParserJsonWS {

    private static final String TAG = "ParserJsonWS";
    // id shopping aracaju
    public static final int SHOPPING_ARACAJU_ID = 1;
    private static Gson mGson;

    public void sessao(String retorno) {

    }

    /**
     * Stores the logged-in user only when the version check passes; otherwise only the server's
     * version message is kept in AppSession.msgVersaoApp. Neither field is touched if parsing
     * fails first.
     */
    public static void login(String retorno) {
	mGson = new Gson();
	JSONObject jsonObject;
	Usuario usuario = new Usuario();
	try {
	    jsonObject = new JSONObject(retorno);
	    String ctrAppVersaoApp = jsonObject.getJSONObject("ControleApp").getString("versaoApp");
	    // Appending #S guarantees appVs has a second element: 1.2 becomes 1.2#S, so appVs[1] is S
	    // and login proceeds for any app version, while 1.2#N becomes 1.2#N#S, so appVs[1] is N
	    // and login proceeds only when ConstantesApp.versionName equals 1.2.
	    ctrAppVersaoApp = ctrAppVersaoApp + "#S";
	    String appVersion = ConstantesApp.versionName;
	    String[] appVs = ctrAppVersaoApp.split("#");

	    // Any flag other than S or N, and an N with a different app version, falls to the else
	    // branch.
	    if (appVs[1].equalsIgnoreCase("S") || (appVs[1].equalsIgnoreCase("N") && appVersion.equalsIgnoreCase(appVs[0]))) {

		// Recupera para o usuario
		usuario = mGson.fromJson(jsonObject.getJSONObject("Usuario").toString(), Usuario.class);

		// Recupera array de lista dos shoppings no login do usuario
		JSONArray shopJsonArray = jsonObject.getJSONArray("ListarShopping");
		JSONObject shopJsObject = null;

		// Every entry is compared, so if several match ConstantesApp.SHOPP_ID the last one wins;
		// with no match the shopping fields keep whatever Gson read from the Usuario object.
		for (int i = 0; i < shopJsonArray.length(); i++) {
		    String keyValue = shopJsonArray.getJSONObject(i).getString("codShopping");

		    if (keyValue.equals(ConstantesApp.SHOPP_ID)) {
			shopJsObject = shopJsonArray.getJSONObject(i);
		    }
		}

		if (shopJsObject != null) {
		    usuario.setCodShopping(shopJsObject.getString("codShopping"));
		    usuario.setDescShopping(shopJsObject.getString("descShopping"));
		}
		// Assigned last, so a JSONException anywhere above leaves the previous logged-in user in
		// place.
		AppSession.usuarioLogado = usuario;
	    } else {
		AppSession.msgVersaoApp = jsonObject.getJSONObject("ControleApp").getString("msgVersaoApp");
	    }

	} catch (JSONException e) {
	    LogUtil.e(TAG, "JSONException() = " + e.getMessage());
	}

    }

    /**
     * Maps the ConteudoTiqueteLido object with Gson; if the response is not valid JSON or lacks
     * that object, the empty CartaoNepos created below is returned instead of null.
     */
    public static CartaoNepos validarCartaoNepos(String retorno) {
	mGson = new Gson();
	JSONObject object = null;
	CartaoNepos cartaoNepos = new CartaoNepos();

	try {
	    object = new JSONObject(retorno);
	    cartaoNepos = mGson.fromJson(object.getJSONObject("ConteudoTiqueteLido").toString(), CartaoNepos.class);

	} catch (JSONException e) {
	    LogUtil.e(TAG, "JSONException() = " + e.getMessage());
	}
	return cartaoNepos;
    }

    /**
     * Copies fields by hand from two sibling objects, Tiquete and ConteudoTiquetePago, into one
     * CartaoNepos. getString throws on any missing key, so one absent field aborts the whole copy
     * and AppSession.cartaoNeposPago keeps its previous value.
     */
    public static void pagarCartaoNepos(String retorno) {
	mGson = new Gson();
	JSONObject object = null;

	try {
	    object = new JSONObject(retorno);
	    CartaoNepos cartaoNepos = new CartaoNepos();

	    JSONObject cartaoNeposObject = object.getJSONObject("Tiquete");
	    // The ticket's codLeitura is stored through setCodLeituraMobc.
	    cartaoNepos.setCodLeituraMobc(cartaoNeposObject.getString("codLeitura"));
	    cartaoNepos.setHoraEntrada(cartaoNeposObject.getString("horaEntrada"));
	    cartaoNepos.setHoraPagamento(cartaoNeposObject.getString("horaPagamento"));
	    cartaoNepos.setHoraSaida(cartaoNeposObject.getString("horaSaida"));
	    cartaoNepos.setIdCartao(cartaoNeposObject.getString("idCartao"));
	    cartaoNepos.setMaquinaEntrada(cartaoNeposObject.getString("maquinaEntrada"));
	    cartaoNepos.setPeriodoTotal(cartaoNeposObject.getString("periodoTotal"));
	    cartaoNepos.setSerieRps(cartaoNeposObject.getString("serieRps"));
	    cartaoNepos.setTabela(cartaoNeposObject.getString("tabela"));
	    cartaoNepos.setValorPago(cartaoNeposObject.getString("valorPago"));

	    JSONObject cartaoNeposPagoObject = object.getJSONObject("ConteudoTiquetePago");
	    cartaoNepos.setDataHoraPagamento(cartaoNeposPagoObject.getString("dataHoraPagamento"));
	    cartaoNepos.setiDataHoraMensagem(cartaoNeposPagoObject.getString("iDataHoraMensagem"));
	    cartaoNepos.setiDataHoraValidada(cartaoNeposPagoObject.getString("iDataHoraValidada"));
	    cartaoNepos.setiEquipamento(cartaoNeposPagoObject.getString("iEquipamento"));
	    cartaoNepos.setiLoteInstalacao(cartaoNeposPagoObject.getString("iLoteInstalacao"));
	    cartaoNepos.setiRPS(cartaoNeposPagoObject.getString("iRPS"));
	    cartaoNepos.setiRPSControle(cartaoNeposPagoObject.getString("iRPSControle"));
	    cartaoNepos.setiSequencialMensagem(cartaoNeposPagoObject.getString("iSequencialMensagem"));
	    cartaoNepos.setiStatusMensagem(cartaoNeposPagoObject.getString("iStatusMensagem"));
	    cartaoNepos.setiTabelaCobranca(cartaoNeposPagoObject.getString("iTabelaCobranca"));
	    cartaoNepos.setiTipoMensagem(cartaoNeposPagoObject.getString("iTipoMensagem"));
	    cartaoNepos.setsDescDataHoraValidada(cartaoNeposPagoObject.getString("sDescDataHoraValidada"));
	    cartaoNepos.setsDescStatusMensagem(cartaoNeposPagoObject.getString("sDescStatusMensagem"));
	    cartaoNepos.setsIdCartao(cartaoNeposPagoObject.getString("sIdCartao"));
	    cartaoNepos.setsLocalizacao(cartaoNeposPagoObject.getString("sLocalizacao"));
	    cartaoNepos.setsNumeroCartao(cartaoNeposPagoObject.getString("sNumeroCartao"));
	    cartaoNepos.setsSerieRPS(cartaoNeposPagoObject.getString("sSerieRPS"));
	    cartaoNepos.setsValor(cartaoNeposPagoObject.getString("sValor"));

	    // tempoPermanencia is read from ConteudoTiquetePago, not from Tiquete.
	    cartaoNepos.setTempoPermanencia(cartaoNeposPagoObject.getString("tempoPermanencia"));
	    AppSession.cartaoNeposPago = cartaoNepos;
	} catch (JSONException e) {
	    LogUtil.e(TAG, "JSONException() = " + e.getMessage());
	}
    }

    /**
     * Publishes the card brand list only after every entry has parsed; an empty ListaBandeiras
     * array publishes an empty list, while a parse failure keeps the previous list.
     */
    public static void listaBandeiras(String retorno) {
	List<Cartao> lista = new ArrayList<Cartao>();
	JSONObject jsonObject = null;
	try {
	    jsonObject = new JSONObject(retorno);
	    JSONArray jsonArray = jsonObject.getJSONArray("ListaBandeiras");
	    for (int i = 0; i < jsonArray.length(); i++) {
		JSONObject object = jsonArray.getJSONObject(i);
		Cartao cartao = new Cartao();

		cartao.setCodBandeira(object.getString("codBandeira"));
		cartao.setDescBandeira(object.getString("descBandeira"));
		cartao.setUrlImagem(object.getString("urlImagem"));

		lista.add(cartao);
	    }

	    AppSession.listaBandeirasCartoes = lista;

	} catch (JSONException e) {
	    LogUtil.e(TAG, "JSONException() = " + e.getMessage());
	}
    }

    /**
     * Updates the existing AppSession.cadastroCartao in place rather than replacing it, so that
     * object must already exist; a NullPointerException there is not caught by the JSONException
     * handler. When RespostaSolicitacao.erro is true nothing is changed.
     */
    public static void cadastraCartao(String retorno) {
	mGson = new Gson();
	JSONObject jsonObject = null;
	try {
	    jsonObject = new JSONObject(retorno);
	    boolean isErro = jsonObject.getJSONObject("RespostaSolicitacao").getBoolean("erro");

	    if (!isErro) {
		JSONObject jsObject = jsonObject.getJSONObject("UltimoCartaoCredito");
		AppSession.cadastroCartao.setMascaraCartao(jsObject.getString("mascaraCartao"));
		AppSession.cadastroCartao.setCodUltimoCartao(jsObject.getString("codUltimoCartao"));
	    }

	} catch (JSONException e) {
	    LogUtil.e(TAG, "JSONException() = " + e.getMessage());
	}
    }

    /**
     * Groups payments by month. A missing or JSON-null HistoricoPagamento yields an empty list.
     * Groups are added as they finish, so a JSONException midway returns the groups completed
     * before it.
     */
    public static List<GrupoHistorico> getListaGrupoHistorico(String retorno) {

	List<GrupoHistorico> lista = new ArrayList<GrupoHistorico>();
	JSONObject object = null;
	try {
	    object = new JSONObject(retorno);

	    if (!object.getJSONObject("Historico").isNull("HistoricoPagamento")) {

		JSONArray jsonArray = object.getJSONObject("Historico").getJSONArray("HistoricoPagamento");
		for (int i = 0; i < jsonArray.length(); i++) {
		    JSONObject jsonObject = jsonArray.getJSONObject(i);

		    GrupoHistorico grupoHistorico = new GrupoHistorico();
		    JSONArray jsonArrayPagamento = jsonObject.getJSONArray("Pagamento");// lista

		    grupoHistorico.setMes(jsonObject.getString("mesUtilizado"));
		    // The total is the payment count in parentheses, so three payments give (3).
		    grupoHistorico.setTotal("(" + jsonArrayPagamento.length() + ")");

		    List<Pagamento> listPagamento = new ArrayList<Pagamento>();

		    for (int j = 0; j < jsonArrayPagamento.length(); j++) {
			// getPagamento handles its own errors, so a payment with missing fields is still
			// added, partly filled.
			Pagamento pagamento = getPagamento(jsonArrayPagamento.getJSONObject(j));
			listPagamento.add(pagamento);
		    }

		    grupoHistorico.setListHistorico(listPagamento);

		    lista.add(grupoHistorico);
		}
	    }

	} catch (JSONException e) {
	    LogUtil.e(TAG, "JSONException() = " + e.getMessage());
	}
	return lista;
    }

    /**
     * Fields are set in order until the first missing key; the exception is logged and the
     * Pagamento is returned with the fields set so far, the rest left at their defaults.
     */
    public static Pagamento getPagamento(JSONObject jsonObject) {
	Pagamento pagamento = new Pagamento();

	try {
	    pagamento.setCodLeitura(jsonObject.getString("codLeitura"));
	    pagamento.setHoraPagamento(jsonObject.getString("horaPagamento"));
	    pagamento.setHoraEntrada(jsonObject.getString("horaEntrada"));
	    pagamento.setHoraSaida(jsonObject.getString("horaSaida"));
	    pagamento.setIdCartao(jsonObject.getString("idCartao"));
	    pagamento.setMaquinaEntrada(jsonObject.getString("maquinaEntrada"));
	    pagamento.setPeriodoTotal(jsonObject.getString("periodoTotal"));
	    pagamento.setSerieRps(jsonObject.getString("serieRps"));
	    pagamento.setTabela(jsonObject.getString("tabela"));
	    pagamento.setValorPago(jsonObject.getString("valorPago"));
	} catch (JSONException e) {
	    LogUtil.e(TAG, "JSONException() = " + e.getMessage());
	}

	return pagamento;
    }
}
