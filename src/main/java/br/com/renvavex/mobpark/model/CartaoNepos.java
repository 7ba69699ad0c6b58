/*
 * Holds one record as a flat set of text values and exposes each through a plain getter and setter
 * pair, with no logic, validation or conversion. Every field starts as an empty string, so a new
 * object returns "" rather than null from each getter until a setter is called. Several fields
 * share a base name under different prefixes or casing, such as valorPago and iValorPago, or
 * serieRps and sSerieRPS. They are stored independently, and writing one never changes the other.
 */
package br.com.renvavex.mobpark.model;

/**
 * Fields are package-private, so other classes in this package can read or write them directly and
 * skip the setters; any rule later added to a setter would not cover that access.
 */
public class CartaoNepos {

    /**
     * This first group uses i and s name prefixes. The prefix is part of the field and accessor
     * names and changes nothing in this class, since every one is a String.
     */
    String codLeituraMobc = "";
    String iDataHoraAValidar = "";
    String iDataHoraEntrada = "";
    String iDataHoraMensagem = "";
    String iDataHoraValidada = "";
    String iEquipEntrada = "";
    String iLoteInstalacao = "";
    String iSequencialControle = "";
    String iStatusMensagem = "";
    String iSubLoteInstalacao = "";
    String iTabelaCobranca = "";
    String iValorAPagar = "";
    String iValorPago = "";
    /**
     * sDataHoraAValidar is a separate slot from iDataHoraAValidar; code that fills one and reads
     * the other gets the empty default.
     */
    String sDataHoraAValidar = "";
    String sDescDataHoraEntrada = "";
    String sDescDataHoraValidada = "";
    /**
     * sIdCartao and idCartao below are independent, so callers must agree on which one they fill
     * and which one they read.
     */
    String sIdCartao = "";
    String sLocalizacao = "";
    String sValorEmReal = "";

    /**
     * The second group uses plain names without a prefix. Several of them, including horaEntrada,
     * idCartao and valorPago, also appear with the same names in Pagamento.
     */
    String horaEntrada = "";
    String horaPagamento = "";
    String horaSaida = "";
    String idCartao = "";
    String maquinaEntrada = "";
    String periodoTotal = "";
    String serieRps = "";
    String tabela = "";
    /**
     * valorPago keeps the text exactly as set. No number parsing or rounding is done here, so any
     * arithmetic must first convert it in the caller.
     */
    String valorPago = "";
    String dataHoraPagamento = "";

    /**
     * The third group again mixes prefixed and plain names. sSerieRPS here and serieRps above
     * differ only in casing and are two separate fields.
     */
    String tempoPermanencia = "";
    String iRPS = "";
    String iRPSControle = "";
    String iSequencialMensagem = "";
    String iTipoMensagem = "";
    String sDescStatusMensagem = "";
    String sNumeroCartao = "";
    String sSerieRPS = "";
    String sValor = "";
    String iEquipamento = "";


    /**
     * Accessors return the stored reference as is: "" by default, or whatever the last setter
     * stored, null included.
     */
    public String getCodLeituraMobc() {
        return codLeituraMobc;
    }

    /**
     * Setters accept any String, including null and empty, without checks. A stored null replaces
     * the empty default and is then returned by the getter.
     */
    public void setCodLeituraMobc(String codLeituraMobc) {
        this.codLeituraMobc = codLeituraMobc;
    }

    /**
     * Accessor names keep the field's lowercase prefix right after get or set, as in
     * getiDataHoraAValidar, so code that finds accessors by name must use this exact spelling.
     */
    public String getiDataHoraAValidar() {
        return iDataHoraAValidar;
    }

    public void setiDataHoraAValidar(String iDataHoraAValidar) {
        this.iDataHoraAValidar = iDataHoraAValidar;
    }

    public String getiDataHoraEntrada() {
        return iDataHoraEntrada;
    }

    public void setiDataHoraEntrada(String iDataHoraEntrada) {
        this.iDataHoraEntrada = iDataHoraEntrada;
    }

    public String getiDataHoraMensagem() {
        return iDataHoraMensagem;
    }

    public void setiDataHoraMensagem(String iDataHoraMensagem) {
        this.iDataHoraMensagem = iDataHoraMensagem;
    }

    public String getiDataHoraValidada() {
        return iDataHoraValidada;
    }

    public void setiDataHoraValidada(String iDataHoraValidada) {
        this.iDataHoraValidada = iDataHoraValidada;
    }

    public String getiEquipEntrada() {
        return iEquipEntrada;
    }

    public void setiEquipEntrada(String iEquipEntrada) {
        this.iEquipEntrada = iEquipEntrada;
    }

    public String getiLoteInstalacao() {
        return iLoteInstalacao;
    }

    public void setiLoteInstalacao(String iLoteInstalacao) {
        this.iLoteInstalacao = iLoteInstalacao;
    }

    public String getiSequencialControle() {
        return iSequencialControle;
    }

    public void setiSequencialControle(String iSequencialControle) {
        this.iSequencialControle = iSequencialControle;
    }

    public String getiStatusMensagem() {
        return iStatusMensagem;
    }

    public void setiStatusMensagem(String iStatusMensagem) {
        this.iStatusMensagem = iStatusMensagem;
    }

    public String getiSubLoteInstalacao() {
        return iSubLoteInstalacao;
    }

    public void setiSubLoteInstalacao(String iSubLoteInstalacao) {
        this.iSubLoteInstalacao = iSubLoteInstalacao;
    }

    public String getiTabelaCobranca() {
        return iTabelaCobranca;
    }

    public void setiTabelaCobranca(String iTabelaCobranca) {
        this.iTabelaCobranca = iTabelaCobranca;
    }

    public String getiValorAPagar() {
        return iValorAPagar;
    }

    public void setiValorAPagar(String iValorAPagar) {
        this.iValorAPagar = iValorAPagar;
    }

    /**
     * getiValorPago reads iValorPago only; getValorPago further down reads the unprefixed
     * valorPago.
     */
    public String getiValorPago() {
        return iValorPago;
    }

    public void setiValorPago(String iValorPago) {
        this.iValorPago = iValorPago;
    }

    public String getsDataHoraAValidar() {
        return sDataHoraAValidar;
    }

    public void setsDataHoraAValidar(String sDataHoraAValidar) {
        this.sDataHoraAValidar = sDataHoraAValidar;
    }

    public String getsDescDataHoraEntrada() {
        return sDescDataHoraEntrada;
    }

    public void setsDescDataHoraEntrada(String sDescDataHoraEntrada) {
        this.sDescDataHoraEntrada = sDescDataHoraEntrada;
    }

    public String getsDescDataHoraValidada() {
        return sDescDataHoraValidada;
    }

    public void setsDescDataHoraValidada(String sDescDataHoraValidada) {
        this.sDescDataHoraValidada = sDescDataHoraValidada;
    }

    public String getsIdCartao() {
        return sIdCartao;
    }

    public void setsIdCartao(String sIdCartao) {
        this.sIdCartao = sIdCartao;
    }

    public String getsLocalizacao() {
        return sLocalizacao;
    }

    public void setsLocalizacao(String sLocalizacao) {
        this.sLocalizacao = sLocalizacao;
    }

    public String getsValorEmReal() {
        return sValorEmReal;
    }

    public void setsValorEmReal(String sValorEmReal) {
        this.sValorEmReal = sValorEmReal;
    }

    public String getHoraEntrada() {
        return horaEntrada;
    }

    public void setHoraEntrada(String horaEntrada) {
        this.horaEntrada = horaEntrada;
    }

    public String getHoraPagamento() {
        return horaPagamento;
    }

    public void setHoraPagamento(String horaPagamento) {
        this.horaPagamento = horaPagamento;
    }

    public String getHoraSaida() {
        return horaSaida;
    }

    public void setHoraSaida(String horaSaida) {
        this.horaSaida = horaSaida;
    }

    /**
     * getIdCartao returns idCartao, not sIdCartao; the two are filled separately.
     */
    public String getIdCartao() {
        return idCartao;
    }

    public void setIdCartao(String idCartao) {
        this.idCartao = idCartao;
    }

    public String getMaquinaEntrada() {
        return maquinaEntrada;
    }

    public void setMaquinaEntrada(String maquinaEntrada) {
        this.maquinaEntrada = maquinaEntrada;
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

    public String getTabela() {
        return tabela;
    }

    public void setTabela(String tabela) {
        this.tabela = tabela;
    }

    public String getValorPago() {
        return valorPago;
    }

    public void setValorPago(String valorPago) {
        this.valorPago = valorPago;
    }

    public String getDataHoraPagamento() {
        return dataHoraPagamento;
    }

    public void setDataHoraPagamento(String dataHoraPagamento) {
        this.dataHoraPagamento = dataHoraPagamento;
    }

    public String getTempoPermanencia() {
        return tempoPermanencia;
    }

    public void setTempoPermanencia(String tempoPermanencia) {
        this.tempoPermanencia = tempoPermanencia;
    }

    /**
     * iRPS and iRPSControle are stored apart from serieRps and sSerieRPS; no field here is derived
     * from another.
     */
    public String getiRPS() {
        return iRPS;
    }

    public void setiRPS(String iRPS) {
        this.iRPS = iRPS;
    }

    public String getiRPSControle() {
        return iRPSControle;
    }

    public void setiRPSControle(String iRPSControle) {
        this.iRPSControle = iRPSControle;
    }

    public String getiSequencialMensagem() {
        return iSequencialMensagem;
    }

    public void setiSequencialMensagem(String iSequencialMensagem) {
        this.iSequencialMensagem = iSequencialMensagem;
    }

    public String getiTipoMensagem() {
        return iTipoMensagem;
    }

    public void setiTipoMensagem(String iTipoMensagem) {
        this.iTipoMensagem = iTipoMensagem;
    }

    public String getsDescStatusMensagem() {
        return sDescStatusMensagem;
    }

    public void setsDescStatusMensagem(String sDescStatusMensagem) {
        this.sDescStatusMensagem = sDescStatusMensagem;
    }

    public String getsNumeroCartao() {
        return sNumeroCartao;
    }

    public void setsNumeroCartao(String sNumeroCartao) {
        this.sNumeroCartao = sNumeroCartao;
    }

    public String getsSerieRPS() {
        return sSerieRPS;
    }

    public void setsSerieRPS(String sSerieRPS) {
        this.sSerieRPS = sSerieRPS;
    }

    public String getsValor() {
        return sValor;
    }

    public void setsValor(String sValor) {
        this.sValor = sValor;
    }

    public String getiEquipamento() {
        return iEquipamento;
    }

    /**
     * This is the last setter of the class. Like the others it only assigns, so the order of
     * setter calls never matters.
     */
    public void setiEquipamento(String iEquipamento) {
        this.iEquipamento = iEquipamento;
    }

}
