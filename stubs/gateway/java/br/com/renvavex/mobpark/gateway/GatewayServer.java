/*
 * Stand-in for the car park operator's web-service gateway: a small HTTP server on 127.0.0.1
 * speaking the protocol the app's code uses (form POSTs to startSession.aspx and getRequest.aspx,
 * JSON replies), doing the work in memory.
 */
package br.com.renvavex.mobpark.gateway;

import static br.com.renvavex.mobpark.gateway.DadosGateway.DATA_HORA;
import static br.com.renvavex.mobpark.gateway.DadosGateway.DATA_HORA_CURTA;
import static br.com.renvavex.mobpark.gateway.DadosGateway.digitos;
import static br.com.renvavex.mobpark.gateway.DadosGateway.emReal;
import static br.com.renvavex.mobpark.gateway.DadosGateway.epoch;
import static br.com.renvavex.mobpark.gateway.DadosGateway.periodo;

import br.com.renvavex.mobpark.gateway.DadosGateway.Cartao;
import br.com.renvavex.mobpark.gateway.DadosGateway.Pagamento;
import br.com.renvavex.mobpark.gateway.DadosGateway.Tiquete;
import br.com.renvavex.mobpark.gateway.DadosGateway.Usuario;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import javax.imageio.ImageIO;

import org.mindrot.jbcrypt.BCrypt;

/**
 * Gateway da operadora do estacionamento.
 * <ul>
 * <li>POST /startSession.aspx (appId, imei, token): {"sessioId", "ws1".."ws18"}, sem envelope.</li>
 * <li>POST /getRequest.aspx (sessionId, wsMethod, checksum e os campos do método): resposta com
 * "RespostaSolicitacao" {"erro", "msgUsuario"}.</li>
 * <li>GET /bandeira/&lt;codBandeira&gt;.png: ícone da bandeira (PNG de uma cor).</li>
 * <li>POST /entrada: a máquina de entrada (ver {@link MaquinaEntrada}).</li>
 * </ul>
 */
public class GatewayServer {

    public static final String COD_SHOPPING = "851";
    public static final String DESC_SHOPPING = "Shopping Central";
    public static final String VERSAO_APP = "1.11#N";

    /** Nome de cada método, por código: METODOS[0] é "ws1". */
    static final String[] METODOS = {"Login", "AlterarSenha", "UsuarioJaExiste", "CadastrarUsuario",
            "AtualizarCadastro", "HistoricoPagamento", "ListarBandeiras", "ListarShoppings",
            "ValidarCartao", "PagarCartaoNepos", "ComprovantePagamento", "EsqueciMinhaSenha",
            "ConsultarSaldo", "ListarCartoes", "CadastrarCartao", "AtualizarDadosUsuario",
            "AtualizarTokenPush", "RemoverCartao"};

    private final HttpServer server;
    private final DadosGateway dados = new DadosGateway();
    private final MaquinaEntrada maquinaEntrada = new MaquinaEntrada(dados);
    private final Map<String, String> sessoes = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private int proximaSessao = 1;

    private GatewayServer(int porta) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        server.createContext("/startSession.aspx", t -> tratar(t, this::iniciarSessao));
        server.createContext("/getRequest.aspx", t -> tratar(t, this::requisicao));
        server.createContext("/bandeira/", this::icone);
        server.createContext("/entrada", t -> maquinaEntrada.tratar(t, lerForm(t)));
    }

    /** Inicia em 127.0.0.1 na porta dada (0: uma porta livre). */
    public static GatewayServer start(int porta) throws IOException {
        GatewayServer g = new GatewayServer(porta);
        g.server.start();
        return g;
    }

    /** URL no formato do app (AppMethod.URL_WS_GATEWAY): "http://127.0.0.1:&lt;porta&gt;/%s". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/%s";
    }

    public static void main(String[] args) throws IOException {
        GatewayServer g = start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        System.out.println(g.getBaseUrl());
    }

    /******* HTTP *******/

    private void tratar(HttpExchange troca, Function<Map<String, String>, JsonObject> metodo) throws IOException {
        Map<String, String> form = lerForm(troca);
        String json;
        synchronized (dados) {
            try {
                json = gson.toJson(metodo.apply(form));
            } catch (RuntimeException e) {
                e.printStackTrace();
                responder(troca, 500, "text/plain", "erro interno: " + e);
                return;
            }
        }
        responder(troca, 200, "application/json", json);
    }

    static void responder(HttpExchange troca, int status, String tipo, String texto) throws IOException {
        responder(troca, status, tipo + "; charset=utf-8", texto.getBytes(StandardCharsets.UTF_8));
    }

    static void responder(HttpExchange troca, int status, String tipo, byte[] corpo) throws IOException {
        troca.getResponseHeaders().set("Content-Type", tipo);
        troca.sendResponseHeaders(status, corpo.length);
        try (OutputStream os = troca.getResponseBody()) {
            os.write(corpo);
        }
    }

    /** Campos do corpo (application/x-www-form-urlencoded). */
    static Map<String, String> lerForm(HttpExchange troca) throws IOException {
        return lerForm(new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    static Map<String, String> lerForm(String texto) {
        Map<String, String> campos = new HashMap<>();
        for (String par : texto.split("&")) {
            if (par.isEmpty()) continue;
            int i = par.indexOf('=');
            String nome = i < 0 ? par : par.substring(0, i);
            String valor = i < 0 ? "" : par.substring(i + 1);
            campos.put(URLDecoder.decode(nome, StandardCharsets.UTF_8), URLDecoder.decode(valor, StandardCharsets.UTF_8));
        }
        return campos;
    }

    private void icone(HttpExchange troca) throws IOException {
        String nome = troca.getRequestURI().getPath().substring("/bandeira/".length());
        for (String[] b : DadosGateway.BANDEIRAS) {
            if (nome.equals(b[0] + ".png")) {
                BufferedImage img = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(new Color(Integer.parseInt(b[2], 16)));
                g.fillRect(0, 0, 64, 40);
                g.dispose();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(img, "png", png);
                responder(troca, 200, "image/png", png.toByteArray());
                return;
            }
        }
        responder(troca, 404, "text/plain", "bandeira desconhecida");
    }

    /******* SESSÃO E ENVELOPE *******/

    private JsonObject iniciarSessao(Map<String, String> p) {
        String id = String.format("S%06d", proximaSessao++);
        sessoes.put(id, p.get("appId"));
        JsonObject r = new JsonObject();
        r.addProperty("sessioId", id);
        for (int i = 0; i < METODOS.length; i++) {
            r.addProperty("ws" + (i + 1), METODOS[i]);
        }
        return r;
    }

    private static JsonObject envelope(boolean erro, String msg) {
        JsonObject resposta = new JsonObject();
        resposta.addProperty("erro", erro);
        resposta.addProperty("msgUsuario", msg);
        JsonObject r = new JsonObject();
        r.add("RespostaSolicitacao", resposta);
        return r;
    }

    private static JsonObject erro(String msg) {
        return envelope(true, msg);
    }

    private static JsonObject ok(String msg) {
        return envelope(false, msg);
    }

    /** O checksum do app é "&lt;query&gt;&amp;checksum=&lt;BCrypt da query&gt;"; a query tem de ser a dos campos enviados. */
    private static boolean checksumValido(Map<String, String> p) {
        String checksum = p.get("checksum");
        int i = checksum == null ? -1 : checksum.lastIndexOf("&checksum=");
        if (i < 0) return false;
        Map<String, String> campos = new HashMap<>(p);
        campos.remove("checksum");
        try {
            return lerForm(checksum.substring(0, i)).equals(campos)
                    && BCrypt.checkpw(checksum.substring(0, i), checksum.substring(i + "&checksum=".length()));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private JsonObject requisicao(Map<String, String> p) {
        if (!sessoes.containsKey(p.get("sessionId"))) {
            return erro("Sessão inválida ou expirada. Tente novamente.");
        }
        if (!List.of(METODOS).contains(p.get("wsMethod"))) {
            return erro("Método desconhecido: " + p.get("wsMethod"));
        }
        if (!checksumValido(p)) {
            return erro("Requisição recusada: checksum inválido.");
        }
        switch (p.get("wsMethod")) {
            case "Login": return login(p);
            case "UsuarioJaExiste": return usuarioJaExiste(p);
            case "CadastrarUsuario": return cadastrarUsuario(p);
            case "EsqueciMinhaSenha": return esqueciMinhaSenha(p);
            case "ListarBandeiras": return listarBandeiras();
            case "CadastrarCartao": return cadastrarCartao(p);
            case "ValidarCartao": return validarCartao(p);
            case "PagarCartaoNepos": return pagar(p);
            case "HistoricoPagamento": return historico(p);
            case "ComprovantePagamento": return comprovante(p);
            default: return erro("Serviço indisponível no momento.");
        }
    }

    /******* USUÁRIOS *******/

    private JsonObject login(Map<String, String> p) {
        Usuario u = dados.porCelular(p.get("celular"));
        if (u == null || !u.senha.equals(p.get("senha"))) {
            return erro("Celular ou senha inválidos.");
        }
        JsonObject r = ok("");
        JsonObject controle = new JsonObject();
        controle.addProperty("versaoApp", VERSAO_APP);
        controle.addProperty("msgVersaoApp", "Esta versão do aplicativo não é mais aceita. Atualize o aplicativo para continuar.");
        r.add("ControleApp", controle);

        JsonObject usuario = new JsonObject();
        usuario.addProperty("name", u.nome);
        usuario.addProperty("sobrenome", u.sobrenome);
        usuario.addProperty("email", u.email);
        usuario.addProperty("celular", u.celular);
        usuario.addProperty("dataNascimento", u.dataNascimento);
        usuario.addProperty("uf", u.uf);
        usuario.addProperty("sexo", u.sexo);
        usuario.addProperty("globalId", u.globalId);
        usuario.addProperty("codShopping", COD_SHOPPING);
        usuario.addProperty("descShopping", DESC_SHOPPING);
        usuario.addProperty("cpf", u.cpf);
        r.add("Usuario", usuario);

        JsonObject shopping = new JsonObject();
        shopping.addProperty("codShopping", COD_SHOPPING);
        shopping.addProperty("descShopping", DESC_SHOPPING);
        JsonArray shoppings = new JsonArray();
        shoppings.add(shopping);
        r.add("ListarShopping", shoppings);
        return r;
    }

    private JsonObject usuarioJaExiste(Map<String, String> p) {
        if (dados.porCelular(p.get("numeroCelular")) != null) {
            return erro("Já existe um cadastro com este celular. Faça o login.");
        }
        if (dados.porEmail(p.get("email")) != null) {
            return erro("Já existe um cadastro com este e-mail. Faça o login.");
        }
        return ok("");
    }

    private JsonObject cadastrarUsuario(Map<String, String> p) {
        JsonObject existe = usuarioJaExiste(Map.of("numeroCelular", p.getOrDefault("celular", ""), "email", p.getOrDefault("email", "")));
        if (existe.getAsJsonObject("RespostaSolicitacao").get("erro").getAsBoolean()) {
            return existe;
        }
        if (digitos(p.get("celular")).length() < 10 || p.getOrDefault("senha", "").isEmpty()) {
            return erro("Informe o celular e a senha.");
        }
        // O app manda os espaços do nome como "%20" dentro do valor.
        String nome = p.getOrDefault("nome", "").replace("%20", " ").trim();
        int espaco = nome.indexOf(' ');
        Usuario u = dados.novoUsuario();
        u.nome = espaco < 0 ? nome : nome.substring(0, espaco);
        u.sobrenome = espaco < 0 ? "" : nome.substring(espaco + 1).trim();
        u.email = p.get("email").trim();
        u.celular = digitos(p.get("celular"));
        u.dataNascimento = p.getOrDefault("dtNascimento", "").replace('_', '/');
        u.uf = p.getOrDefault("uf", "");
        u.sexo = p.getOrDefault("sexo", "");
        u.senha = p.get("senha");
        u.cpf = p.getOrDefault("cpf", "");
        return ok("Cadastro realizado com sucesso.");
    }

    private JsonObject esqueciMinhaSenha(Map<String, String> p) {
        Usuario u = dados.porEmail(p.get("email"));
        if (u == null) {
            return erro("Não há cadastro com este e-mail.");
        }
        // The app's DialogAlerta leads to Login only on this message, the operator's standard one.
        return ok("Enviamos para o seu e-mail as instruções para recuperar a sua senha.");
    }

    /******* CARTÕES DE CRÉDITO *******/

    private JsonObject listarBandeiras() {
        JsonArray lista = new JsonArray();
        for (String[] b : DadosGateway.BANDEIRAS) {
            JsonObject bandeira = new JsonObject();
            bandeira.addProperty("codBandeira", b[0]);
            bandeira.addProperty("descBandeira", b[1]);
            bandeira.addProperty("urlImagem", String.format(getBaseUrl(), "bandeira/" + b[0] + ".png"));
            lista.add(bandeira);
        }
        JsonObject r = ok("");
        r.add("ListaBandeiras", lista);
        return r;
    }

    private JsonObject cadastrarCartao(Map<String, String> p) {
        Usuario u = dados.usuarios.get(p.get("globalID"));
        if (u == null) {
            return erro("Usuário não encontrado.");
        }
        if (!u.senha.equals(p.get("senhaUsuario"))) {
            return erro("Senha do usuário incorreta.");
        }
        String numero = digitos(p.get("numCartao"));
        if (numero.length() < 12) {
            return erro("Número do cartão inválido.");
        }
        Cartao c = new Cartao();
        c.codigo = dados.novoCodigoCartao();
        c.mascara = "*".repeat(numero.length() - 4) + numero.substring(numero.length() - 4);
        c.codBandeira = p.get("codBandeira");
        u.cartoes.add(c);

        JsonObject cartao = new JsonObject();
        cartao.addProperty("mascaraCartao", c.mascara);
        cartao.addProperty("codUltimoCartao", c.codigo);
        JsonObject r = ok("Cartão cadastrado com sucesso.");
        r.add("UltimoCartaoCredito", cartao);
        return r;
    }

    /******* TÍQUETES E PAGAMENTOS *******/

    private JsonObject validarCartao(Map<String, String> p) {
        if (!dados.usuarios.containsKey(p.get("globalID"))) {
            return erro("Usuário não encontrado.");
        }
        Tiquete t = dados.tiquetes.get(p.getOrDefault("idTiquete", "").trim());
        if (t == null) {
            return erro("Tíquete não encontrado. Confira o número impresso no tíquete.");
        }
        if (t.pagamento != null) {
            return erro("Este tíquete já foi pago.");
        }
        LocalDateTime agora = LocalDateTime.now().withNano(0);
        t.codLeitura = dados.novaLeitura();
        t.validadoEm = agora;
        t.valorCentavos = DadosGateway.valorCentavos(Duration.between(t.entrada, agora).toMinutes());
        t.localizacao = p.getOrDefault("latitude", "0") + "," + p.getOrDefault("longitude", "0");

        JsonObject lido = new JsonObject();
        lido.addProperty("codLeituraMobc", t.codLeitura);
        lido.addProperty("iDataHoraAValidar", epoch(agora));
        lido.addProperty("iDataHoraEntrada", epoch(t.entrada));
        lido.addProperty("iDataHoraMensagem", epoch(agora));
        lido.addProperty("iDataHoraValidada", "0");
        lido.addProperty("iEquipEntrada", "1");
        lido.addProperty("iLoteInstalacao", COD_SHOPPING);
        lido.addProperty("iSequencialControle", t.codLeitura);
        lido.addProperty("iStatusMensagem", "0");
        lido.addProperty("iSubLoteInstalacao", "1");
        lido.addProperty("iTabelaCobranca", "1");
        lido.addProperty("iValorAPagar", String.valueOf(t.valorCentavos));
        lido.addProperty("iValorPago", "0");
        lido.addProperty("sDataHoraAValidar", agora.format(DATA_HORA_CURTA));
        lido.addProperty("sDescDataHoraEntrada", t.entrada.format(DATA_HORA_CURTA));
        lido.addProperty("sDescDataHoraValidada", "");
        lido.addProperty("sIdCartao", t.id);
        lido.addProperty("sLocalizacao", t.localizacao);
        // Dentro do tempo grátis não há valor: o app mostra o seu texto padrão e não deixa pagar.
        lido.addProperty("sValorEmReal", t.valorCentavos == 0 ? "" : emReal(t.valorCentavos));
        JsonObject r = ok("");
        r.add("ConteudoTiqueteLido", lido);
        return r;
    }

    private JsonObject pagar(Map<String, String> p) {
        Usuario u = dados.usuarios.get(p.get("globalID"));
        if (u == null) {
            return erro("Usuário não encontrado.");
        }
        if (!u.senha.equals(p.get("senhaUsuario"))) {
            return erro("Senha do usuário incorreta. Faça o login novamente.");
        }
        Cartao cartao = u.cartoes.stream().filter(c -> c.codigo.equals(p.get("CodUltimoCC"))).findFirst().orElse(null);
        if (cartao == null) {
            return erro("Cartão de crédito não encontrado. Cadastre o cartão novamente.");
        }
        if (digitos(p.get("codSeguranca")).length() < 3) {
            return erro("Código de segurança inválido.");
        }
        Tiquete t = dados.tiquetes.get(p.getOrDefault("idTiquete", "").trim());
        if (t == null) {
            return erro("Tíquete não encontrado.");
        }
        if (t.pagamento != null) {
            return erro("Este tíquete já foi pago.");
        }
        if (t.codLeitura == null || !t.codLeitura.equals(p.get("codLeituraMobc"))
                || !String.valueOf(t.valorCentavos).equals(p.get("valorApagar"))) {
            return erro("A leitura do tíquete mudou. Consulte o tíquete novamente.");
        }
        if (t.valorCentavos == 0) {
            return erro("Não há valor a pagar: a saída está liberada.");
        }
        Pagamento pg = new Pagamento();
        pg.codLeitura = t.codLeitura;
        pg.tiquete = t;
        pg.hora = LocalDateTime.now().withNano(0);
        pg.saida = pg.hora.plusMinutes(DadosGateway.MINUTOS_PARA_SAIR);
        pg.valorCentavos = t.valorCentavos;
        pg.rps = dados.novoRps();
        t.pagamento = pg;
        u.pagamentos.add(pg);

        JsonObject pago = new JsonObject();
        pago.addProperty("dataHoraPagamento", pg.hora.format(DATA_HORA));
        pago.addProperty("iDataHoraMensagem", epoch(pg.hora));
        pago.addProperty("iDataHoraValidada", epoch(t.validadoEm));
        pago.addProperty("iEquipamento", "1");
        pago.addProperty("iLoteInstalacao", COD_SHOPPING);
        pago.addProperty("iRPS", pg.rps);
        pago.addProperty("iRPSControle", pg.rps);
        pago.addProperty("iSequencialMensagem", pg.codLeitura);
        pago.addProperty("iStatusMensagem", "1");
        pago.addProperty("iTabelaCobranca", "1");
        pago.addProperty("iTipoMensagem", "2");
        pago.addProperty("sDescDataHoraValidada", t.validadoEm.format(DATA_HORA));
        pago.addProperty("sDescStatusMensagem", "Pago");
        pago.addProperty("sIdCartao", t.id);
        pago.addProperty("sLocalizacao", t.localizacao);
        pago.addProperty("sNumeroCartao", cartao.mascara);
        pago.addProperty("sSerieRPS", pg.serieRps);
        pago.addProperty("sValor", emReal(pg.valorCentavos));
        pago.addProperty("tempoPermanencia", periodo(Duration.between(t.entrada, pg.hora).toMinutes()));
        JsonObject r = ok("Pagamento realizado com sucesso.");
        r.add("Tiquete", pagamento(pg));
        r.add("ConteudoTiquetePago", pago);
        return r;
    }

    /** Um pagamento como o app lê em "Tiquete" e em "Pagamento"; horaSaida é o limite para sair. */
    private static JsonObject pagamento(Pagamento pg) {
        JsonObject o = new JsonObject();
        o.addProperty("codLeitura", pg.codLeitura);
        o.addProperty("horaEntrada", pg.tiquete.entrada.format(DATA_HORA));
        o.addProperty("horaPagamento", pg.hora.format(DATA_HORA));
        o.addProperty("horaSaida", pg.saida.format(DATA_HORA));
        o.addProperty("idCartao", pg.tiquete.id);
        o.addProperty("maquinaEntrada", pg.tiquete.maquina);
        o.addProperty("periodoTotal", periodo(Duration.between(pg.tiquete.entrada, pg.hora).toMinutes()));
        o.addProperty("serieRps", pg.serieRps);
        o.addProperty("tabela", "Rotativo");
        o.addProperty("valorPago", emReal(pg.valorCentavos));
        return o;
    }

    private JsonObject historico(Map<String, String> p) {
        Usuario u = dados.usuarios.get(p.get("globalID"));
        if (u == null) {
            return erro("Usuário não encontrado.");
        }
        // Meses do mais recente ao mais antigo, pagamentos do mais recente ao mais antigo.
        Map<YearMonth, JsonArray> meses = new LinkedHashMap<>();
        for (int i = u.pagamentos.size() - 1; i >= 0; i--) {
            Pagamento pg = u.pagamentos.get(i);
            meses.computeIfAbsent(YearMonth.from(pg.hora), m -> new JsonArray()).add(pagamento(pg));
        }
        JsonElement grupos = JsonNull.INSTANCE;
        if (!meses.isEmpty()) {
            JsonArray lista = new JsonArray();
            meses.forEach((mes, pagamentos) -> {
                String nome = mes.getMonth().getDisplayName(TextStyle.FULL, new Locale("pt", "BR"));
                JsonObject grupo = new JsonObject();
                grupo.addProperty("mesUtilizado", Character.toUpperCase(nome.charAt(0)) + nome.substring(1) + " " + mes.getYear());
                grupo.add("Pagamento", pagamentos);
                lista.add(grupo);
            });
            grupos = lista;
        }
        JsonObject historico = new JsonObject();
        historico.add("HistoricoPagamento", grupos);
        JsonObject r = ok("");
        r.add("Historico", historico);
        return r;
    }

    private JsonObject comprovante(Map<String, String> p) {
        Usuario u = dados.usuarios.get(p.get("globalID"));
        if (u == null) {
            return erro("Usuário não encontrado.");
        }
        for (Pagamento pg : u.pagamentos) {
            if (pg.codLeitura.equals(p.get("idCodLeitura"))) {
                return ok("Comprovante enviado para " + u.email + ".");
            }
        }
        return erro("Pagamento não encontrado.");
    }
}
