package br.com.renvavex.mobpark.view.observice;

/**
 * Interface de Observador da Activity;
 */
public interface ObServiceCadastroPasso1 {

    /**
     * Callback for registration step one; the meaning of codigo and tipo is set by whoever calls
     * it.
     */
    void notificacaoCadastroPasso1(String codigo, int tipo);

}
