package br.com.renvavex.mobpark.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Gerenciador passes the user-table scripts as the first pair and the card-table scripts as the
 * Noticia pair.
 */
public class SQLiteHelper extends SQLiteOpenHelper {


    private String scriptCreateUsuario;
    private String scriptCreateNoticia;
    private String scriptDeleteUsuario;
    private String scriptDeleteNoticia;


    public SQLiteHelper(Context context, String nomeBanco, int versaoBanco, String scriptCreateUsuario, String scriptCreateNoticia, String scriptDeleteUsuario, String scriptDeleteNoticia) {
        super(context, nomeBanco, null, versaoBanco);
        this.scriptCreateUsuario = scriptCreateUsuario;
        this.scriptCreateNoticia = scriptCreateNoticia;
        this.scriptDeleteUsuario = scriptDeleteUsuario;
        this.scriptDeleteNoticia = scriptDeleteNoticia;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(scriptCreateUsuario);
        db.execSQL(scriptCreateNoticia);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(scriptDeleteUsuario);
        db.execSQL(scriptDeleteNoticia);
        onCreate(db);
    }
}
