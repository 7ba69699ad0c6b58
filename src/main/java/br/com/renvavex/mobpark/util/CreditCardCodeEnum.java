/*
 * Maps each card bandeira code string to a drawable resource and a display name. Codes are strings
 * rather than ordinals, so lookups have to compare getCode() values.
 */
package br.com.renvavex.mobpark.util;

import br.com.renvavex.mobpark.R;

public enum CreditCardCodeEnum {

	/**
	 * Code -1 uses the generic unknown drawable, which AMEX also uses.
	 */
	EMPTY_CARD( "-1",  R.drawable.desconhecido_bandeira_cartao, "EMPTY_CARD"),
	VISA      (  "1",  R.drawable.visa_bandeira_cartao,         "VISA"),
	MASTERCARD(  "2",  R.drawable.mastercard_bandeira_cartao,   "MASTERCARD"),
	AMEX      (  "3",  R.drawable.desconhecido_bandeira_cartao, "AMEX"),
	DINNERS   (  "4",  R.drawable.diners_bandeira_cartao,       "DINERS"),
	HIPERCARD (  "5",  R.drawable.hipercard_bandeira_cartao,    "HIPERCARD"),
	/**
	 * Codes are not contiguous: they jump from 5 to 13, and ELO (25) is declared after JCB (27),
	 * so no code follows from declaration order.
	 */
	DISCOVER  ( "13",  R.drawable.discover_bandeira_cartao,     "DISCOVER"),
	AURA      ( "14",  R.drawable.aura_bandeira_cartao,         "AURA"),
	JCB       ( "27",  R.drawable.jcb_bandeira_cartao,          "JCB"),
	ELO       ( "25",  R.drawable.elo_bandeira_cartao,          "ELO");


	private final String code;
	private final int flagDrawable;
	private final String flagName;

	private CreditCardCodeEnum(String code, int flagDrawable, String flagName) {
		this.code = code;
		this.flagDrawable = flagDrawable;
		this.flagName = flagName;
	}

	public String getCode() {
		return code;
	}

	public int getFlagDrawable() {
		return flagDrawable;
	}

	public String getFlagName() {
		return flagName;
	}
}
