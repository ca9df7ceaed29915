/*
 * Reads and writes the numero_quadra table, where each row pairs a number with a map position.
 * Each call opens the database, performs one query, insert or delete, and closes it. Rows are
 * found by exact coordinates, so removing a block number needs the same latitude and longitude
 * that were saved.
 */
package br.com.pelnono.mapacensobrasil.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.pelnono.mapacensobrasil.objeto.ObjetoNumeroQuadra;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class DatabaseNumeroQuadra {

    private final DatabaseApp databaseApp;
    private SQLiteDatabase sqLiteDatabase;

    public DatabaseNumeroQuadra(Context contextoApp) {
        databaseApp = new DatabaseApp(contextoApp);
    }

    public ArrayList<ObjetoNumeroQuadra> obterTudo() {
        sqLiteDatabase = databaseApp.getReadableDatabase();

        // No sort order is given, so rows come back in whatever order SQLite returns them.
        Cursor c = sqLiteDatabase.query(
                "numero_quadra",
                null,
                null,
                null,
                null,
                null,
                null
        );

        ArrayList<ObjetoNumeroQuadra> numeroQuadra = new ArrayList<>();

        try {
            while (c.moveToNext()) {

                double latitude = c.getDouble(c.getColumnIndex("latitude"));
                double longitude = c.getDouble(c.getColumnIndex("longitude"));

                LatLng localizacao = new LatLng(latitude, longitude);

                ObjetoNumeroQuadra objetoNumeroQuadra = new ObjetoNumeroQuadra();
                objetoNumeroQuadra.localizacao = localizacao;
                objetoNumeroQuadra.numero = c.getInt(c.getColumnIndex("numero"));

                /**
                 * armazena registros dentro da lista
                 */
                numeroQuadra.add(objetoNumeroQuadra);
            }
        } finally {
            // The finally block closes the cursor even if reading a column throws.
            c.close();
        }
        sqLiteDatabase.close();

        return numeroQuadra;
    }

    public boolean salvar(LatLng localizacao, Integer numeroQuadra) {

        ContentValues values = new ContentValues();

        values.put("latitude", localizacao.latitude);
        values.put("longitude", localizacao.longitude);
        // The number is stored as given. On the map it is later used as a drawable resource id.
        values.put("numero", numeroQuadra);

        sqLiteDatabase = databaseApp.getWritableDatabase();
        long resultado = sqLiteDatabase.insert("numero_quadra", null, values);
        sqLiteDatabase.close();
        // A value above 0 is a new row id; -1 means the insert failed.
        return resultado > 0;
    }

    public boolean excluir(LatLng localizacao) {

        String selection = "latitude=? and longitude=?";
        // String.valueOf gives the same text as in DatabaseMarcador, and SQLite compares it
        // numerically with the REAL columns, so only an exact match removes a row, and every exact
        // match is removed.
        String[] whereArgs = {String.valueOf(localizacao.latitude), String.valueOf(localizacao.longitude)};
        sqLiteDatabase = databaseApp.getWritableDatabase();
        int resultado = sqLiteDatabase.delete("numero_quadra", selection, whereArgs);
        sqLiteDatabase.close();
        return resultado > 0;
    }

    public boolean excluirTudo() {

        sqLiteDatabase = databaseApp.getWritableDatabase();
        // 1=1 makes delete return the count of removed rows, so false means the table was already
        // empty.
        int resultado = sqLiteDatabase.delete("numero_quadra", "1=1", null);
        sqLiteDatabase.close();
        return resultado > 0;
    }
}
