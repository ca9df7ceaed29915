/*
 * Plain map-marker holder that pairs an id and text with a position, which the full constructor
 * copies.
 */
package br.com.pelnono.mapacensobrasil.objeto;

import com.google.android.gms.maps.model.LatLng;

public class ObjetoMarcador {
    public int _id;
    public String texto;
    public LatLng localizacao;

    public ObjetoMarcador(){
        _id = 0;
        texto = "";
        localizacao = null;
    }

    public ObjetoMarcador (int idArg, String textoArg, LatLng localizacaoArg) {
        _id         = idArg;
        texto       = textoArg;
        // A null position argument throws NullPointerException here.
        localizacao = new LatLng(localizacaoArg.latitude,localizacaoArg.longitude);
    }

}
