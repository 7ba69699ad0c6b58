/*
 * Manages the database named by the caller and runs the SQL scripts it is given, either to create
 * the two tables or to drop and rebuild them on a version change.
 */
package br.com.renvavex.mobpark.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Gerenciador passes the user-table scripts as the first pair and the card-table scripts as the
 * Cartao pair.
 */
public class SQLiteHelper extends SQLiteOpenHelper {


    private String scriptCreateUsuario;
    private String scriptCreateCartao;
    private String scriptDeleteUsuario;
    private String scriptDeleteCartao;


    public SQLiteHelper(Context context, String nomeBanco, int versaoBanco, String scriptCreateUsuario, String scriptCreateCartao, String scriptDeleteUsuario, String scriptDeleteCartao) {
        // A null factory means default cursors are used; versaoBanco must be at least 1 or
        // SQLiteOpenHelper rejects it.
        super(context, nomeBanco, null, versaoBanco);
        this.scriptCreateUsuario = scriptCreateUsuario;
        this.scriptCreateCartao = scriptCreateCartao;
        this.scriptDeleteUsuario = scriptDeleteUsuario;
        this.scriptDeleteCartao = scriptDeleteCartao;
    }


    /**
     * Runs only when the database does not exist yet.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(scriptCreateUsuario);
        db.execSQL(scriptCreateCartao);
    }

    /**
     * Drops both tables, so all stored rows are lost, then calls onCreate to rebuild them with the
     * current scripts.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(scriptDeleteUsuario);
        db.execSQL(scriptDeleteCartao);
        onCreate(db);
    }
}
