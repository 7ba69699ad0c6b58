/*
 * Feeds hand-built gateway replies to the static ParserJsonWS methods and checks what lands in the
 * returned objects or in the static AppSession fields. Replies are assembled with org.json, and
 * most values come from valores, which sets each field to its key plus a prefix. campo can then
 * find each getter by the JSON key and compare, with no list of expected values. Tests share
 * AppSession state, and several parse a good reply and then a faulty one to show that the faulty
 * one leaves the earlier AppSession object in place.
 */
package br.com.renvavex.mobpark.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import br.com.renvavex.mobpark.model.CartaoNepos;
import br.com.renvavex.mobpark.model.GrupoHistorico;
import br.com.renvavex.mobpark.model.Pagamento;
import br.com.renvavex.mobpark.model.entity.Cartao;
import br.com.renvavex.mobpark.model.entity.Usuario;
import br.com.renvavex.mobpark.util.delegation.AppSession;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParserJsonWSTest {

    /**
     * Keys shared by the Tiquete object of a payment reply and by each history payment; both
     * parsers are checked against this one list.
     */
    private static final String[] TIQUETE = {"horaEntrada", "horaPagamento", "horaSaida", "idCartao",
            "maquinaEntrada", "periodoTotal", "serieRps", "tabela", "valorPago"};
    /**
     * Keys of the ConteudoTiquetePago object, each expected back on the paid CartaoNepos through a
     * getter named after it.
     */
    private static final String[] PAGO = {"dataHoraPagamento", "iDataHoraMensagem", "iDataHoraValidada",
            "iEquipamento", "iLoteInstalacao", "iRPS", "iRPSControle", "iSequencialMensagem", "iStatusMensagem",
            "iTabelaCobranca", "iTipoMensagem", "sDescDataHoraValidada", "sDescStatusMensagem", "sIdCartao",
            "sLocalizacao", "sNumeroCartao", "sSerieRPS", "sValor", "tempoPermanencia"};

    /** O getter do campo pelo nome do JSON: horaSaida -> getHoraSaida, sValor -> getsValor. */
    private static Object campo(Object o, String nome) throws Exception {
        // A second uppercase letter marks a one-letter type prefix, which is kept as is (iRPS
        // gives getiRPS); otherwise the first letter is capitalised. A one-character name would
        // make charAt(1) throw.
        String sufixo = Character.isUpperCase(nome.charAt(1)) ? nome
                : Character.toUpperCase(nome.charAt(0)) + nome.substring(1);
        // Only public getters are found; a key without one raises NoSuchMethodException and fails
        // the test.
        return o.getClass().getMethod("get" + sufixo).invoke(o);
    }

    /**
     * Each key maps to prefix plus key, e.g. valores("t", "tabela") gives {"tabela":"ttabela"}, so
     * the expected value of any field follows from its name.
     */
    private static JSONObject valores(String prefixo, String... chaves) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : chaves) {
            o.put(k, prefixo + k);
        }
        return o;
    }

    /**
     * Builds a login reply with version control, a Usuario whose own shop is "0"/"Nenhum", and a
     * shop list where code cod is described as "Loja " plus cod.
     */
    private static String login(String versao, String... lojas) throws Exception {
        JSONArray lista = new JSONArray();
        for (String cod : lojas) {
            lista.put(new JSONObject().put("codShopping", cod).put("descShopping", "Loja " + cod));
        }
        return new JSONObject()
                .put("ControleApp", new JSONObject().put("versaoApp", versao).put("msgVersaoApp", "Atualize"))
                .put("Usuario", new JSONObject().put("name", "Ana").put("globalId", "77")
                        .put("codShopping", "0").put("descShopping", "Nenhum"))
                .put("ListarShopping", lista).toString();
    }

    @Test
    public void loginSegueAVersao() throws Exception {
        // Each of these three version strings must lead to a logged-in user.
        for (String aceita : new String[]{"9.0#S", "9.0", "1.11#N"}) {
            // Cleared before each parse so that a user left by an earlier iteration cannot satisfy
            // assertNotNull.
            AppSession.usuarioLogado = null;
            ParserJsonWS.login(login(aceita, "851"));
            assertNotNull(aceita, AppSession.usuarioLogado);
        }
        Usuario anterior = AppSession.usuarioLogado;
        // Cleared so the check below proves the message came from this reply's msgVersaoApp.
        AppSession.msgVersaoApp = "";
        // "1.10#N" is refused, so the user from the last accepted login stays as the very same
        // object.
        ParserJsonWS.login(login("1.10#N", "851"));
        assertSame(anterior, AppSession.usuarioLogado);
        assertEquals("Atualize", AppSession.msgVersaoApp);
    }

    @Test
    public void loginEscolheOShopping851() throws Exception {
        // Among shops 1, 851 and 2, the user takes the code and description of the 851 entry.
        ParserJsonWS.login(login("1.11#S", "1", "851", "2"));
        Usuario u = AppSession.usuarioLogado;
        assertEquals("Ana", u.getName());
        assertEquals("77", u.getGlobalId());
        assertEquals("851", u.getCodShopping());
        assertEquals("Loja 851", u.getDescShopping());

        // Without an 851 entry, the user keeps the shop given in its own Usuario object.
        ParserJsonWS.login(login("1.11#S", "1"));
        assertEquals("0", AppSession.usuarioLogado.getCodShopping());
        assertEquals("Nenhum", AppSession.usuarioLogado.getDescShopping());
    }

    @Test
    public void validarCartaoNepos() throws Exception {
        JSONObject lido = valores("v", "codLeituraMobc", "sIdCartao", "sDescDataHoraEntrada",
                "sDataHoraAValidar", "sValorEmReal", "iDataHoraEntrada", "iDataHoraAValidar", "iValorAPagar", "iValorPago");
        // The parser reads the fields from under ConteudoTiqueteLido.
        CartaoNepos c = ParserJsonWS.validarCartaoNepos(new JSONObject().put("ConteudoTiqueteLido", lido).toString());
        // Every key put into lido is checked, so adding a key there adds a check.
        for (java.util.Iterator<String> k = lido.keys(); k.hasNext(); ) {
            String nome = k.next();
            assertEquals(nome, "v" + nome, campo(c, nome));
        }
        // A reply without ConteudoTiqueteLido still yields an object, with codLeituraMobc left
        // empty instead of an exception.
        assertEquals("", ParserJsonWS.validarCartaoNepos("{\"erro\":1}").getCodLeituraMobc());
    }

    @Test
    public void pagarCartaoNepos() throws Exception {
        // codLeitura is added separately because the parser stores it as codLeituraMobc, not under
        // a getter of its own name.
        JSONObject tiquete = valores("t", TIQUETE).put("codLeitura", "55");
        JSONObject pago = valores("p", PAGO);
        ParserJsonWS.pagarCartaoNepos(new JSONObject().put("Tiquete", tiquete).put("ConteudoTiquetePago", pago).toString());
        CartaoNepos c = AppSession.cartaoNeposPago;
        assertEquals("55", c.getCodLeituraMobc());
        for (String k : TIQUETE) {
            assertEquals(k, "t" + k, campo(c, k));
        }
        for (String k : PAGO) {
            assertEquals(k, "p" + k, campo(c, k));
        }

        // With sValor gone the reply is refused, and AppSession.cartaoNeposPago still holds the
        // object from the full reply.
        pago.remove("sValor");
        ParserJsonWS.pagarCartaoNepos(new JSONObject().put("Tiquete", tiquete).put("ConteudoTiquetePago", pago).toString());
        assertSame(c, AppSession.cartaoNeposPago);
    }

    @Test
    public void listaBandeiras() throws Exception {
        JSONArray bandeiras = new JSONArray()
                .put(new JSONObject().put("codBandeira", "1").put("descBandeira", "VISA").put("urlImagem", "http://h/visa.png"))
                .put(new JSONObject().put("codBandeira", "25").put("descBandeira", "ELO").put("urlImagem", "http://h/elo.png"));
        // The parsed brands are stored in AppSession.listaBandeirasCartoes in reply order.
        ParserJsonWS.listaBandeiras(new JSONObject().put("ListaBandeiras", bandeiras).toString());
        List<Cartao> lista = AppSession.listaBandeirasCartoes;
        assertEquals(2, lista.size());
        assertEquals("25", lista.get(1).getCodBandeira());
        assertEquals("ELO", lista.get(1).getDescBandeira());
        assertEquals("http://h/elo.png", lista.get(1).getUrlImagem());

        // An entry lacking descBandeira and urlImagem makes the whole parse fail, leaving the
        // earlier list in place.
        ParserJsonWS.listaBandeiras("{\"ListaBandeiras\":[{\"codBandeira\":\"2\"}]}");
        assertSame(lista, AppSession.listaBandeirasCartoes);
    }

    @Test
    public void cadastraCartaoSoSemErro() throws Exception {
        JSONObject ultimo = new JSONObject().put("mascaraCartao", "**** 1111").put("codUltimoCartao", "987");
        // The parser fills this existing Cartao, so it has to be set before parsing.
        AppSession.cadastroCartao = new Cartao();
        // With erro true in RespostaSolicitacao the card fields are not copied, and the mask stays
        // at the new Cartao's empty value.
        ParserJsonWS.cadastraCartao(new JSONObject().put("UltimoCartaoCredito", ultimo)
                .put("RespostaSolicitacao", new JSONObject().put("erro", true)).toString());
        assertEquals("", AppSession.cadastroCartao.getMascaraCartao());

        ParserJsonWS.cadastraCartao(new JSONObject().put("UltimoCartaoCredito", ultimo)
                .put("RespostaSolicitacao", new JSONObject().put("erro", false)).toString());
        assertEquals("**** 1111", AppSession.cadastroCartao.getMascaraCartao());
        assertEquals("987", AppSession.cadastroCartao.getCodUltimoCartao());
    }

    @Test
    public void grupoHistorico() throws Exception {
        // A null HistoricoPagamento yields an empty list, not null.
        assertTrue(ParserJsonWS.getListaGrupoHistorico("{\"Historico\":{\"HistoricoPagamento\":null}}").isEmpty());

        JSONObject pagamento = valores("h", TIQUETE).put("codLeitura", "55");
        // Two months with two and one payments; one JSONObject is reused for all three.
        JSONArray meses = new JSONArray()
                .put(new JSONObject().put("mesUtilizado", "Março").put("Pagamento", new JSONArray().put(pagamento).put(pagamento)))
                .put(new JSONObject().put("mesUtilizado", "Abril").put("Pagamento", new JSONArray().put(pagamento)));
        List<GrupoHistorico> grupos = ParserJsonWS.getListaGrupoHistorico(
                new JSONObject().put("Historico", new JSONObject().put("HistoricoPagamento", meses)).toString());
        assertEquals(2, grupos.size());
        assertEquals("Março", grupos.get(0).getMes());
        // getTotal is the month's payment count in parentheses.
        assertEquals("(2)", grupos.get(0).getTotal());
        assertEquals("(1)", grupos.get(1).getTotal());
        // Payments stay grouped by month: the second group's only payment carries codLeitura and
        // every TIQUETE field.
        Pagamento p = grupos.get(1).getListHistorico().get(0);
        assertEquals("55", p.getCodLeitura());
        for (String k : TIQUETE) {
            assertEquals(k, "h" + k, campo(p, k));
        }
    }

    @Test
    public void pagamentoParcial() throws Exception {
        JSONObject semSaida = valores("h", TIQUETE).put("codLeitura", "55");
        // horaSaida is removed to see what a payment with a missing key keeps.
        semSaida.remove("horaSaida");
        Pagamento p = ParserJsonWS.getPagamento(semSaida);
        assertEquals("55", p.getCodLeitura());
        assertEquals("hhoraEntrada", p.getHoraEntrada());
        // Both horaSaida, which is missing, and valorPago, which is present, come back empty,
        // while codLeitura and horaEntrada are filled.
        assertEquals("", p.getHoraSaida());
        assertEquals("", p.getValorPago());
    }
}
