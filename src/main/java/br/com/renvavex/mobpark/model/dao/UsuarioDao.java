/*
 * Keeps user records in the tb_usuario SQLite table, including login credentials and a logado
 * column that marks the signed-in user. Writes put every column except id from a Usuario. The five
 * readers build Usuario objects with the same field-by-field copy and differ only in their filter:
 * email with senha, email alone, logado equal to 1 in two forms, or no filter. The four single-row
 * readers take the first cursor row and return null when nothing matches, while listUsuarios
 * returns a list that may be empty; each closes its cursor before returning.
 */
package br.com.renvavex.mobpark.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.renvavex.mobpark.model.entity.Usuario;

import java.util.ArrayList;
import java.util.List;

public class UsuarioDao {

    private static final String TB_USUARIO = "tb_usuario";
    /**
     * Fourteen column names set by the static block below, used both as ContentValues keys and as
     * the query projection. Readers find each column by name, so what matters is that each index
     * stays paired with the right getter and setter.
     */
    public static final String[] COLUNAS = new String[14];

    static {
        COLUNAS[0] =  "id";
        COLUNAS[1] = "nome";
        COLUNAS[2] = "sobrenome";
        COLUNAS[3] = "email";
        COLUNAS[4] = "celular";
        COLUNAS[5] = "dataNascimento";
        COLUNAS[6] = "estado";
        COLUNAS[7] = "sexo";
        COLUNAS[8] = "senha";
        COLUNAS[9] = "logado";
        COLUNAS[10] = "globalId";
        COLUNAS[11] = "codShopping";
        COLUNAS[12] = "descShopping";
        COLUNAS[13] = "cpf";
    }

    /**
     * The id column is left for SQLite to assign. Returns the new row id from
     * SQLiteDatabase.insert, or -1 when the insert fails.
     */
    public long inserir(Usuario usuario, SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put(COLUNAS[1], usuario.getName());
        cv.put(COLUNAS[2], usuario.getSobrenome());
        cv.put(COLUNAS[3], usuario.getEmail());
        cv.put(COLUNAS[4], usuario.getCelular());
        cv.put(COLUNAS[5], usuario.getDataNascimento());
        cv.put(COLUNAS[6], usuario.getUf());
        cv.put(COLUNAS[7], usuario.getSexo());
        cv.put(COLUNAS[8], usuario.getSenha());
        // The flag is written as given; checkExisteUsuario and checkUsuarioLogado later select
        // only rows where it equals 1.
        cv.put(COLUNAS[9], usuario.getLogado());
        cv.put(COLUNAS[10], usuario.getGlobalId());
        cv.put(COLUNAS[11], usuario.getCodShopping());
        cv.put(COLUNAS[12], usuario.getDescShopping());
        cv.put(COLUNAS[13], usuario.getCpf());

        return db.insert(TB_USUARIO, null, cv);
    }

    /**
     * Returns how many rows were deleted, 0 if the table was already empty.
     */
    public int excluir(int id, SQLiteDatabase db) {
        // Removes every stored user; the id is not used
        return db.delete(TB_USUARIO, null, null);
    }

    /**
     * Overwrites all thirteen data columns of the row whose id equals usuario.getId(), including
     * logado and senha, and returns the number of rows changed, 0 if no row has that id.
     */
    public int update(Usuario usuario, SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put(COLUNAS[1], usuario.getName());
        cv.put(COLUNAS[2], usuario.getSobrenome());
        cv.put(COLUNAS[3], usuario.getEmail());
        cv.put(COLUNAS[4], usuario.getCelular());
        cv.put(COLUNAS[5], usuario.getDataNascimento());
        cv.put(COLUNAS[6], usuario.getUf());
        cv.put(COLUNAS[7], usuario.getSexo());
        cv.put(COLUNAS[8], usuario.getSenha());
        cv.put(COLUNAS[9], usuario.getLogado());
        cv.put(COLUNAS[10], usuario.getGlobalId());
        cv.put(COLUNAS[11], usuario.getCodShopping());
        cv.put(COLUNAS[12], usuario.getDescShopping());
        cv.put(COLUNAS[13], usuario.getCpf());

        return db.update(TB_USUARIO, cv, COLUNAS[0] + "='" + usuario.getId() + "'", null);

    }

    /**
     * Both bound values must equal the stored email and senha exactly, since SQLite compares text
     * byte for byte by default. The upper-case column names still match because SQLite identifiers
     * are case-insensitive. Returns the first matching user, or null when the pair is not found.
     */
    public Usuario checkLogin(SQLiteDatabase db, Usuario u) {

        Usuario use = null;

        String where = "EMAIL=? AND SENHA=?";
        String[] args = {u.getEmail(), u.getSenha()};
        Cursor c = db.query(TB_USUARIO, COLUNAS, where, args, null, null, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            use = new Usuario();
            use.setId((int) c.getLong(c.getColumnIndex(COLUNAS[0])));
            use.setName(c.getString(c.getColumnIndex(COLUNAS[1])));
            use.setSobrenome(c.getString(c.getColumnIndex(COLUNAS[2])));
            use.setEmail(c.getString(c.getColumnIndex(COLUNAS[3])));
            use.setCelular(c.getString(c.getColumnIndex(COLUNAS[4])));
            use.setDataNascimento(c.getString(c.getColumnIndex(COLUNAS[5])));
            use.setUf(c.getString(c.getColumnIndex(COLUNAS[6])));
            use.setSexo(c.getString(c.getColumnIndex(COLUNAS[7])));
            use.setSenha(c.getString(c.getColumnIndex(COLUNAS[8])));
            // logado is read as a long and narrowed to int, the type setLogado takes.
            use.setLogado((int) c.getLong(c.getColumnIndex(COLUNAS[9])));
            use.setGlobalId(c.getString(c.getColumnIndex(COLUNAS[10])));
            use.setCodShopping(c.getString(c.getColumnIndex(COLUNAS[11])));
            use.setDescShopping(c.getString(c.getColumnIndex(COLUNAS[12])));
            use.setCpf(c.getString(c.getColumnIndex(COLUNAS[13])));
        }
        // The cursor is closed on both the found and not-found paths before the result is
        // returned.
        c.close();
        return use;
    }


    /**
     * Matches on email alone, without checking senha, and returns the first such row or null.
     */
    public Usuario selectUsuario(SQLiteDatabase db, Usuario u) {

        Usuario use = null;

        String where = "EMAIL=?";
        String[] args = {u.getEmail()};
        Cursor c = db.query(TB_USUARIO, COLUNAS, where, args, null, null, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            use = new Usuario();
            use.setId((int) c.getLong(c.getColumnIndex(COLUNAS[0])));
            use.setName(c.getString(c.getColumnIndex(COLUNAS[1])));
            use.setSobrenome(c.getString(c.getColumnIndex(COLUNAS[2])));
            use.setEmail(c.getString(c.getColumnIndex(COLUNAS[3])));
            use.setCelular(c.getString(c.getColumnIndex(COLUNAS[4])));
            use.setDataNascimento(c.getString(c.getColumnIndex(COLUNAS[5])));
            use.setUf(c.getString(c.getColumnIndex(COLUNAS[6])));
            use.setSexo(c.getString(c.getColumnIndex(COLUNAS[7])));
            use.setSenha(c.getString(c.getColumnIndex(COLUNAS[8])));
            use.setLogado((int) c.getLong(c.getColumnIndex(COLUNAS[9])));
            use.setGlobalId(c.getString(c.getColumnIndex(COLUNAS[10])));
            use.setCodShopping(c.getString(c.getColumnIndex(COLUNAS[11])));
            use.setDescShopping(c.getString(c.getColumnIndex(COLUNAS[12])));
            use.setCpf(c.getString(c.getColumnIndex(COLUNAS[13])));
        }
        c.close();
        return use;
    }


    /**
     * Finds the user flagged as signed in by binding "1" as an argument. If more than one row
     * carries the flag, only the first row the cursor returns is used; returns null when no user
     * is flagged.
     */
    public Usuario checkExisteUsuario(SQLiteDatabase db) {

        Usuario use = null;

        String where = "logado=?";
        String[] args = {"1"};
        Cursor c = db.query(TB_USUARIO, COLUNAS, where, args, null, null, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            use = new Usuario();
            use.setId((int) c.getLong(c.getColumnIndex(COLUNAS[0])));
            use.setName(c.getString(c.getColumnIndex(COLUNAS[1])));
            use.setSobrenome(c.getString(c.getColumnIndex(COLUNAS[2])));
            use.setEmail(c.getString(c.getColumnIndex(COLUNAS[3])));
            use.setCelular(c.getString(c.getColumnIndex(COLUNAS[4])));
            use.setDataNascimento(c.getString(c.getColumnIndex(COLUNAS[5])));
            use.setUf(c.getString(c.getColumnIndex(COLUNAS[6])));
            use.setSexo(c.getString(c.getColumnIndex(COLUNAS[7])));
            use.setSenha(c.getString(c.getColumnIndex(COLUNAS[8])));
            use.setLogado((int) c.getLong(c.getColumnIndex(COLUNAS[9])));
            use.setGlobalId(c.getString(c.getColumnIndex(COLUNAS[10])));
            use.setCodShopping(c.getString(c.getColumnIndex(COLUNAS[11])));
            use.setDescShopping(c.getString(c.getColumnIndex(COLUNAS[12])));
            use.setCpf(c.getString(c.getColumnIndex(COLUNAS[13])));
        }
        c.close();
       return use;
    }

    public Usuario checkUsuarioLogado(SQLiteDatabase db) {

        Usuario use = null;

        // Same filter as checkExisteUsuario, but the 1 is written into the SQL text instead of
        // being bound.
        Cursor c = db.query(TB_USUARIO, COLUNAS, COLUNAS[9] + "=1", null, null, null, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            use = new Usuario();
            use.setId((int) c.getLong(c.getColumnIndex(COLUNAS[0])));
            use.setName(c.getString(c.getColumnIndex(COLUNAS[1])));
            use.setSobrenome(c.getString(c.getColumnIndex(COLUNAS[2])));
            use.setEmail(c.getString(c.getColumnIndex(COLUNAS[3])));
            use.setCelular(c.getString(c.getColumnIndex(COLUNAS[4])));
            use.setDataNascimento(c.getString(c.getColumnIndex(COLUNAS[5])));
            use.setUf(c.getString(c.getColumnIndex(COLUNAS[6])));
            use.setSexo(c.getString(c.getColumnIndex(COLUNAS[7])));
            use.setSenha(c.getString(c.getColumnIndex(COLUNAS[8])));
            use.setLogado((int) c.getLong(c.getColumnIndex(COLUNAS[9])));
            use.setGlobalId(c.getString(c.getColumnIndex(COLUNAS[10])));
            use.setCodShopping(c.getString(c.getColumnIndex(COLUNAS[11])));
            use.setDescShopping(c.getString(c.getColumnIndex(COLUNAS[12])));
            use.setCpf(c.getString(c.getColumnIndex(COLUNAS[13])));
        }
        c.close();
        return use;
    }

    /**
     * Reads every row, with no filter or order, and returns them as a list that is empty when the
     * table holds no users.
     */
    public List<Usuario> listUsuarios(SQLiteDatabase db) {

        List<Usuario> lista = new ArrayList<Usuario>();

        Cursor c = db.query(TB_USUARIO, COLUNAS, null, null, null, null, null);
        // The getCount check lets an empty result skip moveToFirst; the loop then advances one row
        // per pass until isAfterLast.
        if (c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                Usuario use = new Usuario();
                use.setId((int) c.getLong(c.getColumnIndex(COLUNAS[0])));
                use.setName(c.getString(c.getColumnIndex(COLUNAS[1])));
                use.setSobrenome(c.getString(c.getColumnIndex(COLUNAS[2])));
                use.setEmail(c.getString(c.getColumnIndex(COLUNAS[3])));
                use.setCelular(c.getString(c.getColumnIndex(COLUNAS[4])));
                use.setDataNascimento(c.getString(c.getColumnIndex(COLUNAS[5])));
                use.setUf(c.getString(c.getColumnIndex(COLUNAS[6])));
                use.setSexo(c.getString(c.getColumnIndex(COLUNAS[7])));
                use.setSenha(c.getString(c.getColumnIndex(COLUNAS[8])));
                use.setLogado((int) c.getLong(c.getColumnIndex(COLUNAS[9])));
                use.setGlobalId(c.getString(c.getColumnIndex(COLUNAS[10])));
                use.setCodShopping(c.getString(c.getColumnIndex(COLUNAS[11])));
                use.setDescShopping(c.getString(c.getColumnIndex(COLUNAS[12])));
                use.setCpf(c.getString(c.getColumnIndex(COLUNAS[13])));
                lista.add(use);
                c.moveToNext();
            }
        }
        c.close();
        return lista;
    }

}
