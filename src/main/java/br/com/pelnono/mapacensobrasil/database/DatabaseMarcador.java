/*
 * Reads and writes the marcador table and turns each row into an object with a text and a LatLng.
 * Each method opens the database, does one operation and closes it again; the field only holds the
 * handle during that call. Rows are selected by their exact latitude and longitude instead of by
 * _id.
 */
package br.com.pelnono.mapacensobrasil.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.pelnono.mapacensobrasil.objeto.ObjetoMarcador;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class DatabaseMarcador {

    private final DatabaseApp databaseApp;
    private SQLiteDatabase sqliteDatabase;

    public DatabaseMarcador(Context contextoApp) {
        databaseApp = new DatabaseApp(contextoApp);
    }

    public boolean salvar(ObjetoMarcador obj) {

        ContentValues values = new ContentValues();
        values.put("texto", obj.texto);
        values.put("latitude", obj.localizacao.latitude);
        values.put("longitude", obj.localizacao.longitude);

        sqliteDatabase = databaseApp.getWritableDatabase();
        long resultado = sqliteDatabase.insert("marcador", null, values);
        sqliteDatabase.close();
        // insert returns -1 on failure and otherwise the new row id, which starts at 1 with
        // AUTOINCREMENT, so a value above 0 means the row was stored.
        return resultado > 0;
    }

    public ArrayList<ObjetoMarcador> obterTudo() {
        sqliteDatabase = databaseApp.getReadableDatabase();
        ArrayList<ObjetoMarcador> objMarcador = new ArrayList<>();
        // try-with-resources closes the cursor, and ordering by _id returns markers in the order
        // they were saved.
        try (Cursor c = sqliteDatabase.query(
                "marcador",
                null,
                null,
                null,
                null,
                null,
                "_id ASC"
        )) {

            while (c.moveToNext()) {
                ObjetoMarcador objetoMarcador = new ObjetoMarcador();

                objetoMarcador.texto = c.getString(c.getColumnIndex("texto"));

                double latitude = c.getDouble(c.getColumnIndex("latitude"));
                double longitude = c.getDouble(c.getColumnIndex("longitude"));
                objetoMarcador.localizacao = new LatLng(latitude, longitude);

                objMarcador.add(objetoMarcador);
            }
        }
        sqliteDatabase.close();

        return objMarcador;
    }

    public boolean atualiza(ObjetoMarcador objetoMarcadorAntigo, ObjetoMarcador objetoMarcadorAtualizado) {

        ContentValues values = new ContentValues();
        values.put("texto", objetoMarcadorAtualizado.texto);
        values.put("latitude", objetoMarcadorAtualizado.localizacao.latitude);
        values.put("longitude", objetoMarcadorAtualizado.localizacao.longitude);

        String whereClause = "latitude=? and longitude=?";
        // Selection relies on exact equality, so the old object must carry the stored values, for
        // example as read by obterTudo. SQLite converts the text arguments to numbers when
        // comparing them with the REAL columns. Every row at that point is updated, and true means
        // at least one was.
        String[] whereArgs = {Double.toString(objetoMarcadorAntigo.localizacao.latitude), Double.toString(objetoMarcadorAntigo.localizacao.longitude)};

        sqliteDatabase = databaseApp.getWritableDatabase();
        int resultado = sqliteDatabase.update("marcador", values, whereClause, whereArgs);
        sqliteDatabase.close();
        return resultado > 0;
    }

    public boolean excluir(ObjetoMarcador objetoMarcador) {
        String selection = "latitude=? and longitude=?";
        String[] whereArgs = {Double.toString(objetoMarcador.localizacao.latitude), Double.toString(objetoMarcador.localizacao.longitude)};
        sqliteDatabase = databaseApp.getWritableDatabase();
        // Every row at exactly these coordinates is removed; false means no row matched.
        int resultado = sqliteDatabase.delete("marcador", selection, whereArgs);
        sqliteDatabase.close();
        return resultado > 0;
    }

    public boolean excluirTudo() {
        SQLiteDatabase sqLiteDatabase = databaseApp.getWritableDatabase();
        // A where clause of 1=1 makes delete report how many rows it removed, so an already empty
        // table gives false.
        int resultado = sqLiteDatabase.delete("marcador", "1=1", null);
        sqLiteDatabase.close();
        return resultado > 0;
    }
}
