/*
 * Keeps census sectors in the setores table, each with a name, a geocode, a starting point and the
 * coordinates text, all stored as given. tudo returns them in insertion order, and the map screen
 * parses coordenadas as JSON polygons. salvar writes a whole batch through one open connection,
 * and excluirTodos empties the table.
 */
package br.com.pelnono.mapacensobrasil.bancodados;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.pelnono.mapacensobrasil.bancodados.objetos.Setor;

import java.util.ArrayList;

public class SetorBD {

    private SQLiteDatabase sqlite;
    private MapaCensoORM mapaCenso;

    public SetorBD(Context context) {
        mapaCenso = new MapaCensoORM(context);
    }

    // Traz todos os registros da tabela
    public ArrayList<Setor> tudo() {
        sqlite = mapaCenso.getReadableDatabase();
        // Sorted by _id, so the last sector returned is the last one inserted, which decides the
        // map's starting point.
        Cursor cursor = sqlite.query("setores", null, null, null, null, null, "_id ASC");
        ArrayList<Setor> setores = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                Setor s = new Setor();
                s.setor = cursor.getString(cursor.getColumnIndex("setor"));
                s.geocodigo = cursor.getString(cursor.getColumnIndex("geocodigo"));
                s.pontoInicial = cursor.getString(cursor.getColumnIndex("ponto_inicial"));
                s.coordenadas = cursor.getString(cursor.getColumnIndex("coordenadas"));

                setores.add(s);
            }
        } finally {
            cursor.close();
        }
        sqlite.close();
        return setores;
    }

    public boolean salvar(ArrayList<Setor> setores) {
        // registrado keeps only the last insert's result, so the return value reflects the last
        // sector alone. An empty list inserts nothing and returns false.
        long registrado = 0;
        sqlite = mapaCenso.getWritableDatabase();

        // Each sector is inserted on its own with no transaction. A failed insert returns -1 and
        // the loop goes on with the rest.
        for (Setor setor:setores) {
            ContentValues registro = new ContentValues();

            registro.put("setor", setor.setor);
            registro.put("geocodigo", setor.geocodigo);
            registro.put("ponto_inicial", setor.pontoInicial);
            registro.put("coordenadas", setor.coordenadas);

            registrado = sqlite.insert("setores", null, registro);

        }
        sqlite.close();
        return registrado > 0;
    }

    public boolean excluirTodos() {
        sqlite = this.mapaCenso.getWritableDatabase();
        // Deletes every sector; returns false when there were none.
        int excluido = sqlite.delete("setores", "1=1", null);
        sqlite.close();
        return excluido > 0;
    }
}
