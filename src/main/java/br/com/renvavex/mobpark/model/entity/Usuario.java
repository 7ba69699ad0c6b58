/*
 * Plain data holder for the user's profile and session fields, with one getter and one setter for
 * each field. Text fields start as empty strings and the two int fields start at 0, so no getter
 * returns null unless a setter was given null. None of the setters validates or converts anything;
 * values are stored exactly as passed.
 */
package br.com.renvavex.mobpark.model.entity;

public class Usuario {

    /**
     * Stays 0 until setId is called.
     */
    int      id              = 0;
    String   name            = "";
    String   sobrenome       = "";
    String   email           = "";
    String   celular         = "";
    /**
     * Birth date kept as text. No date format is enforced here.
     */
    String   dataNascimento  = "";
    /**
     * State abbreviation as text. No check of its value happens here.
     */
    String   uf              = "";
    String   sexo            = "";
    String   senha           = "";
    /**
     * Logged-in state kept as an int. It starts at 0, and any int passed to setLogado is stored.
     */
    int      logado          = 0;
    String   globalId        = "";
    /**
     * The shopping code and its description are set separately, and nothing here keeps the two in
     * step.
     */
    String   codShopping     = "";
    String   descShopping    = "";
    /**
     * CPF stored as given, masked or not. Its digits are not checked here.
     */
    String   cpf             = "";

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getSobrenome() {
        return sobrenome;
    }
    public void setSobrenome(String sobrenome) {
        this.sobrenome = sobrenome;
    }
    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public String getCelular() {
        return celular;
    }
    public void setCelular(String celular) {
        this.celular = celular;
    }
    public String getDataNascimento() {
        return dataNascimento;
    }
    public void setDataNascimento(String dataNascimento) {
        this.dataNascimento = dataNascimento;
    }
    public String getUf() {
        return uf;
    }
    public void setUf(String uf) {
        this.uf = uf;
    }
    public String getSexo() {
        return sexo;
    }
    public void setSexo(String sexo) {
        this.sexo = sexo;
    }
    public String getSenha() {
        return senha;
    }
    public void setSenha(String senha) {
        this.senha = senha;
    }
    public int getLogado() {
        return logado;
    }
    public void setLogado(int logado) {
        this.logado = logado;
    }
    public String getGlobalId() {
        return globalId;
    }
    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }
    public String getCodShopping() {
        return codShopping;
    }
    public void setCodShopping(String codShopping) {
        this.codShopping = codShopping;
    }
    public String getDescShopping() {
        return descShopping;
    }
    public void setDescShopping(String descShopping) {
        this.descShopping = descShopping;
    }
    public String getCpf() {
        return cpf;
    }
    public void setCpf(String cpf) {
        this.cpf = cpf;
    }
}
