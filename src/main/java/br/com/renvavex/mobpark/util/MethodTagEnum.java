/*
 * Pairs each request tag with a web-service method identifier. Every description equals its
 * constant's name, and SESSAO carries "-1" instead of a ws identifier.
 */
package br.com.renvavex.mobpark.util;

public enum MethodTagEnum {

    /**
     * Identifiers follow neither declaration order nor a continuous range; ws2, ws5, ws8, ws13 and
     * ws14 belong to no constant. Look them up by constant, not by ordinal.
     */
    LOGIN("LOGIN", "ws1"),
    VALIDAR_CARTAO("VALIDAR_CARTAO", "ws9"),
    PAGAR_CARTAO_NEPOS("PAGAR_CARTAO_NEPOS", "ws10"),
    LISTA_BANDEIRAS("LISTA_BANDEIRAS", "ws7"),
    CADASTRA_CARTAO("CADASTRA_CARTAO", "ws15"),
    CADASTRA_USUARIO("CADASTRA_USUARIO", "ws4"),
    ESQUECI_MINHA_SENHA("ESQUECI_MINHA_SENHA", "ws12"),
    USUARIO_JA_EXISTE("USUARIO_JA_EXISTE", "ws3"),
    COMPROVANTE_PAGAMENTO("COMPROVANTE_PAGAMENTO", "ws11"),
    HISTORICO_PAGAMENTO("HISTORICO_PAGAMENTO", "ws6"),
    ATUALIZAR_DADOS_USUARIO("ATUALIZAR_DADOS_USUARIO", "ws16"),
    ATUALIZAR_TOKEN_NO_SERVIDOR("ATUALIZAR_TOKEN_NO_SERVIDOR", "ws17"),
    REMOVER_CARTAO("REMOVER_CARTAO", "ws18"),
    SESSAO("SESSAO", "-1");

    private final String description;
    private final String wsMethod;

    MethodTagEnum(String description, String wsMethod) {
        this.description = description;
        this.wsMethod = wsMethod;
    }

    public String getDescription() {
        return description;
    }

    public String getWsMethod() {
        return wsMethod;
    }
}
