/*
 * Groups the payments of one month of history with the month label and that month's total, both
 * kept as display text.
 */
package br.com.renvavex.mobpark.model;

import java.util.ArrayList;
import java.util.List;

public class GrupoHistorico {

    String          mes           = "";
    String          total         = "";
    /**
     * Starts as an empty list, so the getter is not null unless setListHistorico is given null.
     */
    List<Pagamento> listHistorico = new ArrayList<Pagamento>();

    public String getMes() {
        return mes;
    }
    public void setMes(String mes) {
        this.mes = mes;
    }
    public String getTotal() {
        return total;
    }
    public void setTotal(String total) {
        this.total = total;
    }
    public List<Pagamento> getListHistorico() {
        return listHistorico;
    }
    /**
     * Stores the given list itself, replacing the default one.
     */
    public void setListHistorico(List<Pagamento> listHistorico) {
        this.listHistorico = listHistorico;
    }
}
