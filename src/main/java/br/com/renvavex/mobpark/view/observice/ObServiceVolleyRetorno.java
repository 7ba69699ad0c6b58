package br.com.renvavex.mobpark.view.observice;

/**
 * Interface de Observador da Activity;
 */
public interface ObServiceVolleyRetorno {

    /**
     * Callback for a Volley response; only the integer tipo tells implementers which response
     * arrived.
     */
    void notificacaoVolleyRetorno(int tipo);

}
