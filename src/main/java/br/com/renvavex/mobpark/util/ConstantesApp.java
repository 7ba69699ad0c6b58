/*
 * Holds app-wide static values: fixed version, device and app identifier strings, plus mutable
 * static state shared across the process (a session config map, a read flag and a default
 * SHOPP_ID).
 */
package br.com.renvavex.mobpark.util;

import java.util.HashMap;

public class ConstantesApp {

	//Constantes de controle.
	public static final String versionName = "1.11";

    public static final String CODIGO_APARELHO_NA_BASE = "8";
	public static final String IMEI = "013045006965230";
	public static final String APP_ID = "30";

    public static  HashMap<String, String> HashMapConfigSession = new HashMap<String, String>();
	public static  boolean isReadConfigSession = false;
	public static  String SHOPP_ID	= "851"; //SHOPP DEFAULT.
}
