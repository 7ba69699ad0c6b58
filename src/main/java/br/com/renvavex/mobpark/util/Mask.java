package br.com.renvavex.mobpark.util;

import android.text.TextWatcher;
import android.widget.EditText;

import br.com.renvavex.mobpark.view.observice.ObServicePadrao;

/**
 * Máscaras de texto ("#" marca cada dígito); remoção e inserção seguem ValidarCartaoCredito.
 */
public abstract class Mask {

    public static String unmask(String s) {
        return ValidarCartaoCredito.unmask(s);
    }

    /**
     * Same watcher as the card number field; the brand it detects is not shown anywhere.
     */
    public static TextWatcher insert(final String mask, final EditText ediTxt) {
        return ValidarCartaoCredito.insert(mask, ediTxt, null, new ObServicePadrao() {
            @Override
            public void notificacaoPadrao(String titulo, int codigo, String mensagem, int tipo) {
            }
        });
    }

    /**
     * Lays the digits of a raw or already masked text into the mask, stopping when they run out.
     */
    public static String inseriMascara(String mask, String texto) {
        String str = unmask(texto);
        StringBuilder mascara = new StringBuilder();
        int i = 0;
        for (char m : mask.toCharArray()) {
            if (i >= str.length()) {
                break;
            }
            if (m == '#') {
                mascara.append(str.charAt(i));
                i++;
            } else {
                mascara.append(m);
            }
        }
        return mascara.toString();
    }
}
