/*
 * Stores and reads map markers, a text plus a latitude and longitude, in the marcadores table
 * through MapaCensoORM. Each method opens the database, runs one statement and closes it again, so
 * no connection is kept between calls. Update and delete find rows by coordinates rather than by
 * _id, so they affect every row at that position. Each write returns true when at least one row
 * was inserted, changed or removed.
 */
package br.com.pelnono.mapacensobrasil.bancodados;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.pelnono.mapacensobrasil.bancodados.objetos.Marcador;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class MarcadorBD {

    /**
     * Holds the handle of the current call only; each method reassigns it and closes it before
     * returning.
     */
    private SQLiteDatabase sqlite;
    private MapaCensoORM mapaCenso;

    // contrutor padrão
    public MarcadorBD(Context context) {
        mapaCenso = new MapaCensoORM(context);
    }

    // INSERINDO UM MARCADOR NO BANCO
    public boolean salvar(Marcador marcador) {
        ContentValues registro = new ContentValues();
        registro.put("texto", marcador.texto);
        registro.put("latitude", marcador.localizacao.latitude);
        registro.put("longitude", marcador.localizacao.longitude);

        sqlite = this.mapaCenso.getWritableDatabase();
        long registrado = sqlite.insert("marcadores", null, registro);
        sqlite.close();

        // insert returns the new row id, or -1 on failure, so a positive id means the marker was
        // saved.
        return registrado > 0;
    }

    public ArrayList<Marcador> tudo() {

        ArrayList<Marcador> marcadores = new ArrayList<>();

        sqlite = this.mapaCenso.getReadableDatabase();
        // Sorted by _id, so markers come back in the order they were inserted.
        Cursor cursor = sqlite.query("marcadores", null, null, null, null, null, "_id ASC");

        try {
            while (cursor.moveToNext()) {
                Marcador marcador = new Marcador();

                marcador.texto = cursor.getString(cursor.getColumnIndex("texto"));
                marcador.localizacao = new LatLng(
                        cursor.getDouble(cursor.getColumnIndex("latitude")),
                        cursor.getDouble(cursor.getColumnIndex("longitude")));

                marcadores.add(marcador);
            }
        } finally {
            cursor.close();
        }

        sqlite.close();

        return marcadores;
    }

    public boolean atualiza(Marcador marcadorAntigo, Marcador marcadorNovo) {

        ContentValues registro = new ContentValues();
        registro.put("texto", marcadorNovo.texto);
        registro.put("latitude", marcadorNovo.localizacao.latitude);
        registro.put("longitude", marcadorNovo.localizacao.longitude);

        sqlite = this.mapaCenso.getWritableDatabase();
        // Rows are matched by the old marker's coordinates alone and its text is ignored. Returns
        // false when no row has that position.
        int atualizado = sqlite.update("marcadores", registro, "latitude=? and longitude=?", new String[]{Double.toString(marcadorAntigo.localizacao.latitude), Double.toString(marcadorAntigo.localizacao.longitude)});
        sqlite.close();
        return atualizado > 0;
    }

    public boolean excluir(Marcador marcador) {

        sqlite = this.mapaCenso.getWritableDatabase();
        int excluido = sqlite.delete("marcadores", "latitude=? and longitude=?", new String[]{Double.toString(marcador.localizacao.latitude), Double.toString(marcador.localizacao.longitude)});
        sqlite.close();
        return excluido > 0;
    }

    public boolean excluirTodos() {
        SQLiteDatabase banco = this.mapaCenso.getWritableDatabase();
        // The clause 1=1 matches every row, so an empty table gives false.
        int excluido = banco.delete("marcadores", "1=1", null);
        banco.close();
        return excluido > 0;
    }
}
