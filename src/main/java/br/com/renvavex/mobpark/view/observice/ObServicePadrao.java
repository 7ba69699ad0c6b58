package br.com.renvavex.mobpark.view.observice;

/**
 * Interface de Observador da Activity;
 */
public interface ObServicePadrao {

    /**
     * Generic callback carrying a title, message and two integer codes, THREAD_PRODUTO_DIGITAL and
     * tipo.
     */
    void notificacaoPadrao(String titulo, int THREAD_PRODUTO_DIGITAL, String mensagem, int tipo);

}
