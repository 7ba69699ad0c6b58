package br.com.renvavex.mobpark.view.observice;

/**
 * Interface de Observador da Activity;
 */
public interface ObServiceCadastroPasso2 {

    /**
     * Callback for registration step two; the meaning of codigo and tipo is set by whoever calls
     * it.
     */
    void notificacaoCadastroPasso2(String codigo, int tipo);

}
