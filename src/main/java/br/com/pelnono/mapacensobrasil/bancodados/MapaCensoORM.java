package br.com.pelnono.mapacensobrasil.bancodados;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One SQLite file holds the setores, numeros_quarteiroes and marcadores tables. Each BD class
 * opens its own helper on it.
 */
public class MapaCensoORM extends SQLiteOpenHelper {

    // Nome do banco de dados
    private static final String NOME_DO_BANCO = "mapasdocensoandroid2.db";

    // Versão do banco de dados
    private static int VERSAO_DO_BANCO = 1;

    // Construtor padrão
    public MapaCensoORM(Context context) {
        // Raising VERSAO_DO_BANCO triggers onUpgrade, which drops all three tables together with
        // their data.
        super(context, NOME_DO_BANCO, null, VERSAO_DO_BANCO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // coordenadas stores point arrays as text, which the map screen parses as JSON.
        db.execSQL("CREATE TABLE setores (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "setor TEXT NOT NULL," +
                "geocodigo TEXT NOT NULL," +
                "ponto_inicial TEXT NOT NULL," +
                "coordenadas TEXT NOT NULL)");

        db.execSQL("CREATE TABLE numeros_quarteiroes(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "numero INTEGER NOT NULL," +
                "latitude REAL NOT NULL," +
                "longitude REAL NOT NULL)");

        db.execSQL("CREATE TABLE marcadores (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "latitude REAL NOT NULL," +
                "longitude REAL NOT NULL," +
                "texto TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Destruir as tabelas (execSQL executa apenas uma instrução por chamada)
        db.execSQL("DROP TABLE IF EXISTS marcadores");
        // The drop order does not matter, because no table references another.
        db.execSQL("DROP TABLE IF EXISTS setores");
        db.execSQL("DROP TABLE IF EXISTS numeros_quarteiroes");

        // Reconstruir todas as tabelas
        onCreate(db);
    }
}
