/*
 * Holds a sector record whose start point and coordinates are stored as JSON text, and parses that
 * text into LatLng values; each call parses the strings again, so edits to the fields show up on
 * the next call.
 */
package br.com.pelnono.mapacensobrasil.bancodados.objetos;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Setor {
    public int _id;
    public String setor;
    public String geocodigo;
    public String pontoInicial;
    public String coordenadas;

    public Setor() {
        this._id = 0;
        this.setor = "";
        this.geocodigo = "";
        this.pontoInicial = "";
        this.coordenadas = "";
    }


    public Setor(int _id, String setor, String setorGeocodigo, String pontoInicial, String coordenadas) {
        this._id = _id;
        this.setor = setor;
        this.geocodigo = setorGeocodigo;
        this.pontoInicial = pontoInicial;
        this.coordenadas = coordenadas;
    }

    /**
     * Expects pontoInicial like {"lat":"-23.5","lng":"-46.6"}, which gives LatLng(-23.5, -46.6).
     */
    public LatLng converterJSONParaLatnLngPontoInicial() {

        LatLng ponto=null;
        try {
            JSONObject pontoObject = new JSONObject(this.pontoInicial);
            // A non-numeric value makes parseDouble throw NumberFormatException, which this method
            // does not catch.
            double lat = Double.parseDouble(pontoObject.getString("lat"));
            double lng = Double.parseDouble(pontoObject.getString("lng"));

            ponto = new LatLng(lat, lng);


        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // Stays null when the text is not a JSON object or lacks "lat" or "lng", so callers must
        // check for null.
        return ponto;

    }

    /**
     * Expects an array such as [{"lat":"1","lng":"2"},{"lat":"3","lng":"4"}], giving two points in
     * array order.
     */
    public ArrayList<LatLng> converterJSONParaLatnLngCoordenadas(){

        ArrayList<LatLng> pontos=new ArrayList<>();

        try{

            JSONArray coordenadaArray = new JSONArray(this.coordenadas);
            int limite=coordenadaArray.length();
            for (int i=0; i<limite; i++) {

                double lat = Double.parseDouble(coordenadaArray.getJSONObject(i).getString("lat"));
                double lng = Double.parseDouble(coordenadaArray.getJSONObject(i).getString("lng"));

                pontos.add(new LatLng(lat, lng));

            }


        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        // After a JSONException, the points read before the failing element are kept, so the list
        // may be partial or empty but is never null.
        return pontos;

    }
}
