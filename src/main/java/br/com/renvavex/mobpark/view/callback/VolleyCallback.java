package br.com.renvavex.mobpark.view.callback;

/** Definições de retornos. */
public interface VolleyCallback 
{
	/** Retorno de sucesso */
	void retornoVolleyCallback(String tag, String retorno);
	/** Retorno de erro */
	void erroVolleyCallback(String tag, String retorno);
}
