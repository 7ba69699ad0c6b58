/*
 * Sends the app's gateway requests through ControllerVolleyGetPost. Each public method first
 * stores the caller's activity and callback with initConstant, then unpacks its string array by
 * position. It gets a ContentValues from AppMethod, copies it into a HashMap<String,String> and
 * passes that to execute with the matching MethodTagEnum. All requests go to the getRequest URL
 * except sessao, which posts to the session URL. Results reach the caller only through the
 * VolleyCallback.
 */
package br.com.renvavex.mobpark.controller;

import android.app.Activity;
import android.content.ContentValues;

import br.com.renvavex.mobpark.conexao.AppMethod;
import br.com.renvavex.mobpark.controller.volley.ControllerVolleyGetPost;
import br.com.renvavex.mobpark.util.ConstantesApp;
import br.com.renvavex.mobpark.util.MethodTagEnum;
import br.com.renvavex.mobpark.view.callback.VolleyCallback;

import java.util.HashMap;

public class ControllerWebService {

    /**
     * Static, so each new ControllerWebService replaces the single instance that execute uses in
     * every existing instance.
     */
    private static ControllerVolleyGetPost ctrlVolleyGetPost;

    /**
     * Static, so it holds the activity from the most recent call on any instance. execute reads it
     * right after initConstant, so each request posts with its own caller's activity.
     */
    private static Activity mActivity;
    private VolleyCallback volleyCallback;

    /**
     * Resolved once in the constructor, so a later change to the "mobpark.gateway" property
     * affects only new instances.
     */
    private String urlGatewayRequest;

    public ControllerWebService() {
        ctrlVolleyGetPost = new ControllerVolleyGetPost();

        urlGatewayRequest = AppMethod.getUrlGatewayRequest();
    }

    /**
     * Expects cel[0] to be the phone and cel[1] the password. A shorter array throws
     * ArrayIndexOutOfBoundsException before any request is sent.
     */
    public void login(String cel[], VolleyCallback vlyCallback, Activity activity) {

        initConstant(vlyCallback, activity);
        
        String vsCelular  = cel[0];
        String vsSenha    = cel[1];
        ContentValues listParams = AppMethod.getParamsToUserAuthentication(vsCelular, vsSenha, activity);
        
        //Converter em HashMap porque o Volley não trabalha com ContentValues...
        HashMap<String, String> stringHashMap = new HashMap<String, String>();
        // getAsString gives each value as text; a null value stays null in the map.
        for(String i : listParams.keySet()){
         stringHashMap.put(i, listParams.getAsString(i));
        }
        
        execute(urlGatewayRequest, stringHashMap, MethodTagEnum.LOGIN);        
    }

    /**
     * Needs a logged-in user, because AppMethod.getNeposCardValidation reads its global id.
     */
    public void validarCartaoNepos(String idCartaoNepos, VolleyCallback vlyCallback, Activity activity) {
        
        initConstant(vlyCallback, activity);
        
        ContentValues listParams = AppMethod.getNeposCardValidation(idCartaoNepos, activity);
        HashMap<String, String> stringHashMap = new HashMap<String, String>();
        for(String i : listParams.keySet()){
         stringHashMap.put(i, listParams.getAsString(i));
        }

        
        execute(urlGatewayRequest, stringHashMap, MethodTagEnum.VALIDAR_CARTAO);
    }

    /**
     * Expects nine entries: reading code, card id, validation time, amount due, amount paid, entry
     * time, CodUltimoCC, security code and CPF.
     */
    public void pagarCartaoNepos(String params[], VolleyCallback vlyCallback, Activity activity) {
        
        initConstant(vlyCallback, activity);
        
        String codLeituraMobc   = params[0];
        String IdCartaoNepos    = params[1];
        String horaValidar      = params[2];
        String valorApagar      = params[3];
        String valorPago        = params[4];
        String horaEntrada      = params[5];
        String CodUltimoCC      = params[6];
        String codSeguraca      = params[7];
        String cpfUsuario       = params[8];

        
        
        // Arguments are passed in the same order as getPaymentParking declares them.
        ContentValues listParams = AppMethod.getPaymentParking(codLeituraMobc, IdCartaoNepos, horaValidar, valorApagar, valorPago, horaEntrada, CodUltimoCC, codSeguraca, cpfUsuario, activity);
        HashMap<String, String> stringHashMap = new HashMap<String, String>();
        for(String i : listParams.keySet()){
         stringHashMap.put(i, listParams.getAsString(i));
        }
                
        execute(urlGatewayRequest, stringHashMap, MethodTagEnum.PAGAR_CARTAO_NEPOS);
    }

    public void listaBandeiras(VolleyCallback vlyCallback, Activity activity) {
        
        initConstant(vlyCallback, activity);
        
        ContentValues listParams = AppMethod.getCardsOperators(activity);
        
        HashMap<String, String> stringHashMap = new HashMap<String, String>();
        for(String i : listParams.keySet()){
         stringHashMap.put(i, listParams.getAsString(i));
        }

        
        execute(urlGatewayRequest, stringHashMap, MethodTagEnum.LISTA_BANDEIRAS);
    }

    /**
     * Expects the array in this order: number, month, year, security code, brand, password.
     */
    public void cadastraCartao(String params[], VolleyCallback vlyCallback, Activity activity) {
        
        initConstant(vlyCallback, activity);
        
        String numeroCartao         = params[0];
        String dataValidadeMes      = params[1];
        String dataValidadeAno      = params[2];
        String codSeguranca         = params[3];
        String codBandeira          = params[4];
        String senhaUsuario         = params[5];
        
        // The security code is moved ahead of month and year here to match getCardInfo's parameter
        // order.
        ContentValues listParams = AppMethod.getCardInfo(numeroCartao, codSeguranca, dataValidadeMes, dataValidadeAno, codBandeira, senhaUsuario, activity);
        HashMap<String, String> stringHashMap = new HashMap<String, String>();
        for(String i : listParams.keySet()){
         stringHashMap.put(i, listParams.getAsString(i));
        }

        
        execute(urlGatewayRequest, stringHashMap, MethodTagEnum.CADASTRA_CARTAO);
    }

    /**
     * Expects ten entries, in the same order as getParamsToSaveUser's parameters.
     */
    public void cadastraUsuario(String params[], VolleyCallback vlyCallback, Activity activity) {
        
        initConstant(vlyCallback, activity);
        
        String name             = params[0];
        String email            = params[1];
        String cpf              = params[2];
        String birthday         = params[3];
        String cellphone        = params[4];
        String password         = params[5];
        String sex              = params[6];
        String state            = params[7];
        String language         = params[8];
        String platformOrigin   = params[9];
        
        ContentValues listParams = AppMethod.getParamsToSaveUser(name, email, cpf, birthday, cellphone, password, sex, state, language, platformOrigin,activity);
        
        HashMap<String, String> stringHashMap = new HashMap<String, String>();
        for(String i : listParams.keySet()){
         stringHashMap.put(i, listParams.getAsString(i));
        }

        
        execute(urlGatewayRequest, stringHashMap, MethodTagEnum.CADASTRA_USUARIO);
    }

    /**
     * Only params[0], the email, is used.
     */
    public void esqueciMinhaSenha(String params[], VolleyCallback vlyCallback, Activity activity) {
        initConstant(vlyCallback, activity);
        String email = params[0];
        ContentValues listParams = AppMethod.getParamsToRedefineUser(email, activity);
        HashMap<String, String> stringHashMap = new HashMap<String, String>();
        for(String i : listParams.keySet()){
         stringHashMap.put(i, listParams.getAsString(i));
        }

        execute(urlGatewayRequest, stringHashMap, MethodTagEnum.ESQUECI_MINHA_SENHA);
    }

    
    /**
     * Expects params[0] to be the phone and params[1] the email.
     */
    public void usuarioJaExiste(String params[], VolleyCallback vlyCallback, Activity activity) {
        
        initConstant(vlyCallback, activity);
        
        String cel    = params[0];
        String email  = params[1];
        
        ContentValues listParams = AppMethod.getParamsToExistedUser(cel, email, activity);
        HashMap<String, String> stringHashMap = new HashMap<String, String>();
        for(String i : listParams.keySet()){
         stringHashMap.put(i, listParams.getAsString(i));
        }

        
        execute(urlGatewayRequest, stringHashMap, MethodTagEnum.USUARIO_JA_EXISTE);
    }

    /**
     * Expects params[0] to be the reading code of the payment whose receipt is requested.
     */
    public void comprovantePagamento(String params[], VolleyCallback vlyCallback, Activity activity) {
        
        initConstant(vlyCallback, activity);
        
        String idCodigoLeitura  = params[0];
        
        ContentValues listParams = AppMethod.getPayloadParams(idCodigoLeitura, activity);
        HashMap<String, String> stringHashMap = new HashMap<String, String>();
        for(String i : listParams.keySet()){
         stringHashMap.put(i, listParams.getAsString(i));
        }

        
        execute(urlGatewayRequest, stringHashMap, MethodTagEnum.COMPROVANTE_PAGAMENTO);
    }

    /**
     * History request, which needs a logged-in user for the global id.
     */
    public void historico(VolleyCallback vlyCallback, Activity activity) {
        initConstant(vlyCallback, activity);
        
        ContentValues listParams = AppMethod.getPaymentHistory(activity); 

        //Converter em HashMap porque o Volley não trabalha com ContentValues...
        HashMap<String, String> stringHashMap = new HashMap<String, String>();
        for(String i : listParams.keySet()){
         stringHashMap.put(i, listParams.getAsString(i));
        }
        
        execute(urlGatewayRequest, stringHashMap, MethodTagEnum.HISTORICO_PAGAMENTO);
    }

    // Inicia uma sessao no gateway
    public void sessao(VolleyCallback vlyCallback, Activity activity) {
        initConstant(vlyCallback, activity);

        // Posts to the session URL with a map built here directly, so none of the common
        // parameters and no checksum are added.
        String urlGatewaySession = AppMethod.getUrlGatewaySession();
        HashMap<String, String> stringHashMap = new HashMap<String, String>();
        stringHashMap.put("appId", "YOUR_APP_ID");
        stringHashMap.put("imei", ConstantesApp.IMEI);
        // The "token" field carries the same value that other requests send as "senhaWS".
        stringHashMap.put("token", AppMethod.PWD_PROJETO);

        execute(urlGatewaySession, stringHashMap, MethodTagEnum.SESSAO);

    }

    /**
     * Hands the current callback to the shared ControllerVolleyGetPost and posts the map. The
     * enum's description string is passed along with the request.
     */
    private void execute(String url, HashMap<String, String> stringHashMap,
            MethodTagEnum methodEnum) {
        ctrlVolleyGetPost.setVolleyCallback(volleyCallback);
        ctrlVolleyGetPost.postHttp(mActivity, url, stringHashMap,
                methodEnum.getDescription());
    }

    // Init Constant
    private void initConstant(VolleyCallback vlyCallback, Activity activity) {
        // These must be set before execute, which reads both fields.
        mActivity = activity;
        volleyCallback = vlyCallback;
    }

}
