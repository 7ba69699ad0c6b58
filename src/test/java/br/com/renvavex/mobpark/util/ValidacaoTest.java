/*
 * Runs plain JUnit tests, with no Android runtime, on the Validacao checks for login, sign-up step
 * 1, adding a card and e-mail format. Each validar method returns the code of the first field it
 * rejects, or -1 when all pass. Fields are filled one at a time so each assertion shows the next
 * code in the order the method checks them.
 */
package br.com.renvavex.mobpark.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidacaoTest {

    private final Validacao validacao = new Validacao();

    @Test
    public void login() {
        assertEquals(0, validacao.validarLogin("", ""));
        assertEquals(1, validacao.validarLogin("85987654321", ""));
        assertEquals(-1, validacao.validarLogin("85987654321", "segredo"));
    }

    @Test
    public void cadastroPasso1NaOrdem0_6_2_5() {
        assertEquals(0, validacao.validarCadastroPasso1("", ""));
        // A four-digit partial phone gives 6, not 0. An empty phone and a short phone are told
        // apart.
        assertEquals(6, validacao.validarCadastroPasso1("8598", ""));
        // Once the masked phone is complete, the empty e-mail gives 2.
        assertEquals(2, validacao.validarCadastroPasso1("(85) 98765-4321", ""));
        // An e-mail with no @ gives 5, so the format is checked after the empty check.
        assertEquals(5, validacao.validarCadastroPasso1("(85) 98765-4321", "joao.silva"));
        assertEquals(-1, validacao.validarCadastroPasso1("(85) 98765-4321", "joao.silva@mail.com.br"));
    }

    @Test
    public void addCartao() {
        assertEquals(0, validacao.validarAddCartao("", "", "", ""));
        // With only the number filled, code 1 is the missing expiry. JornadasEntradaTest relies on
        // this index for the dialog text.
        assertEquals(1, validacao.validarAddCartao("4111 1111 1111 1111", "", "", ""));
        assertEquals(2, validacao.validarAddCartao("4111 1111 1111 1111", "12/2030", "", ""));
        assertEquals(3, validacao.validarAddCartao("4111 1111 1111 1111", "12/2030", "123", ""));
        // Any non-empty fourth field completes the card form.
        assertEquals(-1, validacao.validarAddCartao("4111 1111 1111 1111", "12/2030", "123", "1"));
    }

    @Test
    public void email() {
        assertTrue(validacao.checkEmail("joao.silva@mail.com.br"));
        // Upper case letters, digits and underscores are accepted in both parts.
        assertTrue(validacao.checkEmail("JOAO_1@MAIL.COM"));
        assertFalse(validacao.checkEmail("joao.silva.mail.com"));
        // A one-letter top-level domain is rejected, while ".br" and ".com" pass above.
        assertFalse(validacao.checkEmail("joao@mail.c"));
        assertFalse(validacao.checkEmail("joao silva@mail.com"));
    }
}
