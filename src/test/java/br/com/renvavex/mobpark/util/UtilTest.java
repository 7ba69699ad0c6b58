/*
 * Checks Util's static validators and formatters on the plain JVM: phone numbers, birth dates,
 * elapsed time between two timestamps, its clock format, and the shown part of a card number.
 */
package br.com.renvavex.mobpark.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class UtilTest {

    /**
     * The current year, so the age bounds stay right whichever year the tests run.
     */
    private static final int ANO = Calendar.getInstance().get(Calendar.YEAR);

    @Test
    public void telefoneCelular() {
        assertTrue(Util.checkTelefone("85987654321"));
        assertTrue(Util.checkTelefone("(85) 98765-4321"));
        assertFalse(Util.checkTelefone("80987654321")); // DDD com zero
        assertFalse(Util.checkTelefone("85947654321")); // depois do 9, dígito fora de 5-9
        assertFalse(Util.checkTelefone("8598765"));
    }

    @Test
    public void dataNascimentoAno() {
        // Birth years are valid from 12 to 99 years back, judged by year alone.
        assertTrue(Util.checkDataNascimentoValida("15/06/" + (ANO - 12)));
        assertFalse(Util.checkDataNascimentoValida("15/06/" + (ANO - 11)));
        assertTrue(Util.checkDataNascimentoValida("15/06/" + (ANO - 99)));
        assertFalse(Util.checkDataNascimentoValida("15/06/" + (ANO - 100)));
    }

    @Test
    public void dataNascimentoDiaEMes() {
        String ano = "/" + (ANO - 30);
        assertTrue(Util.checkDataNascimentoValida("31/02" + ano)); // só faixas
        assertFalse(Util.checkDataNascimentoValida("00/06" + ano));
        assertFalse(Util.checkDataNascimentoValida("32/06" + ano));
        assertFalse(Util.checkDataNascimentoValida("15/00" + ano));
        assertFalse(Util.checkDataNascimentoValida("15/13" + ano));
    }

    @Test
    public void dataNascimentoFormato() {
        assertTrue(Util.checkDataNascimentoValida("1/1/2000")); // tamanho != 10 passa
        assertFalse(Util.checkDataNascimentoValida("ab/cd/efgh"));
    }

    @Test
    public void tempoUtilizacao() {
        // 10:00:00 to 13:30:15 is 3 h 30 min 15 s, or 12615 s, returned in milliseconds.
        assertEquals(12615000L, Util.getTempoUtilizacao("01/03/2024 10:00:00", "01/03/2024 13:30:15"));
        // A start without a time of day gives 0.
        assertEquals(0L, Util.getTempoUtilizacao("01/03/2024", "01/03/2024 13:30:15"));
    }

    @Test
    public void tempoUtilizacaoFormatado() {
        // 3723000 ms is 3723 s, which is 1 h, 2 min and 3 s.
        assertEquals("01:02:03", Util.getTempoUtilizacaoFormatado(3723000L, null));
        assertEquals("12:34:56", Util.getTempoUtilizacaoFormatado(45296000L, null));
        // 90061000 ms is 25 h 1 min 1 s, and the hours are shown modulo 24.
        assertEquals("01:01:01", Util.getTempoUtilizacaoFormatado(90061000L, null)); // dias somem
    }

    @Test
    public void mostrarNumeroCartao() {
        // A six-character number is returned as is.
        assertEquals("123456", Util.mostrarNumeroCartao("123456"));
        // For 18 characters, the six starting at index 9 come back.
        assertEquals("9ABCDE", Util.mostrarNumeroCartao("0123456789ABCDEFGH"));
    }
}
