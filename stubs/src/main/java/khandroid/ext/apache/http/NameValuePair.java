/*
 * Stand-in for khandroid's NameValuePair (the khandroid library is not served by any registry):
 * only the members AppMethod.getQuery calls.
 */
package khandroid.ext.apache.http;

public interface NameValuePair {

    String getName();

    String getValue();
}
