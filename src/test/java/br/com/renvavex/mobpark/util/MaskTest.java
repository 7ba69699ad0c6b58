/*
 * Checks Mask's static formatting helpers on the plain JVM.
 */
package br.com.renvavex.mobpark.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MaskTest {

    @Test
    public void unmaskTiraSoSeparadores() {
        assertEquals("12345678000199", Mask.unmask("12.345.678/0001-99"));
        assertEquals("85987654321", Mask.unmask("(85) 98765-4321"));
        // Spaces are removed, but letters and underscores stay.
        assertEquals("12a_3", Mask.unmask("1 2a_3"));
    }

    @Test
    public void inseriMascara() {
        assertEquals("(85) 98765-4321", Mask.inseriMascara("(##) #####-####", "85987654321"));
        // Input that is already masked comes back unchanged.
        assertEquals("(85) 98765-4321", Mask.inseriMascara("(##) #####-####", "(85) 98765-4321"));
        assertEquals("(85) 987", Mask.inseriMascara("(##) #####-####", "85987"));
        // Digits past the mask's last # are dropped, so seven digits give "12/2030".
        assertEquals("12/2030", Mask.inseriMascara("##/####", "1220301"));
    }
}
