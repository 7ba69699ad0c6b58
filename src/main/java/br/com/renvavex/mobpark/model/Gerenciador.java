/*
 * Keeps one shared instance that owns the SQLite database for the user and card tables, and
 * forwards each data call to a DAO along with that database. getInstance(Context) builds the
 * create scripts, hands them with the drop scripts to SQLiteHelper and opens a writable
 * connection. It does this again whenever the connection is missing or closed.
 */
package br.com.renvavex.mobpark.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.renvavex.mobpark.model.dao.CartoesDao;
import br.com.renvavex.mobpark.model.dao.UsuarioDao;
import br.com.renvavex.mobpark.model.entity.Cartao;
import br.com.renvavex.mobpark.model.entity.Usuario;

import java.util.List;

public class Gerenciador {

    public static SQLiteHelper dbHelper;

    public static String BANCO = "db_riomar_fortaleza";

    /**
     * Raising this number makes SQLiteHelper.onUpgrade drop and recreate both tables on an
     * existing install, discarding their rows.
     */
    public static int VERSAO_BANCO = 1;

    public static String TABELA_USUARIO = "tb_usuario";
    public static String TABELA_CARTAO = "tb_cartoes";
    public static final String[] COLUNAS_USUARIO = {"id", "nome", "sobrenome", "email", "celular", "dataNascimento", "estado", "sexo", "senha", "logado", "globalId", "codShopping", "descShopping" , "cpf"};
    /**
     * Column names are used by index in loadTabelas, so the order here sets the schema; index 0 is
     * id in both arrays and becomes the autoincrement key.
     */
    public static final String[] COLUNAS_CARTAO = {"id", "id_usuario", "numero_cartao", "vencimento", "cod_seguraca", "cod_bandeira", "image_base_64", "cod_ultimo_cartao", "desc_bandeira"};

    private static String SCRIPT_DA_TABELA_USUARIO = "";
    /**
     * Drop scripts are built once when the class loads, while create scripts are rebuilt in
     * loadTabelas. A later change to a table name therefore reaches the create script but not the
     * drop script.
     */
    private static String SCRIPT_DB_DELETE_USUARIO = "DROP TABLE IF EXISTS " + TABELA_USUARIO;

    private static String SCRIPT_DA_TABELA_CARTAO = "";
    private static String SCRIPT_DB_DELETE_CARTAO = "DROP TABLE IF EXISTS " + TABELA_CARTAO;

    private static Gerenciador instance = new Gerenciador();

    private SQLiteDatabase db;

    private CartoesDao cartoesDao;
    private UsuarioDao usuarioDao;

    public Gerenciador() {
        cartoesDao = new CartoesDao();
        usuarioDao = new UsuarioDao();
    }

    public static Gerenciador getInstance(Context context) {
        // Reopens only when the database was never opened or has been closed; otherwise the
        // existing instance and connection are returned as they are.
        if (instance.db == null || !instance.db.isOpen()) {
            // Must run before the helper is built, because the create scripts start as empty
            // strings and are only filled here.
            loadTabelas();
            dbHelper = new SQLiteHelper(context, BANCO, VERSAO_BANCO,SCRIPT_DA_TABELA_USUARIO, SCRIPT_DA_TABELA_CARTAO, SCRIPT_DB_DELETE_USUARIO, SCRIPT_DB_DELETE_CARTAO);
            instance.db = dbHelper.getWritableDatabase();
        }
        return instance;
    }

    private static void loadTabelas() {
        SCRIPT_DA_TABELA_USUARIO = "CREATE TABLE IF NOT EXISTS " + TABELA_USUARIO + " (" + COLUNAS_USUARIO[0] + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUNAS_USUARIO[1] + " TEXT, "
                + COLUNAS_USUARIO[2] + " TEXT, " + COLUNAS_USUARIO[3] + " TEXT, " + COLUNAS_USUARIO[4] + " TEXT, " + COLUNAS_USUARIO[5] + " TEXT, " + COLUNAS_USUARIO[6] + " TEXT, "
                + COLUNAS_USUARIO[7] + " INT, " + COLUNAS_USUARIO[8] + " TEXT, " + COLUNAS_USUARIO[9] + " TEXT, " + COLUNAS_USUARIO[10] + " TEXT, " + COLUNAS_USUARIO[11] + " TEXT, " + COLUNAS_USUARIO[12] + " TEXT, " + COLUNAS_USUARIO[13] + " TEXT  ); ";
        SCRIPT_DA_TABELA_CARTAO = "CREATE TABLE IF NOT EXISTS " + TABELA_CARTAO + " (" + COLUNAS_CARTAO[0] + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUNAS_CARTAO[1] + " INT, "
                + COLUNAS_CARTAO[2] + " TEXT, " + COLUNAS_CARTAO[3] + " TEXT, " + COLUNAS_CARTAO[4] + " TEXT, " + COLUNAS_CARTAO[5] + " TEXT, " + COLUNAS_CARTAO[6] + " TEXT, " + COLUNAS_CARTAO[7] + " TEXT, "+ COLUNAS_CARTAO[8] + " TEXT  ); ";
    }

    public static Gerenciador getInstance(){
        return null;
    }

    /**
     * Every data method passes the instance's db to a DAO, so it needs an instance from
     * getInstance(Context); one built with the public constructor keeps db null.
     */
    public long inserirUsuario(Usuario user){ return usuarioDao.inserir(user, db);}

    public int excluirUsuario(int idUser){ return usuarioDao.excluir(idUser, db);};

    public Usuario checkExisteUsuario(){return usuarioDao.checkExisteUsuario(db);}

    public Usuario checkUsuarioLogado(){ return usuarioDao.checkUsuarioLogado(db);}

    public int updateUsuario(Usuario user){return usuarioDao.update(user,db);}

    public Usuario checkLogin(Usuario usuario){return  usuarioDao.checkLogin(db,usuario);}

    public Usuario selectUsuario(Usuario usuario) { return usuarioDao.selectUsuario(db,usuario);}

    public List<Usuario> listUsuario() {return usuarioDao.listUsuarios(db);}

    public long inserirCartao(Cartao card){return cartoesDao.inserir(card, db);}

    public List<Cartao> listCartao(String globalIdUser){return cartoesDao.listCartoes(db, globalIdUser);}

    public int excluirCartao(int idCartao){ return cartoesDao.excluir(idCartao, db);}

    public int clearCartao(int globalId){ return cartoesDao.clear(db, globalId);}

    public int updateCartao(Cartao carta){return cartoesDao.update(carta,db);}

}
