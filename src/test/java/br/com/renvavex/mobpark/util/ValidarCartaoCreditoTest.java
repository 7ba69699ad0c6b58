/*
 * Checks how ValidarCartaoCredito.tipoCartaoCredito maps a card number to a brand. The method
 * returns the brand's flag drawable and reports the brand's code through a listener. The helper
 * bandeira clears codigoNotificado, then captures the code the listener receives, so
 * assertBandeira can compare both against one CreditCardCodeEnum entry. An unmatched number
 * returns -1 and leaves the captured code null. The second test fixes which brand wins where
 * prefixes overlap.
 */
package br.com.renvavex.mobpark.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ValidarCartaoCreditoTest {

    /**
     * Holds the code from the last listener call. It is reset before each lookup, so a missing
     * callback shows as null.
     */
    private String codigoNotificado;

    private int bandeira(String numero) {
        codigoNotificado = null;
        return ValidarCartaoCredito.tipoCartaoCredito(numero, (titulo, status, codigo, icone) -> codigoNotificado = codigo);
    }

    private void assertBandeira(CreditCardCodeEnum esperada, String numero) {
        // The number is the assertion message, so a failure names the case that broke.
        assertEquals(numero, esperada.getFlagDrawable(), bandeira(numero));
        assertEquals(numero, esperada.getCode(), codigoNotificado);
    }

    @Test
    public void cadaBandeiraPeloPadrao() {
        assertBandeira(CreditCardCodeEnum.VISA, "4111111111111111");
        assertBandeira(CreditCardCodeEnum.MASTERCARD, "5555555555554444");
        assertBandeira(CreditCardCodeEnum.AMEX, "378282246310005");
        assertBandeira(CreditCardCodeEnum.DINNERS, "30569309025904");
        assertBandeira(CreditCardCodeEnum.DISCOVER, "6011111111111117");
        assertBandeira(CreditCardCodeEnum.JCB, "3530111333300000");
        assertBandeira(CreditCardCodeEnum.ELO, "6363680000");
        assertBandeira(CreditCardCodeEnum.HIPERCARD, "6062825624254001");
        // Two different Hipercard number shapes, starting 606282 and 3841, must both resolve to
        // the same entry.
        assertBandeira(CreditCardCodeEnum.HIPERCARD, "3841001111222233334");
        assertBandeira(CreditCardCodeEnum.AURA, "5078601870000127985");
        // An unmatched number returns -1. The next line shows the listener was not given a code.
        assertEquals(-1, bandeira("1234567890123456"));
        assertEquals(null, codigoNotificado);
    }

    @Test
    public void sobreposicaoSegueAOrdem() {
        assertBandeira(CreditCardCodeEnum.VISA, "4011780000000000"); // Visa antes de Elo
        // Only four digits are typed here, so this case shows that a prefix can match before the
        // number is complete.
        assertBandeira(CreditCardCodeEnum.ELO, "4011");              // parcial: só Elo casa
        assertBandeira(CreditCardCodeEnum.ELO, "50670000");          // Elo antes de Aura
    }
}
