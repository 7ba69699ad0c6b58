/*
 * Checks that Validacao.validarCadastroPasso2 returns the code of the first rejected sign-up step
 * 2 field, or -1 once every field passes. Fields are filled one by one, so the expected code moves
 * on at each call. The method takes an Activity as its first argument, so Robolectric builds a
 * real one.
 */
package br.com.renvavex.mobpark.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidacaoCadastroPasso2Test {

    /** Ordem: nome 0, sobrenome 1, data 2, CPF 4, sexo 5, senha 3. */
    @Test
    public void cadastroPasso2NaOrdem() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Validacao v = new Validacao();
        // The birth date is built from the current year minus 30, so it is always a past adult
        // date whenever the test runs. For example, a run in 2040 gives "15/06/2010".
        String data = "15/06/" + (Calendar.getInstance().get(Calendar.YEAR) - 30);
        String cpf = "123.456.789-01";

        assertEquals(0, v.validarCadastroPasso2(a, "", "", "", "", "", ""));
        assertEquals(1, v.validarCadastroPasso2(a, "Ana", "", "", "", "", ""));
        // A future date such as 2099 is rejected with code 2, even though every later field is
        // still empty.
        assertEquals(2, v.validarCadastroPasso2(a, "Ana", "Souza", "15/06/2099", "", "", ""));
        // A 10-digit CPF is rejected with 4, while the masked 11-digit value in cpf passes.
        assertEquals(4, v.validarCadastroPasso2(a, "Ana", "Souza", data, "", "1234567890", ""));
        // The value "Sexo" is rejected with 5, and "Feminino" passes in the next calls.
        assertEquals(5, v.validarCadastroPasso2(a, "Ana", "Souza", data, "", cpf, "Sexo"));
        // A five-character password gives 3, and the six-character one on the next line is
        // accepted.
        assertEquals(3, v.validarCadastroPasso2(a, "Ana", "Souza", data, "12345", cpf, "Feminino"));
        assertEquals(-1, v.validarCadastroPasso2(a, "Ana", "Souza", data, "123456", cpf, "Feminino"));
    }
}
