package br.com.renvavex.mobpark.view.observice;

/**
 * Interface de Observador da Activity;
 */
public interface ObServicePadrao {

    /**
     * Generic callback carrying a title, message and two integer codes, retorno and tipo.
     */
    void notificacaoPadrao(String titulo, int retorno, String mensagem, int tipo);

}
