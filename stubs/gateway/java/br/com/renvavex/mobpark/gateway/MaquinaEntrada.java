/*
 * Stand-in for the car park's entrance machine that issues tickets (a device at the car park's
 * entrance), inside the stand-in for the car park operator's web-service gateway.
 */
package br.com.renvavex.mobpark.gateway;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.Map;

/**
 * Máquina de entrada: emite um tíquete (número de 10 dígitos) com a hora de entrada escolhida.
 * <p>Em Java: emitirTiquete(entrada) ou emitirTiquete(minutosAtras). Por HTTP: POST /entrada com
 * minutos=&lt;minutos atrás&gt; ou entrada=dd/MM/yyyy HH:mm:ss (sem nenhum, agora); a resposta é o
 * número do tíquete em texto.
 */
public class MaquinaEntrada {

    public static final String MAQUINA = "Entrada 01";
    private final DadosGateway dados;

    MaquinaEntrada(DadosGateway dados) {
        this.dados = dados;
    }

    public String emitirTiquete(LocalDateTime entrada) {
        synchronized (dados) {
            return dados.novoTiquete(entrada, MAQUINA).id;
        }
    }

    public String emitirTiquete(long minutosAtras) {
        return emitirTiquete(LocalDateTime.now().minusMinutes(minutosAtras));
    }

    void tratar(HttpExchange troca, Map<String, String> form) throws IOException {
        String tiquete;
        try {
            if (form.containsKey("entrada")) {
                tiquete = emitirTiquete(LocalDateTime.parse(form.get("entrada"), DadosGateway.DATA_HORA));
            } else {
                tiquete = emitirTiquete(Long.parseLong(form.getOrDefault("minutos", "0").trim()));
            }
        } catch (RuntimeException e) {
            GatewayServer.responder(troca, 400, "text/plain", "use minutos=<minutos atras> ou entrada=dd/MM/yyyy HH:mm:ss\n");
            return;
        }
        GatewayServer.responder(troca, 200, "text/plain", tiquete);
    }
}
