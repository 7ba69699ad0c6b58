package br.com.renvavex.mobpark.view.observice;

/**
 * Interface de Observador da Activity;
 */
public interface ObServiceCadastro {

    /**
     * Callback for registration; codigo and tipo carry whatever meaning the caller assigns, with
     * no fixed values defined here.
     */
    void notificacaoCadastro(String codigo, int tipo);

}
