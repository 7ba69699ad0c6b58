/*
 * Stand-in for the car park operator's web-service gateway: its data, kept in memory
 * (users, credit cards, tickets, payments), and its tariff.
 */
package br.com.renvavex.mobpark.gateway;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dados do gateway em memória. Quem usa deve sincronizar no próprio objeto.
 * <p>Tarifa: até 15 minutos é grátis (nada a pagar); acima disso R$ 5,00 pelas 2 primeiras horas
 * iniciadas e R$ 2,00 por hora iniciada seguinte. Depois de pago, o tíquete tem 15 minutos para
 * sair e nunca é cobrado de novo.
 */
public class DadosGateway {

    public static final DateTimeFormatter DATA_HORA = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    public static final DateTimeFormatter DATA_HORA_CURTA = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
    public static final int MINUTOS_GRATIS = 15;
    public static final int MINUTOS_PARA_SAIR = 15;

    /** Códigos, nomes (como em CreditCardCodeEnum) e cor do ícone de cada bandeira. */
    public static final String[][] BANDEIRAS = {
            {"1", "VISA", "1a1f71"}, {"2", "MASTERCARD", "eb001b"}, {"3", "AMEX", "2e77bb"},
            {"4", "DINERS", "0079be"}, {"5", "HIPERCARD", "b3131b"}, {"13", "DISCOVER", "ff6000"},
            {"14", "AURA", "1c5da8"}, {"27", "JCB", "0b7d3e"}, {"25", "ELO", "000000"}};

    public static class Usuario {
        String globalId, nome, sobrenome, email, celular, dataNascimento, uf, sexo, senha, cpf;
        final List<Cartao> cartoes = new ArrayList<>();
        final List<Pagamento> pagamentos = new ArrayList<>();
    }

    public static class Cartao {
        String codigo, mascara, codBandeira;
    }

    public static class Tiquete {
        String id, maquina;
        LocalDateTime entrada;
        /** Última leitura (VALIDAR_CARTAO): código, hora e valor calculado em centavos. */
        String codLeitura, localizacao;
        LocalDateTime validadoEm;
        int valorCentavos;
        Pagamento pagamento;
    }

    public static class Pagamento {
        String codLeitura, rps, serieRps = "A1";
        Tiquete tiquete;
        LocalDateTime hora, saida;
        int valorCentavos;
    }

    final Map<String, Usuario> usuarios = new HashMap<>();
    final Map<String, Tiquete> tiquetes = new HashMap<>();
    private long proximoTiquete = 4817300001L;
    private int proximoUsuario = 1001, proximoCartao = 301, proximaLeitura = 700001, proximoRps = 5001;

    Usuario novoUsuario() {
        Usuario u = new Usuario();
        u.globalId = String.valueOf(proximoUsuario++);
        usuarios.put(u.globalId, u);
        return u;
    }

    Usuario porCelular(String celular) {
        for (Usuario u : usuarios.values()) {
            if (u.celular.equals(digitos(celular))) return u;
        }
        return null;
    }

    Usuario porEmail(String email) {
        for (Usuario u : usuarios.values()) {
            if (u.email.equalsIgnoreCase(email == null ? "" : email.trim())) return u;
        }
        return null;
    }

    String novoCodigoCartao() {
        return String.valueOf(proximoCartao++);
    }

    String novaLeitura() {
        return String.valueOf(proximaLeitura++);
    }

    String novoRps() {
        return String.valueOf(proximoRps++);
    }

    /** Emite um tíquete de 10 dígitos com a hora de entrada dada. */
    Tiquete novoTiquete(LocalDateTime entrada, String maquina) {
        Tiquete t = new Tiquete();
        t.id = String.valueOf(proximoTiquete++);
        t.entrada = entrada.withNano(0);
        t.maquina = maquina;
        tiquetes.put(t.id, t);
        return t;
    }

    public static int valorCentavos(long minutos) {
        if (minutos <= MINUTOS_GRATIS) return 0;
        if (minutos <= 120) return 500;
        return 500 + 200 * (int) ((minutos - 120 + 59) / 60);
    }

    public static String emReal(int centavos) {
        return String.format("R$ %d,%02d", centavos / 100, centavos % 100);
    }

    /** Minutos como "HH:mm", ex. 90 -> "01:30". */
    public static String periodo(long minutos) {
        return String.format("%02d:%02d", minutos / 60, minutos % 60);
    }

    public static String epoch(LocalDateTime hora) {
        return String.valueOf(hora.atZone(ZoneId.systemDefault()).toEpochSecond());
    }

    public static String digitos(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }
}
