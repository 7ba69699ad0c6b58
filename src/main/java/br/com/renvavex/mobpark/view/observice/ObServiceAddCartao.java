package br.com.renvavex.mobpark.view.observice;

/**
 * Interface de Observador da Activity;
 */
public interface ObServiceAddCartao {

    /**
     * Callback for the add-card flow; the code gives codigo and tipo no fixed meaning, so each
     * implementer decides how to read them.
     */
    void notificacaoAddCartao(String codigo, int tipo);

}
