package br.com.renvavex.mobpark.util;

import android.app.Activity;

import br.com.renvavex.mobpark.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each method returns the code of the first failed check, or -1 when all checks pass. The codes
 * mean different things in each method.
 */
public class Validacao {

    private static Pattern patternEmail = null;

    /**
     * Validação passo 1 do cadastro de usuário
     *
     * @param celular
     * @param email
     * @return
     */
    public int validarCadastroPasso1(String celular, String email) {

        // Checks run in this order: 0, 6, 2, 5. An empty phone is reported before anything about
        // the email.
        if (celular.equalsIgnoreCase("")) {
            return 0;// Celular está vazio
        }

        if (!Util.checkTelefone(celular)) {
            return 6;// Telefone inválido
        }

        if (email.equalsIgnoreCase("")) {
            return 2;// Email vazio
        }

        if (!checkEmail(email)) {
            return 5;// Email inválido
        }

        return -1;

    }

    /**
     * Validação passo 2 do cadastro de usuário
     *
     * @param activity
     * @param nome
     * @param sobrenome
     * @param aniversario
     * @param senha
     * @param cpf
     * @param sexo
     * @return
     */
    public int validarCadastroPasso2(Activity activity, String nome, String sobrenome,
                                     String aniversario, String senha, String cpf, String sexo) {

        // The first entry of R.array.array_sexo counts as the "not selected" placeholder.
        String sexoPadrao = activity.getResources().getStringArray(R.array.array_sexo)[0];
        // A birthday that is not 10 characters long counts as valid here.
        boolean isData = Util.checkDataNascimentoValida(aniversario);

        if (!nome.equalsIgnoreCase("")) {
            if (!sobrenome.equalsIgnoreCase("")) {
                if (isData) {
                    // Only the length is checked. Formatting characters count toward the 11.
                    if (!cpf.equalsIgnoreCase("") && cpf.length() >= 11) {
                        if (!sexo.equalsIgnoreCase(sexoPadrao)) {
                            if (!senha.equalsIgnoreCase("") && senha.length() >= 6) {
                                return -1;
                            } else {
                                return 3;// Senha vazia ou não possui 6 carateres
                            }
                        } else {
                            return 5;// Sexo não foi selecionado
                        }
                    } else {
                        return 4;// Cpf está vazio ou com menos de 11 carateres
                    }
                } else {
                    return 2;// Aniversário não possui o formato correto
                }
            } else {
                return 1;// Sobrenome está vazio
            }
        } else {
            return 0;// Nome Vazio
        }

    }

    public int validarAddCartao(String numeroCartao, String vencimento, String codSeguraca,
                                String codBandeira) {

        if (numeroCartao.equalsIgnoreCase("")) return 0; // Numero Cartão está vazio
        if (vencimento.equalsIgnoreCase("")) return 1; // Venciemento está vazio
        if (codSeguraca.equalsIgnoreCase("")) return 2; // Código de segurança está vazio
        if (codBandeira.equalsIgnoreCase("")) return 3; // Bandeira não selecionada

        return -1;
    }

    /**
     * Validação de conexão com Facebook passo 1
     *
     * @param senha
     * @param confirmarSenha
     * @param telefone
     * @return
     */
    public int validarConectarFacebookPasso1(String senha, String confirmarSenha, String telefone) {

        // The password checks come before the phone check, even though the empty phone has code 0.
        if (senha.equalsIgnoreCase("")) {
            return 1;// Senha vazia
        }

        if (confirmarSenha.equalsIgnoreCase("")) {
            return 2;// Confirme a senha
        }

        if (telefone.equalsIgnoreCase("")) {
            return 0;// Telefone vazio
        }

        return -1;

    }

    /**
     * This overload takes only passwords. It returns 0 for an empty password and 1 when the
     * confirmation is empty or does not match.
     */
    public int validarCadastroPasso2(String senha, String confirmarsenha) {

        if (senha.equalsIgnoreCase("")) return 0;// Senha vazia
        if (!confirmarsenha.equalsIgnoreCase("") && senha.equals(confirmarsenha))
            return -1;
        else return 1;
    }

    /**
     * Validação para adicionar local ao grupo
     *
     * @param nome
     * @param endereco
     * @return
     */
    public int validarAdicionarLocal(String nome, String endereco) {

        if (nome.equalsIgnoreCase("")) return 0; // Nome está vazio
        if (endereco.equalsIgnoreCase("")) return 1; // Endereço está vazio

        return -1;
    }

    /**
     * Validação de login
     *
     * @param telefone
     * @param senha
     * @return
     */
    public int validarLogin(String telefone, String senha) {

        if (telefone.equalsIgnoreCase("")) return 0; // Telefone está vazio
        if (senha.equalsIgnoreCase("")) return 1; // Senha está vazia

        return -1;
    }

    /**
     * Validação do passo 1 para criar grupo
     *
     * @param nomeGrupo
     * @param endereco
     * @return
     */
    public int validarCriarGrupoPasso1(String nomeGrupo, String endereco) {

        if (nomeGrupo.equalsIgnoreCase("")) return 0; // nome está vazio
        if (endereco.equalsIgnoreCase("")) return 1; // endereço está vazio

        return -1;
    }

    public boolean checkString(String s) {
        Pattern p = Pattern.compile("(?=.*\\d)(?=.*[a-z])(?=.*[A-Z])[^\\s?!]{6,12}");
        Matcher m = p.matcher(s);
        return m.matches();
    }

    public boolean checkEmail(String email) {

        String EMAIL_PATTERN = "^[\\w\\-]([\\.\\w]*[\\w])?@([\\w\\-]+\\.)+[A-Z]{2,}$";

        patternEmail = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);

        Matcher matcher = patternEmail.matcher(email);

        return matcher.matches();

    }

}
