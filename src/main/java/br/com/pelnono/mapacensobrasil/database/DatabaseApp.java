/*
 * SQLite helper that owns the app's database file and the schema of its three tables: sectors,
 * text markers and block numbers. Each Database class builds its own instance over the same file.
 * onCreate runs only when the file does not exist yet, and any version increase drops all three
 * tables and recreates them empty.
 */
package br.com.pelnono.mapacensobrasil.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseApp extends SQLiteOpenHelper {

    private static final String NOME_DO_BANCO = "bancodadosapp.db";
    /**
     * Raising this triggers onUpgrade, which erases every stored sector, marker and block number.
     */
    private static final int VERSAO_DO_BANCO = 1;

    public DatabaseApp(Context contextoApp) {
        super(contextoApp, NOME_DO_BANCO, null, VERSAO_DO_BANCO);
    }

    @Override
    public void onCreate(final SQLiteDatabase sqLiteDatabase) {
        // coordenada holds the comma-separated JSON rings that the map activity wraps in brackets
        // and parses into polygons.
        String SQL_CRIAR_TABELA_SETOR = "CREATE TABLE setor (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "setor TEXT NOT NULL," +
                "geocodigo TEXT NOT NULL," +
                "ponto_inicial TEXT NOT NULL," +
                "coordenada TEXT NOT NULL)";

        // No uniqueness is enforced on the coordinates, yet updates and deletes select by
        // coordinates, so duplicate rows are changed together.
        String SQL_CRIAR_TABELA_MARCADOR = "CREATE TABLE marcador (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "latitude REAL NOT NULL," +
                "longitude REAL NOT NULL," +
                "texto TEXT NOT NULL)";

        // numero stores the value that the map uses as a drawable resource id for the block
        // overlay.
        String SQL_CRIAR_TABELA_NUMERO_QUADRA = "CREATE TABLE numero_quadra(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "numero INTEGER NOT NULL," +
                "latitude REAL NOT NULL," +
                "longitude REAL NOT NULL)";

        sqLiteDatabase.execSQL(SQL_CRIAR_TABELA_SETOR);
        sqLiteDatabase.execSQL(SQL_CRIAR_TABELA_MARCADOR);
        sqLiteDatabase.execSQL(SQL_CRIAR_TABELA_NUMERO_QUADRA);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int versaoAntiga, int versaoNova) {
        // execSQL executa apenas um comando por chamada
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS marcador");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS setor");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS numero_quadra");
        onCreate(sqLiteDatabase);
    }
}
