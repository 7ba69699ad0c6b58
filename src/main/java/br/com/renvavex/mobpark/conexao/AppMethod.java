/*
 * Builds the request parameters that are posted to the gateway web service, and resolves the
 * gateway URLs. Each request builder starts from getCommonParamsContentValues, which adds the
 * shared credentials, shop id, app version, session id and the gateway method name. It then adds
 * its own fields and, last, a "checksum" entry made by getQuery (URL-encoding the map) and
 * getCheckSumStringUrl (BCrypt hash). The session values are read from
 * AppSession.sessionGatewayMethods, so that map must already be filled. Builders that read
 * AppSession.usuarioLogado also need a logged-in user.
 */
package br.com.renvavex.mobpark.conexao;

import android.app.Activity;
import android.content.ContentValues;

import org.mindrot.jbcrypt.BCrypt;
import br.com.renvavex.mobpark.util.ConstantesApp;
import br.com.renvavex.mobpark.util.LogUtil;
import br.com.renvavex.mobpark.util.MethodTagEnum;
import br.com.renvavex.mobpark.util.delegation.AppSession;

import java.net.URLEncoder;
import java.util.List;
import java.util.Set;

import khandroid.ext.apache.http.NameValuePair;

public class AppMethod {

    /**
     * Sent as "senhaWS" in every parameter set built here, and as "token" by
     * ControllerWebService.sessao.
     */
    public static final String PWD_PROJETO = "YOUR_WS_PASSWORD";
    private static final String TAG = "ConstantesApp";

    /**
     * Format pattern whose "%s" is replaced by the endpoint page name. It is used only when the
     * "mobpark.gateway" system property is absent.
     */
    private static String URL_WS_GATEWAY = "https://gateway.example/%s";

    /**
     * The system property "mobpark.gateway" (same "%s" pattern), when set, points the app at
     * another gateway.
     */
    public static String getUrlGatewaySession() {
        return String.format(System.getProperty("mobpark.gateway", URL_WS_GATEWAY),
                "startSession.aspx");
    }

    /**
     * Same lookup as getUrlGatewaySession but for "getRequest.aspx", which ControllerWebService
     * uses for every request except starting a session.
     */
    public static String getUrlGatewayRequest() {
        return String.format(System.getProperty("mobpark.gateway", URL_WS_GATEWAY),
                "getRequest.aspx");
    }

 /**
  * Joins the pairs into a form-encoded query in list order. For example, ("a","1") and ("b","x y")
  * give "a=1&b=x+y", and an empty list gives "".
  */
 @SuppressWarnings("deprecation")
 public static String getQuery(List<NameValuePair> params) {

  StringBuilder result = new StringBuilder();
  // Puts "&" before every pair except the first.
  boolean first = true;

  for (NameValuePair pair : params) {

   if (first)
    first = false;
   else
    result.append("&");

   // If encoding throws, the error is logged and the loop goes on. The "&" and possibly the name
   // and "=" are already appended, so that pair is left partial in the result.
   try {
    result
      .append(URLEncoder.encode(pair.getName(), "UTF-8"));
    result.append("=");
    result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));

   } catch (Exception e) {
       LogUtil.e(TAG," -> getQuery() -> Exception: "+e.getMessage());
   }
  }

  return result.toString();
 }

 
 /**
  * Same query format built from ContentValues. Pairs follow keySet iteration order, not the order
  * the keys were put, so the string and any checksum derived from it depend on that order.
  */
 @SuppressWarnings("deprecation")
 public static String getQuery(ContentValues params) {

  Set<String> keys = params.keySet();

  StringBuilder result = new StringBuilder();
  boolean first = true;

  for (String key : keys) {

   // getAsString turns non-string values, such as numbers, into their text form before encoding.
   String value = params.getAsString(key);

   if (first)
    first = false;
   else
    result.append("&");

   // On failure the stack trace is printed and the pair stays partial, as in the list version.
   try {
    result.append(URLEncoder.encode(key, "UTF-8"));
    result.append("=");
    result.append(URLEncoder.encode(value, "UTF-8"));

   } catch (Exception e) {
    e.printStackTrace();
   }

  }

  return result.toString();
 }
 
 /**
  * Hashes the query with a freshly generated BCrypt salt of cost 4, so two calls with the same
  * input give different hashes. It returns the query itself followed by "&checksum=" and the hash.
  * For example, "a=1" becomes "a=1&checksum=$2a$04$…", and callers store that whole string as the
  * checksum value.
  */
 public static String getCheckSumStringUrl(String url){
  String vsSalt = BCrypt.hashpw(url, BCrypt.gensalt(4));
  return url + "&checksum=" + vsSalt;
 }
 
 /**
  * Returns a new ContentValues on each call, so builders can add fields to it freely. "sessionId"
  * is read from the "sessioId" key, and "wsMethod" is the value stored under the given wsMethod
  * key. Both entries depend on AppSession.sessionGatewayMethods having been filled earlier.
  */
 public static ContentValues getCommonParamsContentValues(String wsMethod){
  ContentValues commonParams = new ContentValues();
  commonParams.put("senhaWS",     PWD_PROJETO);
  commonParams.put("appId",       "YOUR_APP_ID");
  commonParams.put("idShopp",     ConstantesApp.SHOPP_ID);
  commonParams.put("versao",      ConstantesApp.versionName);
  commonParams.put("sessionId",   AppSession.sessionGatewayMethods.get("sessioId"));
  commonParams.put("wsMethod",    AppSession.sessionGatewayMethods.get(wsMethod));
  return commonParams;
 }
 
 /**
  * Login fields. The checksum is put last so the hashed query covers every field put before it,
  * including the common ones; a field added after it would be left out of the hash input.
  */
 public static ContentValues getParamsToUserAuthentication(String cel, String senha, Activity activity){
  ContentValues parametros = getCommonParamsContentValues(MethodTagEnum.LOGIN.getWsMethod());
  parametros.put("celular",   cel);                         // celular do usuário
  parametros.put("senha",     senha);                    // senha do usuário
  parametros.put("aparelho",  ConstantesApp.CODIGO_APARELHO_NA_BASE);              // código numérico referente ao modelo do aparelho
  parametros.put("checksum",  getCheckSumStringUrl((getQuery(parametros))));
  
  return parametros;
 }
 
 /**
  * Card-brand list request, with only the common fields plus the checksum.
  */
 public static ContentValues getCardsOperators(Activity activity){
  ContentValues parametros = getCommonParamsContentValues(MethodTagEnum.LISTA_BANDEIRAS.getWsMethod());
  parametros.put("checksum",  getCheckSumStringUrl((getQuery(parametros))));
  
  return parametros;
 }
 
 /**
  * Reads the global id from AppSession.usuarioLogado, which must be non-null or this throws a
  * NullPointerException. Latitude and longitude are taken from AppSession at call time.
  */
 public static ContentValues getNeposCardValidation(String idTiquete, Activity activity){
  ContentValues parametros = getCommonParamsContentValues(MethodTagEnum.VALIDAR_CARTAO.getWsMethod());
  parametros.put("globalID",  AppSession.usuarioLogado.getGlobalId());
  parametros.put("idTiquete", idTiquete);
  parametros.put("latitude",  AppSession.latitude);
  parametros.put("longitude", AppSession.longitude);
  parametros.put("checksum",  getCheckSumStringUrl((getQuery(parametros))));
  
  return parametros;
 }
 
 /**
  * Registration fields. The argument order matches the order in which
  * ControllerWebService.cadastraUsuario unpacks its array.
  */
 public static ContentValues getParamsToSaveUser(String name, String email, String cpf, String birthday, String cellphone, String password, String sex, String state, String language, String platformOrigin,Activity activity){
  ContentValues parametros = getCommonParamsContentValues(MethodTagEnum.CADASTRA_USUARIO.getWsMethod());
  parametros.put("nome",          name);                          // nome do usuário
  parametros.put("email",         email);                      // email do usuário
  parametros.put("cpf",           cpf);                       // cpf do usuário
  parametros.put("dtNascimento",  birthday);                      // data de nascimento do usuário
  parametros.put("celular",       cellphone);                         // celular do usuário
  parametros.put("senha",         password);                    // senha do usuário
  parametros.put("sexo",          sex);                     // sexo do usuário
  parametros.put("uf",            state);                            // estado do usuário
  parametros.put("linguagem",     language);          // idioma do usuário
  parametros.put("codOrigem",     platformOrigin);                          // código numérico de origem do cadastro
  parametros.put("aparelho",      ConstantesApp.CODIGO_APARELHO_NA_BASE);                      // código numérico referente ao modelo do aparelho
  parametros.put("checksum",      getCheckSumStringUrl((getQuery(parametros)))); 
  
  return parametros;
 }
 
 /**
  * The parameter order here is number, security code, month, year. The printed name comes from the
  * logged-in user rather than from an argument.
  */
 public static ContentValues getCardInfo(String numeroCartao, String codSeguranca, String dataValidadeMes, String dataValidadeAno, String codBandeira, String senhaUsuario, Activity activity){
  ContentValues parametros = getCommonParamsContentValues(MethodTagEnum.CADASTRA_CARTAO.getWsMethod());
  parametros.put("globalID",        AppSession.usuarioLogado.getGlobalId());                  // Global ID do usuário
  parametros.put("nomeImpresso",    AppSession.usuarioLogado.getName());                 // nome impresso no cartão
  parametros.put("numCartao",       numeroCartao);             // número do cartão
  parametros.put("dataValidadeMes", dataValidadeMes);                   // mês de validade do cartão
  parametros.put("dataValidadeAno", dataValidadeAno);                 // ano de validade do cartão
  parametros.put("codSeguranca",    codSeguranca);                      // código de segurança do cartão
  parametros.put("codBandeira",     codBandeira);                       // código da bandeira do cartão
  parametros.put("senhaUsuario",    senhaUsuario);                  // senha de usuário, a mesma do login no app
  parametros.put("checksum",        getCheckSumStringUrl(getQuery(parametros)));
  
  return parametros;
 }
 
 /**
  * "senhaUsuario" comes from the stored logged-in user; the remaining payment fields come from the
  * arguments unchanged.
  */
 public static ContentValues getPaymentParking(String codLeituraMobc, String idTiquete, String horaValidar, String valorApagar, String valorPago, String horaEntrada, String CodUltimoCC, String codSeguranca, String cpfUsuario, Activity activity){
  ContentValues parametros = getCommonParamsContentValues(MethodTagEnum.PAGAR_CARTAO_NEPOS.getWsMethod());
  parametros.put("globalID",      AppSession.usuarioLogado.getGlobalId()); // Global ID do usuário
  parametros.put("senhaUsuario",  AppSession.usuarioLogado.getSenha());
  parametros.put("codLeituraMobc",codLeituraMobc);      // código de leitura do tiquete do estacionamento
  parametros.put("idTiquete",     idTiquete);      // Id do tiquete/cartão
  parametros.put("horaValidar",   horaValidar);
  parametros.put("valorApagar",   valorApagar);
  parametros.put("valorPago",     valorPago);
  parametros.put("horaEntrada",   horaEntrada);
  parametros.put("CodUltimoCC",   CodUltimoCC);
  parametros.put("codSeguranca",  codSeguranca);
  parametros.put("cpfUsuario",    cpfUsuario);
  parametros.put("checksum",      getCheckSumStringUrl(getQuery(parametros)));
  
  return parametros;
 }
 
 /**
  * The phone is sent under "numeroCelular", not "celular" as in login and registration.
  */
 public static ContentValues getParamsToExistedUser(String cel, String email, Activity activity){
  ContentValues parametros = getCommonParamsContentValues(MethodTagEnum.USUARIO_JA_EXISTE.getWsMethod());
  parametros.put("numeroCelular", cel);
  parametros.put("email",         email);
  parametros.put("checksum",      getCheckSumStringUrl(getQuery(parametros)));
  
  return parametros;
 }
 
 /**
  * Payment history needs only the logged-in user's global id beyond the common fields.
  */
 public static ContentValues getPaymentHistory(Activity activity){
  ContentValues parametros = getCommonParamsContentValues(MethodTagEnum.HISTORICO_PAGAMENTO.getWsMethod());
  parametros.put("globalID",  AppSession.usuarioLogado.getGlobalId());// Global ID do usuário
  parametros.put("checksum",  getCheckSumStringUrl(getQuery(parametros)));
  
  return parametros;
 }
 
 /**
  * Password reset sends only the email, so it does not read AppSession.usuarioLogado.
  */
 public static ContentValues getParamsToRedefineUser(String email, Activity activity){
  ContentValues parametros = getCommonParamsContentValues(MethodTagEnum.ESQUECI_MINHA_SENHA.getWsMethod());
  parametros.put("email",    email);   //Email do usuário
  parametros.put("checksum", getCheckSumStringUrl(getQuery(parametros)));
  
  return parametros;
 }
 
 /**
  * Receipt request, identified by the user's global id and the reading code of the payment.
  */
 public static ContentValues getPayloadParams(String idCodigoLeitura, Activity activity){
  ContentValues parametros = getCommonParamsContentValues(MethodTagEnum.COMPROVANTE_PAGAMENTO.getWsMethod());
  parametros.put("globalID",  AppSession.usuarioLogado.getGlobalId());// Global ID do usuário
  parametros.put("idCodLeitura",    idCodigoLeitura);         // código de leitura do pagamento cujo comprovante se deseja obter
  parametros.put("checksum",  getCheckSumStringUrl(getQuery(parametros)));
  
  return parametros;
 }
 
 /**
  * Sends the push token together with the device model code and the user's global id.
  */
 public static ContentValues getParamsEnviarToken(String token, Activity activity){
  ContentValues parametros = getCommonParamsContentValues(MethodTagEnum.ATUALIZAR_TOKEN_NO_SERVIDOR.getWsMethod());
  parametros.put("globalID",    AppSession.usuarioLogado.getGlobalId());// Global ID do usuário
  parametros.put("aparelho",    ConstantesApp.CODIGO_APARELHO_NA_BASE);// código numérico referente ao modelo do aparelho
  parametros.put("tokenPush",   token);
  parametros.put("checksum",    getCheckSumStringUrl(getQuery(parametros)));
  
  return parametros;
 }

}
