/*
 * A side menu entry whose name is fixed at construction. The active flag starts false and marks
 * the current item.
 */
package br.com.renvavex.mobpark.model;

public class ItensMenu {

    String  name  = "";
    boolean ativo = false;

    public ItensMenu(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
    public boolean isAtivo() {
        return ativo;
    }
    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }
}
