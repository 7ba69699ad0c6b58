/*
 * Maps rows of the tb_cartoes SQLite table to and from Cartao objects, working on an
 * SQLiteDatabase that the caller opens and owns. The static COLUNAS array fixes each column name
 * by position. The write methods fill ContentValues from it, and the readers use it both as the
 * query projection and to find each column in the cursor, so each index must stay paired with its
 * getter and setter. Reads filter on the user id column, copy each row field by field, and close
 * the cursor before returning.
 */
package br.com.renvavex.mobpark.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.renvavex.mobpark.model.entity.Cartao;

import java.util.ArrayList;
import java.util.List;

public class CartoesDao {

    private static final String TB_CARTOES = "tb_cartoes";
    /**
     * Filled once by the static block below. Index 0 is the row key and indexes 1 to 8 are the
     * card fields.
     */
    public static final String[] COLUNAS = new String[9];

    static {
        COLUNAS[0] =  "id";
        COLUNAS[1] = "id_usuario";
        COLUNAS[2] = "numero_cartao";
        COLUNAS[3] = "vencimento";
        COLUNAS[4] = "cod_seguraca";
        COLUNAS[5] = "cod_bandeira";
        COLUNAS[6] = "image_base_64";
        COLUNAS[7] = "cod_ultimo_cartao";
        COLUNAS[8] = "desc_bandeira";
    }

    /**
     * Leaves the id column out so SQLite assigns it, and returns the row id that
     * SQLiteDatabase.insert reports, or -1 if the insert fails.
     */
    public long inserir(Cartao cartao, SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put(COLUNAS[1], cartao.getGlobalIdUsuario());
        cv.put(COLUNAS[2], cartao.getMascaraCartao());
        cv.put(COLUNAS[3], cartao.getVencimento());
        cv.put(COLUNAS[4], cartao.getCodSeguranca());
        cv.put(COLUNAS[5], cartao.getCodBandeira());
        cv.put(COLUNAS[6], cartao.getImageBase64());
        // Appending an empty string stores this value as text, whatever type the getter returns.
        cv.put(COLUNAS[7], cartao.getCodUltimoCartao() + "");
        cv.put(COLUNAS[8], cartao.getDescBandeira());


        return db.insert(TB_CARTOES, null, cv);
    }

    /**
     * Deletes the row whose id matches, with the id bound as a string argument. Returns the number
     * of rows removed, 0 when no row has that id.
     */
    public int excluir(int id, SQLiteDatabase db) {
        String where = COLUNAS[0] + "=?";
        String[] args = {id + ""};

        return db.delete(TB_CARTOES, where, args);
    }

    /**
     * Rewrites all eight data columns of the row whose id equals cartao.getId(), and returns how
     * many rows changed, 0 if none match.
     */
    public int update(Cartao cartao, SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put(COLUNAS[1], cartao.getGlobalIdUsuario());
        cv.put(COLUNAS[2], cartao.getMascaraCartao());
        cv.put(COLUNAS[3], cartao.getVencimento());
        cv.put(COLUNAS[4], cartao.getCodSeguranca());
        cv.put(COLUNAS[5], cartao.getCodBandeira());
        cv.put(COLUNAS[6], cartao.getImageBase64());
        cv.put(COLUNAS[7], cartao.getCodUltimoCartao());
        cv.put(COLUNAS[8], cartao.getDescBandeira());


        return db.update(TB_CARTOES, cv, COLUNAS[0] + "='" + cartao.getId() + "'", null);

    }

    /**
     * Matches only on the given card's user id, so when a user has several cards it returns
     * whichever row the cursor yields first, as no order is set. Returns null when the user has
     * none.
     */
    public Cartao selectCartao(SQLiteDatabase db, Cartao cartao) {

        Cartao car = null;

        String where = COLUNAS[1] + "=?";
        String[] args = {cartao.getGlobalIdUsuario() + ""};
        Cursor c = db.query(TB_CARTOES, COLUNAS, where, args, null, null, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            car = new Cartao();
            car.setId((int) c.getLong(c.getColumnIndex(COLUNAS[0])));
            car.setGlobalIdUsuario(c.getString(c.getColumnIndex(COLUNAS[1])));
            car.setMascaraCartao(c.getString(c.getColumnIndex(COLUNAS[2])));
            car.setVencimento(c.getString(c.getColumnIndex(COLUNAS[3])));
            car.setCodSeguranca(c.getString(c.getColumnIndex(COLUNAS[4])));
            car.setCodBandeira(c.getString(c.getColumnIndex(COLUNAS[5])));
            car.setImageBase64(c.getString(c.getColumnIndex(COLUNAS[6])));
            car.setCodUltimoCartao(c.getString(c.getColumnIndex(COLUNAS[7])));
            car.setDescBandeira(c.getString(c.getColumnIndex(COLUNAS[8])));
        }
        c.close();
        return car;
    }

    /**
     * Returns every card stored for the user id; the list is empty, never null, when none match.
     */
    public List<Cartao> listCartoes(SQLiteDatabase db, String globalIdUsuario) {

        List<Cartao> lista = new ArrayList<Cartao>();

        String where = COLUNAS[1] + "=?";

        String[] args = {globalIdUsuario + ""};
        Cursor c = db.query(TB_CARTOES, COLUNAS, where, args, null, null, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                Cartao car = new Cartao();
                car.setId((int) c.getLong(c.getColumnIndex(COLUNAS[0])));
                car.setGlobalIdUsuario(c.getString(c.getColumnIndex(COLUNAS[1])));
                car.setMascaraCartao(c.getString(c.getColumnIndex(COLUNAS[2])));
                car.setVencimento(c.getString(c.getColumnIndex(COLUNAS[3])));
                car.setCodSeguranca(c.getString(c.getColumnIndex(COLUNAS[4])));
                car.setCodBandeira(c.getString(c.getColumnIndex(COLUNAS[5])));
                car.setImageBase64(c.getString(c.getColumnIndex(COLUNAS[6])));
                car.setCodUltimoCartao(c.getString(c.getColumnIndex(COLUNAS[7])));
                car.setDescBandeira(c.getString(c.getColumnIndex(COLUNAS[8])));
                lista.add(car);
                c.moveToNext();
            }
        }
        c.close();
        return lista;
    }

    /**
     * Deletes all cards of the user, turning the int id into text for the bound argument, and
     * returns the count removed.
     */
    public int clear(SQLiteDatabase db, int globalIdUsuario) {
        return db.delete(TB_CARTOES, COLUNAS[1] + "=?", new String[]{globalIdUsuario + ""});
    }
}
