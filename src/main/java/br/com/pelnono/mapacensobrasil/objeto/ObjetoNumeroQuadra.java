/*
 * Holds a number tied to a map position; the full constructor keeps the given LatLng reference
 * instead of copying it.
 */
package br.com.pelnono.mapacensobrasil.objeto;

import com.google.android.gms.maps.model.LatLng;

public class ObjetoNumeroQuadra {
    public LatLng localizacao;
    public Integer numero;

    public ObjetoNumeroQuadra(){
        localizacao = null;
        numero = 0;
    }

    public ObjetoNumeroQuadra (LatLng localizacao, Integer numero) {
        this.localizacao = localizacao;
        this.numero = numero;
    }

}
