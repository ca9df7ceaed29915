/*
 * Holds a sector record whose start point and outline are stored as JSON text and converted into
 * LatLng values on demand. Each conversion reparses the stored string on every call. A
 * JSONException is logged, and the method returns whatever it built before the failure.
 */
package br.com.pelnono.mapacensobrasil.objeto;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjetoSetor {
    public int _id;
    public String setor;
    public String geocodigo;
    public String pontoInicial;
    public String coordenada;

    public ObjetoSetor(){
        _id = 0;
        setor = "";
        geocodigo = "";
        pontoInicial = "";
        coordenada = "";
    }

    //Setores
    public ObjetoSetor (int idArg, String setorArg, String geocodigoArg, String pontoInicialArg, String coordenadaArg) {
        _id          = idArg;
        setor        = setorArg;
        geocodigo    = geocodigoArg;
        pontoInicial = pontoInicialArg;
        coordenada   = coordenadaArg;
    }

    /**
     * Expects an object like {"lat":"-23.5","lng":"-46.6"}. A malformed object or a missing key
     * makes it return null, while a non-numeric value throws an uncaught NumberFormatException.
     */
    public LatLng converterJSONParaLatnLngPontoInicial(){
        LatLng ponto = null;
        try {
            JSONObject pontoObject = new JSONObject(this.pontoInicial);
            double lat = Double.parseDouble(pontoObject.getString("lat"));
            double lng = Double.parseDouble(pontoObject.getString("lng"));
            ponto = new LatLng(lat,lng);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ponto;
    }

    /**
     * Expects an array of such lat/lng objects, kept in order. If the third of three entries lacks
     * "lng", the catch leaves the first two points in the returned list. Unparseable text yields
     * an empty list.
     */
    public ArrayList<LatLng> converterJSONParaLatnLngCoordenadas(){
        ArrayList<LatLng> coordenadas = new ArrayList<>();
        try {
            JSONArray coordenadaArray = new JSONArray(this.coordenada);
            int qtdCoordenadas = coordenadaArray.length();
            for(int i=0;i<qtdCoordenadas;i++) {
                double lat = Double.parseDouble(coordenadaArray.getJSONObject(i).getString("lat"));
                double lng = Double.parseDouble(coordenadaArray.getJSONObject(i).getString("lng"));
                coordenadas.add(new LatLng(lat, lng));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return coordenadas;
    }

}
