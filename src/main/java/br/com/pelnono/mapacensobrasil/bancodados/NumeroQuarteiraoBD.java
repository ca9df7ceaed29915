/*
 * Reads and writes the block-number entries in the numeros_quarteiroes table, each a number and a
 * latitude and longitude. Every method opens the database, runs one statement and closes it. tudo
 * builds plain objects whose numero the map screen uses as a drawable resource id.
 */
package br.com.pelnono.mapacensobrasil.bancodados;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.pelnono.mapacensobrasil.bancodados.objetos.NumeroQuarteirao;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class NumeroQuarteiraoBD {

    private SQLiteDatabase sqlite;
    private MapaCensoORM mapaCenso;

    public NumeroQuarteiraoBD(Context context) {
        mapaCenso = new MapaCensoORM(context);
    }

    // Traz todos os registros da tabela
    public ArrayList<NumeroQuarteirao> tudo() {
        sqlite = mapaCenso.getReadableDatabase();
        // No ordering is requested, so rows come back in whatever order SQLite returns them.
        Cursor cursor = sqlite.query("numeros_quarteiroes", null, null, null, null, null, null);
        ArrayList<NumeroQuarteirao> numeroQuarteiroes = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                double latitude, longitude;
                latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));

                NumeroQuarteirao nq = new NumeroQuarteirao();
                nq.localizacao = new LatLng(latitude, longitude);
                nq.numero = cursor.getInt(cursor.getColumnIndex("numero"));
                
                numeroQuarteiroes.add(nq);
            }
        } finally {
            cursor.close();
        }
        sqlite.close();
        return numeroQuarteiroes;
    }

    public boolean salvar(LatLng local, Integer number) {
        ContentValues registro = new ContentValues();
        registro.put("latitude", local.latitude);
        registro.put("longitude", local.longitude);
        registro.put("numero", number);

        sqlite = this.mapaCenso.getWritableDatabase();
        long registrado = sqlite.insert("numeros_quarteiroes", null, registro);
        sqlite.close();
        // A positive row id means the insert worked; a failed insert returns -1 and so gives
        // false.
        return registrado > 0;
    }

    public boolean excluir(LatLng latLng) {

        sqlite = mapaCenso.getWritableDatabase();
        // Removes every entry at exactly this position, with the coordinates bound as text from
        // String.valueOf; returns false if none matched.
        int i = sqlite.delete("numeros_quarteiroes", "latitude=? and longitude=?", new String[]{String.valueOf(latLng.latitude), String.valueOf(latLng.longitude)});
        sqlite.close();
        return i > 0;
    }

    public boolean excluirTodos() {
        sqlite = this.mapaCenso.getWritableDatabase();
        // Clears the whole table, and returns false if it was already empty.
        int excluido = sqlite.delete("numeros_quarteiroes", "1=1", null);
        sqlite.close();
        return excluido > 0;
    }
}
