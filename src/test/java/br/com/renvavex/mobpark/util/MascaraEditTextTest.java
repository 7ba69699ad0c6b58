/*
 * Attaches ValidarCartaoCredito or Mask watchers to a real EditText and drives it as a keyboard
 * would. The observer lambda records the last brand title and status in fields, which the brand
 * test reads.
 */
package br.com.renvavex.mobpark.util;

import static org.junit.Assert.assertEquals;

import android.text.Editable;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Os watchers de máscara num EditText, digitando e apagando um caractere por vez. */
@RunWith(RobolectricTestRunner.class)
public class MascaraEditTextTest {

    private final EditText campo = new EditText(RuntimeEnvironment.getApplication());
    private String bandeira;
    private int status;

    private void cartao() {
        // Sixteen-digit card mask; the observer stores the brand title and status it is given.
        campo.addTextChangedListener(ValidarCartaoCredito.insert("#### #### #### ####", campo, null,
                (titulo, s, codigo, icone) -> { bandeira = titulo; status = s; }));
    }

    private String digitar(String s) {
        for (char c : s.toCharArray()) {
            // Appending one character at a time runs the watcher on each keystroke, as typing
            // does.
            campo.append(String.valueOf(c));
        }
        return campo.getText().toString();
    }

    private String apagar() {
        Editable e = campo.getText();
        e.delete(e.length() - 1, e.length());
        return campo.getText().toString();
    }

    @Test
    public void cartaoDigitandoCresceAMascara() {
        cartao();
        // The separator is added as soon as the fourth digit is typed.
        assertEquals("4111 ", digitar("4111"));
        assertEquals("4111 11", digitar("11"));
        // The cursor is moved to the end, after the inserted separator, at position 7.
        assertEquals(7, campo.getSelectionEnd());
        assertEquals("4111 1111 1111 1111", digitar("1111111111"));
        assertEquals("4111 1111 1111 1111", digitar("2")); // a máscara limita
    }

    @Test
    public void cartaoApagandoTiraOsSeparadores() {
        cartao();
        digitar("12345");
        // "1234 5" loses its last digit and the separator before it.
        assertEquals("1234", apagar());
        digitar("56789");
        // Deleting from "1234 5678 9" strips every separator, leaving "12345678"; the next typed
        // digit reapplies the whole mask.
        assertEquals("12345678", apagar());
        assertEquals("1234 5678 9", digitar("9"));
    }

    @Test
    public void cartaoMostraELimpaABandeira() {
        cartao();
        digitar("4011");
        assertEquals("ELO", bandeira);
        assertEquals(1, status);
        // Deleting the trailing separator of "4011 " keeps the brand; deleting a digit to get
        // "401" clears it, with status -1.
        assertEquals("4011", apagar());
        assertEquals("ELO", bandeira);
        apagar();
        assertEquals("", bandeira);
        assertEquals(-1, status);
    }

    @Test
    public void maskInsert() {
        // 4011 starts an Elo number: the brand check under the mask must not need an observer
        campo.addTextChangedListener(Mask.insert("##/####", campo));
        assertEquals("40/1130", digitar("401130"));
        // Deleting from "40/1130" also drops the separator, giving "40113".
        assertEquals("40113", apagar());
    }
}
