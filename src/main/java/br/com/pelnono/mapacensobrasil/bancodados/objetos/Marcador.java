/*
 * Holds a map marker as public fields (id, text, position); the default constructor leaves the
 * position null.
 */
package br.com.pelnono.mapacensobrasil.bancodados.objetos;

import com.google.android.gms.maps.model.LatLng;

public class Marcador {
    public int _id;
    public String texto;
    public LatLng localizacao;


    public Marcador() {
        this._id = 0;
        this.texto = "";
        this.localizacao = null;
    }


    public Marcador(int _id, String texto, LatLng localizacao) {
        this._id = _id;
        this.texto = texto;
        // Builds a fresh LatLng from the argument's coordinates, so localizacao must not be null
        // here.
        this.localizacao = new LatLng(localizacao.latitude, localizacao.longitude);
    }
}
