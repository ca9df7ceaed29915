/*
 * Pairs a map position with an Integer number as public fields; the default is a null position and
 * number zero.
 */
package br.com.pelnono.mapacensobrasil.bancodados.objetos;

import com.google.android.gms.maps.model.LatLng;

public class NumeroQuarteirao {
    public LatLng localizacao;
    public Integer numero;

    public NumeroQuarteirao() {
        this.localizacao = null;
        this.numero = 0;
    }


    public NumeroQuarteirao(LatLng localizacao, Integer numero) {
        // Keeps the given LatLng reference itself instead of building a new one.
        this.localizacao = localizacao;
        this.numero = numero;
    }
}
