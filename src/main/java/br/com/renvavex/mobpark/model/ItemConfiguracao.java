/*
 * One row of the settings list: a title, a subtitle and an icon. Both texts start empty, and the
 * icon is null until it is set.
 */
package br.com.renvavex.mobpark.model;

import android.graphics.drawable.Drawable;

public class ItemConfiguracao {

    String   titulo    = "";
    String   subtitulo = "";
    /**
     * Readers must handle a row with no icon.
     */
    Drawable icon      = null;

    public String getTitulo() {
        return titulo;
    }
    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }
    public String getSubtitulo() {
        return subtitulo;
    }
    public void setSubtitulo(String subtitulo) {
        this.subtitulo = subtitulo;
    }
    public Drawable getIcon() {
        return icon;
    }
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
