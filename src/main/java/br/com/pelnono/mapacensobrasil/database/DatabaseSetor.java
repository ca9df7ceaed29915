/*
 * Stores and reads census sectors, each with four text fields, one of them the JSON coordinate
 * rings that the map draws. salvar writes a whole list through one open connection, and obterTudo
 * returns the sectors in insertion order. Each method closes the database before returning.
 */
package br.com.pelnono.mapacensobrasil.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.pelnono.mapacensobrasil.objeto.ObjetoSetor;

import java.util.ArrayList;

public class DatabaseSetor {

    private final DatabaseApp databaseApp;
    private SQLiteDatabase sqLiteDatabase;

    public DatabaseSetor(Context contextoApp) {
        databaseApp = new DatabaseApp(contextoApp);
    }

    public boolean salvar(ArrayList<ObjetoSetor> arrayListObjetoSetor) {

        sqLiteDatabase = databaseApp.getWritableDatabase();

        long resultadoSalvar = 0;

        for (ObjetoSetor objetoSetor : arrayListObjetoSetor) {

            ContentValues valores = new ContentValues();

            valores.put("setor", objetoSetor.setor);
            valores.put("geocodigo", objetoSetor.geocodigo);
            valores.put("ponto_inicial", objetoSetor.pontoInicial);
            valores.put("coordenada", objetoSetor.coordenada);

            // Only the last insert's result is kept, so the return value reflects the final sector
            // alone, and an empty list returns false. The inserts are not grouped in a
            // transaction, so each one is committed on its own.
            resultadoSalvar = sqLiteDatabase.insert("setor", null, valores);
        }
        sqLiteDatabase.close();

        return resultadoSalvar > 0;
    }

    public ArrayList<ObjetoSetor> obterTudo() {
        sqLiteDatabase = databaseApp.getReadableDatabase();

        // Ordering by _id keeps sectors in save order, and the map activity relies on this order
        // when it takes the last vertex of the last sector as its starting point.
        Cursor c = sqLiteDatabase.query(
                "setor",
                null,
                null,
                null,
                null,
                null,
                "_id ASC"
        );

        ArrayList<ObjetoSetor> objSetor = new ArrayList<>();

        try {
            while (c.moveToNext()) {
                ObjetoSetor objetoSetor = new ObjetoSetor();
                objetoSetor.setor = c.getString(c.getColumnIndex("setor"));
                objetoSetor.geocodigo = c.getString(c.getColumnIndex("geocodigo"));
                objetoSetor.pontoInicial = c.getString(c.getColumnIndex("ponto_inicial"));
                objetoSetor.coordenada = c.getString(c.getColumnIndex("coordenada"));

                objSetor.add(objetoSetor);
            }
        } finally {
            // Closing in finally releases the cursor even when a column read fails.
            c.close();
        }
        sqLiteDatabase.close();

        return objSetor;
    }

    public boolean excluirTudo() {

        sqLiteDatabase = databaseApp.getWritableDatabase();
        // 1=1 makes delete return how many sectors it removed, so false means none were stored.
        int resultado = sqLiteDatabase.delete("setor", "1=1", null);
        sqLiteDatabase.close();
        return resultado > 0;
    }
}
