/*
 * Holds ten text values with a getter and setter for each and no other logic. Every field starts
 * as an empty string, so unset values read as "" rather than null.
 */
package br.com.renvavex.mobpark.model;

public class Pagamento {

    /**
     * Fields are package-private, so classes in this package can assign them without the setters.
     * Most names match fields in CartaoNepos, but codLeitura here is named codLeituraMobc there,
     * so copying between the two by name misses it.
     */
    String codLeitura = "";
    String tabela = "";
    String horaEntrada = "";
    String horaPagamento = "";
    String horaSaida = "";
    String idCartao = "";
    String maquinaEntrada = "";
    String periodoTotal = "";
    String serieRps = "";
    String valorPago = "";

    public String getCodLeitura() {
        return codLeitura;
    }

    public void setCodLeitura(String codLeitura) {
        this.codLeitura = codLeitura;
    }

    public String getHoraPagamento() {
        return horaPagamento;
    }

    public void setHoraPagamento(String horaPagamento) {
        this.horaPagamento = horaPagamento;
    }

    /**
     * valorPago is kept as given; no numeric parsing or rounding happens here.
     */
    public String getValorPago() {
        return valorPago;
    }

    public void setValorPago(String valorPago) {
        this.valorPago = valorPago;
    }

    public String getIdCartao() {
        return idCartao;
    }

    public void setIdCartao(String idCartao) {
        this.idCartao = idCartao;
    }

    public String getHoraEntrada() {
        return horaEntrada;
    }

    public void setHoraEntrada(String horaEntrada) {
        this.horaEntrada = horaEntrada;
    }

    public String getPeriodoTotal() {
        return periodoTotal;
    }

    public void setPeriodoTotal(String periodoTotal) {
        this.periodoTotal = periodoTotal;
    }

    public String getSerieRps() {
        return serieRps;
    }

    public void setSerieRps(String serieRps) {
        this.serieRps = serieRps;
    }

    public String getHoraSaida() {
        return horaSaida;
    }

    public void setHoraSaida(String horaSaida) {
        this.horaSaida = horaSaida;
    }

    public String getMaquinaEntrada() {
        return maquinaEntrada;
    }

    public void setMaquinaEntrada(String maquinaEntrada) {
        this.maquinaEntrada = maquinaEntrada;
    }

    public String getTabela() {
        return tabela;
    }

    /**
     * Setters accept null and store it in place of the empty default.
     */
    public void setTabela(String tabela) {
        this.tabela = tabela;
    }

}
