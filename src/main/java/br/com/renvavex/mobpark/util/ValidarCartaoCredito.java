/*
 * Formats a card number while it is typed and identifies its brand. The watcher from insert strips
 * separators, rebuilds the text against a mask of '#' slots and literal characters, and writes it
 * back to the EditText. On each edit it calls tipoCartaoCredito, which tests the digits against
 * brand patterns in a fixed order and notifies the observer of the first match. Writing the text
 * back fires the watcher again, so a per-watcher flag makes that echo record only the digits and
 * return.
 */
package br.com.renvavex.mobpark.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import br.com.renvavex.mobpark.view.observice.ObServicePadrao;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Inserindo máscara no campo de Número do cartão de crédito
 *
 */
public class ValidarCartaoCredito {

    /**
     * Removes dots, hyphens, slashes, parentheses and spaces, e.g. "12.34-56 (7)" becomes
     * "1234567". Other characters are kept.
     */
    public static String unmask(String s) {
        return s.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "")
                .replaceAll("[(]", "").replaceAll(" ", "").replaceAll("[)]", "");
    }

    /*
     * Valida o número do cartão de crédito e retorna a bandeira para fazer
     * aparecer no numero do cartão de crédito
     */
    public static TextWatcher insert(final String mask, final EditText ediTxt,
                                     final ImageView imageView, final ObServicePadrao obServicePadrao) {

        return new TextWatcher() {

            // Set just before setText, so the onTextChanged call that setText triggers returns
            // early. That call stores the digits just written in old, which is the baseline for
            // telling growth from deletion.
            boolean isUpdating;
            String old = "";
            String newMask = "";

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
                String str = unmask(s.toString());

                String mascara = "";
                if (isUpdating) {
                    old = str;
                    isUpdating = false;
                    return;
                }

                newMask = mask;
                int i = 0;

                // When the digits grew, literals are copied in and each '#' takes the next digit.
                // For example, mask "#### ####" with old "123" and new "1234" gives "1234 ". When
                // they did not grow, every mask character takes a digit, so a deletion leaves bare
                // digits. The loop ends when charAt runs past the last digit, which is logged.
                for (char m : newMask.toCharArray()) {
                    if (m != '#' && str.length() > old.length()) {
                        mascara += m;
                        continue;
                    }

                    try {
                        mascara += str.charAt(i);
                        i++;
                    } catch (Exception e) {
                        LogUtil.e("ValidarCartaoCredito", " -> onTextChanged() -> Exception: " + e.getMessage());
                        break;
                    }
                }

                // tipoCartaoCredito runs first and sends its own notification on a match. The
                // empty notification with -1 is sent only when nothing matched, an observer exists
                // and fewer than 16 digits are present.
                if (tipoCartaoCredito(str, obServicePadrao) == -1 && obServicePadrao != null && str.length() < 16) {
                    obServicePadrao.notificacaoPadrao("", -1, "", 0);
                }

                isUpdating = true;

                ediTxt.setText(mascara);
                // Places the cursor at the end of the rewritten text so typing continues after the
                // last character.
                ediTxt.setSelection(mascara.length());
            }

            public void afterTextChanged(Editable s) {
            }
        };
    }

    /**
     * Tests the number against each brand in the order below and stops at the first match,
     * returning that brand's drawable or -1. On a match, a non-null observer gets the brand's
     * name, 1 and its code. The order settles overlaps: a 16-digit number starting 4011 is
     * reported as Visa, and one starting 5067 is reported as Elo rather than Aura.
     */
    public static int tipoCartaoCredito(String codigo, final ObServicePadrao obServicePadrao) {
        int bandeira = -1;

        if (ccVisa(codigo)) {
            bandeira = CreditCardCodeEnum.VISA.getFlagDrawable();
            if (obServicePadrao != null) {
                obServicePadrao.notificacaoPadrao(CreditCardCodeEnum.VISA.getFlagName(), 1, CreditCardCodeEnum.VISA.getCode(), bandeira);
            }
        } else if (ccMastercard(codigo)) {
            bandeira = CreditCardCodeEnum.MASTERCARD.getFlagDrawable();
            if (obServicePadrao != null)
                obServicePadrao.notificacaoPadrao(CreditCardCodeEnum.MASTERCARD.getFlagName(), 1, CreditCardCodeEnum.MASTERCARD.getCode(), bandeira);
        } else if (ccAmex(codigo)) {
            bandeira = CreditCardCodeEnum.AMEX.getFlagDrawable();
            if (obServicePadrao != null)
                obServicePadrao.notificacaoPadrao(CreditCardCodeEnum.AMEX.getFlagName(), 1, CreditCardCodeEnum.AMEX.getCode(), bandeira);
        } else if (ccDinersClub(codigo)) {
            bandeira = CreditCardCodeEnum.DINNERS.getFlagDrawable();
            if (obServicePadrao != null)
                obServicePadrao.notificacaoPadrao(CreditCardCodeEnum.DINNERS.getFlagName(), 1, CreditCardCodeEnum.DINNERS.getCode(), bandeira);
        } else if (ccDiscover(codigo)) {
            bandeira = CreditCardCodeEnum.DISCOVER.getFlagDrawable();
            if (obServicePadrao != null)
                obServicePadrao.notificacaoPadrao(CreditCardCodeEnum.DISCOVER.getFlagName(), 1, CreditCardCodeEnum.DISCOVER.getCode(), bandeira);
        } else if (ccJCB(codigo)) {
            bandeira = CreditCardCodeEnum.JCB.getFlagDrawable();
            if (obServicePadrao != null)
                obServicePadrao.notificacaoPadrao(CreditCardCodeEnum.JCB.getFlagName(), 1, CreditCardCodeEnum.JCB.getCode(), bandeira);
        } else if (ccElo(codigo)) {
            bandeira = CreditCardCodeEnum.ELO.getFlagDrawable();
            if (obServicePadrao != null)
                obServicePadrao.notificacaoPadrao(CreditCardCodeEnum.ELO.getFlagName(), 1, CreditCardCodeEnum.ELO.getCode(), bandeira);
        } else if (ccHipercard(codigo)) {
            bandeira = CreditCardCodeEnum.HIPERCARD.getFlagDrawable();
            if (obServicePadrao != null)
                obServicePadrao.notificacaoPadrao(CreditCardCodeEnum.HIPERCARD.getFlagName(), 1, CreditCardCodeEnum.HIPERCARD.getCode(), bandeira);
        } else if (ccAura(codigo)) {
            bandeira = CreditCardCodeEnum.AURA.getFlagDrawable();
            if (obServicePadrao != null)
                obServicePadrao.notificacaoPadrao(CreditCardCodeEnum.AURA.getFlagName(), 1, CreditCardCodeEnum.AURA.getCode(), bandeira);
        }

        return bandeira;
    }


    private static boolean ccVisa(String codigo) {
        // 4 followed by 12 or 15 digits, so 13 or 16 digits in all.
        String pattern = "^4[0-9]{12}(?:[0-9]{3})?";
        return isCartao(pattern, codigo);
    }

    private static boolean ccMastercard(String codigo) {
        // 51 to 55 followed by 14 digits, 16 in all.
        String pattern = "^5[1-5][0-9]{14}";
        return isCartao(pattern, codigo);
    }

    private static boolean ccAmex(String codigo) {
        // 34 or 37 followed by 13 digits, 15 in all.
        String pattern = "^3[47][0-9]{13}";
        return isCartao(pattern, codigo);
    }

    private static boolean ccDinersClub(String codigo) {
        // 300–305, or 36 or 38 plus one digit, followed by 11 digits, 14 in all.
        String pattern = "^3(?:0[0-5]|[68][0-9])[0-9]{11}";
        return isCartao(pattern, codigo);
    }

    private static boolean ccDiscover(String codigo) {
        // 6011, or 65 plus two digits, followed by 12 digits, 16 in all.
        String pattern = "^6(?:011|5[0-9]{2})[0-9]{12}";
        return isCartao(pattern, codigo);
    }

    private static boolean ccJCB(String codigo) {
        // 2131 or 1800 plus 11 digits (15 in all), or 35 plus three digits plus 11 (16 in all).
        String pattern = "^(?:2131|1800|35\\d{3})\\d{11}";
        return isCartao(pattern, codigo);
    }

    private static boolean ccElo(String codigo) {
        // Accepts partial numbers: a six-digit prefix plus up to 10 digits (6 to 16 in all), or a
        // four-digit prefix plus up to 12 (4 to 16), so the brand can appear before the number is
        // complete.
        String pattern = "^((((636368)|(438935)|(504175)|(451416)|(636297))\\d{0,10})|((5067)|(4576)|(4011))\\d{0,12})$";
        return isCartao(pattern, codigo);
    }

    private static boolean ccHipercard(String codigo) {
        // The whole string must fit one alternative: 606282 plus 10 or 13 digits (16 or 19 in
        // all), or 3841 plus 15 digits (19 in all).
        String pattern = "^(606282\\d{10}(\\d{3})?)|(3841\\d{15})$";
        return isCartao(pattern, codigo);
    }

    private static boolean ccAura(String codigo) {
        // 50 plus three digits, then three or more, so 8 or more digits in all.
        String pattern = "^(?:50[0-9]{3})[0-9]{3,}$";
        return isCartao(pattern, codigo);
    }

    private static boolean isCartao(String pattern, String codigo) {
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(codigo);
        // matches() requires the entire string to fit the pattern, so trailing digits beyond a
        // pattern's length cause a rejection.
        return m.matches();
    }

}
