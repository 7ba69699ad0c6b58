/*
 * Holds one card's data as a mutable bean. It stores identifiers, mascaraCartao, the expiry and
 * security code, and the bandeira code and description. The icon is kept in four forms: a resource
 * id, a decoded Bitmap, a Base64 string and an image URL. There is also a selection flag. Nothing
 * here validates or links the fields to each other; each getter returns exactly what the matching
 * setter last stored.
 */
package br.com.renvavex.mobpark.model.entity;

import android.graphics.Bitmap;

public class Cartao {

    /**
     * Every field starts at a non-null default (empty string, 0 or false), except bitmapIcon, so a
     * fresh instance can be read without null checks; a setter given null does store null.
     */
    int      id              = 0;
    String   globalIdUsuario = "";
    String   mascaraCartao   = "";
    String   vencimento      = "";
    String   codSeguranca    = "";
    String   codBandeira     = "";
    String   imageBase64     = "";
    String   codUltimoCartao = "";
    String   descBandeira    = "";
    /**
     * An int, so it can hold an Android resource id such as a CreditCardCodeEnum flagDrawable; the
     * default 0 is never a valid resource id.
     */
    int      iconBandeira    = 0;
    /**
     * Stays null until setBitmapIcon is called, unlike the other object fields.
     */
    Bitmap   bitmapIcon      = null;
    String   urlImagem       = "";
    /**
     * Nothing in this class keeps the flag exclusive across several cards.
     */
    boolean  selecionado     = false;

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getGlobalIdUsuario() {
        return globalIdUsuario;
    }
    public void setGlobalIdUsuario(String globalIdUsuario) {
        this.globalIdUsuario = globalIdUsuario;
    }
    public String getMascaraCartao() {
        return mascaraCartao;
    }
    public void setMascaraCartao(String mascaraCartao) {
        this.mascaraCartao = mascaraCartao;
    }
    public String getVencimento() {
        return vencimento;
    }
    public void setVencimento(String vencimento) {
        this.vencimento = vencimento;
    }
    public String getCodSeguranca() {
        return codSeguranca;
    }
    public void setCodSeguranca(String codSeguranca) {
        this.codSeguranca = codSeguranca;
    }
    public String getCodBandeira() {
        return codBandeira;
    }
    public void setCodBandeira(String codBandeira) {
        this.codBandeira = codBandeira;
    }

    public String getCodUltimoCartao() {
        return codUltimoCartao;
    }
    public void setCodUltimoCartao(String codUltimoCartao) {
        this.codUltimoCartao = codUltimoCartao;
    }
    public String getDescBandeira() {
        return descBandeira;
    }
    public void setDescBandeira(String descBandeira) {
        this.descBandeira = descBandeira;
    }
    public int getIconBandeira() {
        return iconBandeira;
    }
    public void setIconBandeira(int iconBandeira) {
        this.iconBandeira = iconBandeira;
    }
    public Bitmap getBitmapIcon() {
        return bitmapIcon;
    }
    public void setBitmapIcon(Bitmap bitmapIcon) {
        this.bitmapIcon = bitmapIcon;
    }
    public String getUrlImagem() {
        return urlImagem;
    }
    public void setUrlImagem(String urlImagem) {
        this.urlImagem = urlImagem;
    }
    public boolean isSelecionado() {
        return selecionado;
    }
    public void setSelecionado(boolean selecionado) {
        this.selecionado = selecionado;
    }
    public String getImageBase64() {
        return imageBase64;
    }
    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }
}
