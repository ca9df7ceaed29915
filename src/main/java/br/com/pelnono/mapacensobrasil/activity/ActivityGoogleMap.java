/*
 * Shows a Google map on which the user searches a sector code, downloads that sector's boundaries
 * from a web service, stores them locally and draws them as polygons. The user can also stamp
 * numbered images on blocks and place markers with editable text. Sectors, markers and numbers are
 * kept in three local databases and redrawn when the map is ready. Control runs from onCreate (map
 * request, databases, number images, buttons) to onMapReady (restore, listeners, stored sectors).
 * A search submit starts WebservicesMapasCenso, whose result goes through salvarSetor and then
 * desenharSetorAposDownload. googleMap and databaseMarcador are assigned in onMapReady rather than
 * in onCreate.
 */
package br.com.pelnono.mapacensobrasil.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import br.com.pelnono.mapacensobrasil.R;
import br.com.pelnono.mapacensobrasil.database.DatabaseMarcador;
import br.com.pelnono.mapacensobrasil.database.DatabaseNumeroQuadra;
import br.com.pelnono.mapacensobrasil.database.DatabaseSetor;
import br.com.pelnono.mapacensobrasil.objeto.ObjetoMarcador;
import br.com.pelnono.mapacensobrasil.objeto.ObjetoNumeroQuadra;
import br.com.pelnono.mapacensobrasil.objeto.ObjetoSetor;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGoogleMap extends AppCompatActivity implements OnMapReadyCallback, SearchView.OnQueryTextListener {

    /**
     * Stores downloaded sectors; the drawing methods read their coordinates back from here rather
     * than from the download.
     */
    private DatabaseSetor databaseSetor;
    /**
     * Persists marker text and position so onMapReady can recreate the markers on the next launch.
     */
    private DatabaseMarcador databaseMarcador;
    /**
     * Persists each placed number image by its position, so the erase button can delete it by the
     * same position.
     */
    private DatabaseNumeroQuadra databaseNumeroQuadra;

    /**
     * Null until onMapReady assigns it; every drawing call goes through this reference.
     */
    private GoogleMap googleMap;
    /**
     * Shown in onPreExecute and hidden at the end of onPostExecute, so it stays up for the whole
     * download, save and draw.
     */
    private ProgressDialog barraProgresso;

    /**
     * Drawable ids of the number images in counting order: index 0 holds the image for 1 and index
     * 49 the one for 50.
     */
    private ArrayList<Integer> colecaoNumeros;
    /**
     * Ground overlays in placement order, restored ones first; the erase button always takes the
     * last entry.
     */
    private ArrayList<GroundOverlay> colecaoOverlays;

    /**
     * Both hold the last vertex parsed by a drawing method, which is then used to centre the
     * camera.
     */
    private double latitudeInicial = 0;
    private double longitudeInicial = 0;

    /**
     * Each flag flips only on its own menu item, so it records what that item did last and not the
     * current map type.
     */
    private boolean ativarSatelite = false;
    private boolean ativarRelevo = false;
    /**
     * Map taps place numbers only while this is true; the numbering button sets it and the reset
     * button clears it.
     */
    private boolean numerar = false;
    /**
     * When true, a tapped clickable polygon gets a red outline.
     */
    private boolean colorir = false;

    /**
     * Index into colecaoNumeros of the next image to place. It rises on each placed number, falls
     * on each erase and returns to 0 on reset.
     */
    private int numeroQuarteiraoAtual = 0;


    /**
     * Sets up the map request, two of the databases, the progress dialog, the number images and
     * the three numbering buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_googlemap);

        // The map arrives later through onMapReady, so no map work can happen in this method.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null)
            mapFragment.getMapAsync(this);

        // The marker database is left to onMapReady and is not opened here.
        databaseNumeroQuadra = new DatabaseNumeroQuadra(getApplicationContext());
        databaseSetor = new DatabaseSetor(getApplicationContext());

        // Indeterminate, because the download gives no size to measure progress against.
        barraProgresso = new ProgressDialog(this);
        barraProgresso.setIndeterminate(true);
        barraProgresso.setProgress(0);
        barraProgresso.setMessage("Aguarde. Buscando coordenadas...");

        colecaoOverlays = new ArrayList<>();
        colecaoNumeros = new ArrayList<>();


        // The list order is the counting order, so the image for n must stay at index n - 1 or the
        // numbers stamped by taps will be off.
        colecaoNumeros.add(R.drawable.um);
        colecaoNumeros.add(R.drawable.dois);
        colecaoNumeros.add(R.drawable.tres);
        colecaoNumeros.add(R.drawable.quatro);
        colecaoNumeros.add(R.drawable.cinco);
        colecaoNumeros.add(R.drawable.seis);
        colecaoNumeros.add(R.drawable.sete);
        colecaoNumeros.add(R.drawable.oito);
        colecaoNumeros.add(R.drawable.nove);
        colecaoNumeros.add(R.drawable.dez);
        colecaoNumeros.add(R.drawable.onze);
        colecaoNumeros.add(R.drawable.doze);
        colecaoNumeros.add(R.drawable.treze);
        colecaoNumeros.add(R.drawable.quatorze);
        colecaoNumeros.add(R.drawable.quinze);
        colecaoNumeros.add(R.drawable.dezesseis);
        colecaoNumeros.add(R.drawable.dezessete);
        colecaoNumeros.add(R.drawable.dezoito);
        colecaoNumeros.add(R.drawable.dezenove);
        colecaoNumeros.add(R.drawable.vinte);

        colecaoNumeros.add(R.drawable.vinte_e_um);
        colecaoNumeros.add(R.drawable.vinte_e_dois);
        colecaoNumeros.add(R.drawable.vinte_e_tres);
        colecaoNumeros.add(R.drawable.vinte_e_quatro);
        colecaoNumeros.add(R.drawable.vinte_e_cinco);
        colecaoNumeros.add(R.drawable.vinte_e_seis);
        colecaoNumeros.add(R.drawable.vinte_e_sete);
        colecaoNumeros.add(R.drawable.vinte_e_oito);
        colecaoNumeros.add(R.drawable.vinte_e_nove);
        colecaoNumeros.add(R.drawable.trinta);

        colecaoNumeros.add(R.drawable.trinta_e_um);
        colecaoNumeros.add(R.drawable.trinta_e_dois);
        colecaoNumeros.add(R.drawable.trinta_e_tres);
        colecaoNumeros.add(R.drawable.trinta_e_quatro);
        colecaoNumeros.add(R.drawable.trinta_e_cinco);
        colecaoNumeros.add(R.drawable.trinta_e_seis);
        colecaoNumeros.add(R.drawable.trinta_e_sete);
        colecaoNumeros.add(R.drawable.trinta_e_oito);
        colecaoNumeros.add(R.drawable.trinta_e_nove);
        colecaoNumeros.add(R.drawable.quarenta);

        colecaoNumeros.add(R.drawable.quarenta_e_um);
        colecaoNumeros.add(R.drawable.quarenta_e_dois);
        colecaoNumeros.add(R.drawable.quarenta_e_tres);
        colecaoNumeros.add(R.drawable.quarenta_e_quatro);
        colecaoNumeros.add(R.drawable.quarenta_e_cinco);
        colecaoNumeros.add(R.drawable.quarenta_e_seis);
        colecaoNumeros.add(R.drawable.quarenta_e_sete);
        colecaoNumeros.add(R.drawable.quarenta_e_oito);
        colecaoNumeros.add(R.drawable.quarenta_e_nove);
        colecaoNumeros.add(R.drawable.cinquenta);


        // Switches on numbering mode. The counter is not touched, so numbering continues from
        // where it stopped.
        Button numerar_mapa = findViewById(R.id.button_numerar_mapa);
        numerar_mapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                numerar = true;
                Toast.makeText(ActivityGoogleMap.this, "Clique para numerar", Toast.LENGTH_SHORT).show();
            }
        });


        // Ends numbering mode and starts the next count at the first image again. Numbers already
        // on the map and in the database stay.
        Button reiniciar_numeracao = findViewById(R.id.button_reiniciar_numeracao);
        reiniciar_numeracao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                numerar = false;
                Toast.makeText(ActivityGoogleMap.this, "Numeração reiniciada.", Toast.LENGTH_SHORT).show();
                numeroQuarteiraoAtual = 0;
            }
        });


        // Removes the most recently placed number from the list, the database and the map.
        Button apagar_numero = findViewById(R.id.button_apagar_numero);
        apagar_numero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no overlays, a tap does nothing and the counter is left as it is.
                if (colecaoOverlays.size() > 0) {

                    GroundOverlay groundOverlay = colecaoOverlays.remove(colecaoOverlays.size() - 1);

                    // The database row is found by the overlay's position, the same point it was
                    // saved with in the map click listener.
                    databaseNumeroQuadra.excluir(groundOverlay.getPosition());
                    groundOverlay.remove();

                    Toast.makeText(ActivityGoogleMap.this, "Número apagado.", Toast.LENGTH_SHORT).show();

                    // Stepping back lets the next tap reuse the erased number. For example, after
                    // 3 numbers the counter is 3; erasing makes it 2, and the next tap draws the
                    // third image again. At 0 (a restored overlay) it stays on the first image.
                    if (numeroQuarteiraoAtual > 0)
                        numeroQuarteiraoAtual--;

                }
            }
        });
    }


    /**
     * Starts a download for the submitted code only when a network is connected; otherwise it
     * shows a dialog. Returning false leaves the default handling to the SearchView.
     */
    @Override
    public boolean onQueryTextSubmit(String newText) {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which the next check treats
        // the same as disconnected.
        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info != null && info.isConnected()) {
            // Each submit starts a new task, and its result is handled in onPostExecute on the
            // main thread.
            new WebservicesMapasCenso().execute(newText);
        } else
            alert("Sem internet.");

        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * Parses the reply as a JSON array of objects with the keys setor, geocodigo, ponto_inicial
     * and coordenadas, and stores them all in one call. It returns the database's result, or false
     * if any entry fails to parse. Because saving comes after the loop, one bad entry means
     * nothing from the reply is stored.
     */
    private boolean salvarSetor(String resposta) {

        boolean salvo = false;

        try {
            JSONArray jsonArray = new JSONArray(resposta);
            JSONObject jsonObject;

            int jsonArray_length = jsonArray.length();

            ArrayList<ObjetoSetor> listaObjetoSetor = new ArrayList<>();
            ObjetoSetor objetoSetor;

            for (int i = 0; i < jsonArray_length; i++) {

                objetoSetor = new ObjetoSetor();

                jsonObject = jsonArray.getJSONObject(i);

                objetoSetor.setor = jsonObject.getString("setor");
                objetoSetor.geocodigo = jsonObject.getString("geocodigo");
                objetoSetor.pontoInicial = jsonObject.getString("ponto_inicial");
                objetoSetor.coordenada = jsonObject.getString("coordenadas");

                listaObjetoSetor.add(objetoSetor);

            }

            salvo = databaseSetor.salvar(listaObjetoSetor);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return salvo;
    }

    /**
     * Draws every stored sector. Each sector's coordinate text is wrapped in brackets so that its
     * comma-separated rings parse as one array, and each ring of lat/lng objects becomes one
     * polygon. For example, text holding two rings such as [{...}],[{...}] becomes
     * [[{...}],[{...}]], which gives two polygons.
     */
    private void desenharSetores() {

        ArrayList<ObjetoSetor> colecaoObjetoSetores = databaseSetor.obterTudo();

        for (ObjetoSetor objetoSetor : colecaoObjetoSetores) {

            try {

                String jsonArrayStringLocalizacao = "[" + objetoSetor.coordenada + "]";
                JSONArray jsonArray = new JSONArray(jsonArrayStringLocalizacao);

                JSONArray jsonParteVetorSetor;

                int jsonArray_length = jsonArray.length();

                for (int i = 0; i < jsonArray_length; i++) {

                    jsonParteVetorSetor = jsonArray.getJSONArray(i);

                    int jsonParteVetorSetor_length = jsonParteVetorSetor.length();

                    PolygonOptions poligonos = new PolygonOptions();
                    // Polygons drawn here are not clickable, so the polygon click listener in
                    // onMapReady never fires for them.
                    poligonos.clickable(false);

                    for (int j = 0; j < jsonParteVetorSetor_length; j++) {

                        // Overwrites the shared fields with every vertex, so after the loop they
                        // hold the ring's last point.
                        latitudeInicial = jsonParteVetorSetor.getJSONObject(j).getDouble("lat");
                        longitudeInicial = jsonParteVetorSetor.getJSONObject(j).getDouble("lng");

                        poligonos.add(new LatLng(latitudeInicial, longitudeInicial));

                    }

                    poligonos.strokeWidth(4);

                    googleMap.addPolygon(poligonos);

                }

                // The camera moves after each sector, so it settles on the last vertex of the last
                // sector. If a sector fails to parse, the move for it is skipped, while its
                // polygons already added stay on the map.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitudeInicial, longitudeInicial), 15));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works like desenharSetores, but it also adds and stores a marker carrying the sector code
     * for each ring, and it leaves polygon clickability at its default. Only the sectors stored
     * after the first setoresJaGuardados rows are drawn, since the others are on the map already.
     */
    private void desenharSetorAposDownload(int setoresJaGuardados) {

        ArrayList<ObjetoSetor> colecaoObjetoSetores = databaseSetor.obterTudo();

        // Draws only the rows past the earlier count. For example, with 3 rows before the download
        // and 5 after, indices 3 and 4 are drawn; if saving failed, the count is unchanged and the
        // slice is empty.
        for (ObjetoSetor objetoSetor : colecaoObjetoSetores.subList(setoresJaGuardados, colecaoObjetoSetores.size())) {

            Toast.makeText(this, "Entrei no Loop", Toast.LENGTH_SHORT).show();

            try {

                String jsonArrayStringLocalizacao = "[" + objetoSetor.coordenada + "]";

                JSONArray jsonArray = new JSONArray(jsonArrayStringLocalizacao);

                JSONArray jsonParteVetorSetor;

                int jsonArray_length = jsonArray.length();

                for (int i = 0; i < jsonArray_length; i++) {

                    jsonParteVetorSetor = jsonArray.getJSONArray(i);

                    int jsonParteVetorSetor_length = jsonParteVetorSetor.length();

                    PolygonOptions poligonos = new PolygonOptions();

                    for (int j = 0; j < jsonParteVetorSetor_length; j++) {

                        latitudeInicial = jsonParteVetorSetor.getJSONObject(j).getDouble("lat");
                        longitudeInicial = jsonParteVetorSetor.getJSONObject(j).getDouble("lng");

                        poligonos.add(new LatLng(latitudeInicial, longitudeInicial));

                    }

                    poligonos.strokeWidth(4);

                    googleMap.addPolygon(poligonos);

                    // The marker goes on the ring's last vertex. Its title is the sector code read
                    // as an integer, so a code such as "007" shows as "7"; the code must be
                    // numeric.
                    MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(latitudeInicial, longitudeInicial)).title("" + Integer.parseInt(objetoSetor.setor)).draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.marcador));

                    if (googleMap != null)
                        googleMap.addMarker(markerOptions);

                    // The row keeps the same text and position as the marker, so onMapReady
                    // restores it and the edit and delete dialogs can find it.
                    ObjetoMarcador objetoMarcador = new ObjetoMarcador(0, "" + Integer.parseInt(objetoSetor.setor), markerOptions.getPosition());
                    databaseMarcador.salvar(objetoMarcador);

                }

                // As in desenharSetores, the camera ends on the last vertex of the last new
                // sector.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitudeInicial, longitudeInicial), 15));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the sector download off the main thread. onPreExecute and onPostExecute run on the main
     * thread, so they can touch the dialog, the map and the toasts.
     */
    private class WebservicesMapasCenso extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            barraProgresso.show();
        }

        /**
         * Sends a GET request with the first argument as the geocodigo parameter and returns the
         * reply's first line. Any IOException becomes a fixed error text that onPostExecute
         * recognises.
         */
        @Override
        protected String doInBackground(String... codigos) {

            HttpsURLConnection connection;
            InputStream inputStream = null;
            InputStreamReader inputStreamReader;
            BufferedReader bufferedReader;
            String resposta;

            try {

                // The code is URL-encoded so that characters typed into the search box cannot
                // break the query string.
                URL url = new URL("https://www.mapas.example/APP/webservices/requisicoes.php?geocodigo=" + URLEncoder.encode(codigos[0], "UTF-8"));

                connection = (HttpsURLConnection) url.openConnection();
                // Read timeout 10 s, connect timeout 15 s; going past either throws an IOException
                // and produces the error text.
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("GET");
                connection.setDoInput(true); // Permitido pegar informações do servidor web.

                connection.connect();

                inputStream = connection.getInputStream();

                inputStreamReader = new InputStreamReader(inputStream);
                bufferedReader = new BufferedReader(inputStreamReader);

                // Only one line is read, so the whole JSON reply must arrive on a single line. An
                // empty body makes readLine return null.
                resposta = bufferedReader.readLine();

                return resposta;

            } catch (IOException e) {
                return "Sistema indisponível. Tente novamente mais tarde.";

            } finally {
                // A return inside finally replaces the try block's result, so a failed close
                // reports the error text even after a full read.
                if (inputStream != null)
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        return "Sistema indisponível. Tente novamente mais tarde.";
                    }
            }
        }

        @Override
        protected void onPostExecute(String resposta) {

            // Three replies count as failure: null (empty body), the error text from
            // doInBackground, and a lone "]".
            if (resposta == null || resposta.equalsIgnoreCase("Sistema indisponível. Tente novamente mais tarde.") || (resposta.equalsIgnoreCase("]"))) {
                Toast.makeText(ActivityGoogleMap.this, "Sistema indisponível. Tente novamente mais tarde.", Toast.LENGTH_SHORT).show();
            } else {

                // Counted before saving, so desenharSetorAposDownload can tell the rows from this
                // download apart from earlier ones.
                int setoresJaGuardados = databaseSetor.obterTudo().size();
                if (salvarSetor(resposta))
                    Toast.makeText(ActivityGoogleMap.this, "Localizacoes salvas", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(ActivityGoogleMap.this, "Não consegui salvar", Toast.LENGTH_SHORT).show();

                // This runs even when saving failed. Sectors from earlier searches are already
                // drawn, so only the rows this download stored are drawn and given markers.
                desenharSetorAposDownload(setoresJaGuardados);

            }

            // Placed after the if/else, so the dialog is hidden on both failure and success.
            barraProgresso.hide();
        }

    }

    /**
     * Empties all three tables. Shapes already drawn stay on the map, which is why the menu toast
     * asks the user to reopen the app.
     */
    private void limparTodosSetores() {

        databaseSetor.excluirTudo();
        databaseMarcador.excluirTudo();
        databaseNumeroQuadra.excluirTudo();
    }

    /**
     * Keeps the map, handles the location permission, recreates stored markers and numbers,
     * installs the tap, long-press, polygon, drag and info-window listeners, and finally draws the
     * stored sectors.
     */
    @Override
    public void onMapReady(final GoogleMap gMap) {

        googleMap = gMap;

        googleMap.getUiSettings().setZoomControlsEnabled(true);

        // If the permission is missing, a request is made with code 1, and
        // onRequestPermissionsResult enables the location layer once it is granted.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            googleMap.setMyLocationEnabled(true);

        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1);
        }

        // Obtém a coleção de locais salvos anteriormente. 
        databaseMarcador = new DatabaseMarcador(getApplicationContext());

        ArrayList<ObjetoMarcador> colecaoObjetoMarcador = databaseMarcador.obterTudo();

        Marker marker;

        int colecaoObjetoMarcador_length = colecaoObjetoMarcador.size();
        for (int i = 0; i < colecaoObjetoMarcador_length; i++) {
            // Each restored marker is draggable and uses the same icon as new ones. The map shows
            // one info window at a time, so only the last one opened stays visible.
            marker = googleMap.addMarker(new MarkerOptions()
                    .position(colecaoObjetoMarcador.get(i).localizacao)
                    .title(colecaoObjetoMarcador.get(i).texto)
                    .draggable(true)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marcador)));

            Objects.requireNonNull(marker).showInfoWindow();
        }

        // Each stored row holds the drawable id of its image, so the image comes back unchanged;
        // 24 is the overlay width in metres.
        ArrayList<ObjetoNumeroQuadra> listaNumeros = databaseNumeroQuadra.obterTudo();

        if (!listaNumeros.isEmpty()) {

            for (ObjetoNumeroQuadra objetoNumeroQuadra : listaNumeros) {

                GroundOverlayOptions option = new GroundOverlayOptions()
                        .image(BitmapDescriptorFactory.fromResource(objetoNumeroQuadra.numero))
                        .position(objetoNumeroQuadra.localizacao, 24);

                // Restored overlays join the list, so the erase button can remove them, but the
                // counter stays at 0.
                colecaoOverlays.add(googleMap.addGroundOverlay(option));

            }

        }

        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latitudeLongitude) {

                // Past the fiftieth number there is no image, so further taps place nothing.
                if (numerar && numeroQuarteiraoAtual < colecaoNumeros.size()) {

                    // The drawable id is stored, not the number, and onMapReady rebuilds the image
                    // from that id.
                    databaseNumeroQuadra.salvar(latitudeLongitude, colecaoNumeros.get(numeroQuarteiraoAtual));

                    GroundOverlayOptions option = new GroundOverlayOptions()
                            .image(BitmapDescriptorFactory.fromResource(colecaoNumeros.get(numeroQuarteiraoAtual)))
                            .position(latitudeLongitude, 24);

                    colecaoOverlays.add(googleMap.addGroundOverlay(option));
                    // Example: with the counter at 0, a tap stamps the image for 1 and the counter
                    // becomes 1.
                    numeroQuarteiraoAtual++;


                }
            }
        });


        // A long press adds a marker titled with a single space and saves a row with that same
        // text, so later edits and deletes match it.
        googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng localClicadoPeloUsuario) {

                final MarkerOptions markerOptions = new MarkerOptions().position(localClicadoPeloUsuario).title(" ").draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.marcador));

                Marker marker = googleMap.addMarker(markerOptions);
                Objects.requireNonNull(marker).showInfoWindow();

                ObjetoMarcador objetoMarcador = new ObjetoMarcador(0, " ", markerOptions.getPosition());
                databaseMarcador.salvar(objetoMarcador);
            }
        });


        googleMap.setOnPolygonClickListener(new GoogleMap.OnPolygonClickListener() {
            @Override
            public void onPolygonClick(Polygon polygon) {
                if (colorir)
                    polygon.setStrokeColor(Color.RED);
            }
        });


        googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

            Marker markerAntigo;

            @Override
            public void onMarkerDragStart(Marker m) {

                markerAntigo = m;
            }

            @Override
            public void onMarkerDrag(Marker m) {

            }

            @Override
            public void onMarkerDragEnd(Marker markerNovo) {

            }
        });

        // Opens a dialog for editing or deleting the tapped marker's text.
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(final Marker marcadorClicado) {

                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityGoogleMap.this);
                builder.setTitle("Descrição");

                // The field starts with the current title, so saving without changes writes the
                // same text back.
                final EditText textoMarcador_editText = new EditText(getApplicationContext());
                textoMarcador_editText.setText(marcadorClicado.getTitle());
                textoMarcador_editText.setTextColor(getResources().getColor(R.color.colorBlack));
                textoMarcador_editText.setBackgroundColor(getResources().getColor(R.color.colorGray));

                builder.setView(textoMarcador_editText);


                builder.setPositiveButton(R.string.botaoSalvar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // Saving replaces the marker: the old one is removed, the row is updated
                        // through the old title and position, and a new marker with the new text
                        // is added at the same point.
                        marcadorClicado.remove();

                        ObjetoMarcador objetoMarcadorAntigo = new ObjetoMarcador(0, marcadorClicado.getTitle(), marcadorClicado.getPosition());
                        ObjetoMarcador objetoMarcadorNovo = new ObjetoMarcador(0, textoMarcador_editText.getText().toString(), marcadorClicado.getPosition());
                        // The old object lets the database find the existing row by its text and
                        // position before the new text is written.
                        databaseMarcador.atualiza(objetoMarcadorAntigo, objetoMarcadorNovo);

                        MarkerOptions novoMarcador = new MarkerOptions().position(objetoMarcadorNovo.localizacao).title(objetoMarcadorNovo.texto).draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.marcador));

                        googleMap.addMarker(novoMarcador);

                    }
                });


                builder.setNegativeButton(R.string.botaoExcluir, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // The row to delete is matched by position and by the marker's title, as
                        // stored, whatever the field now holds.
                        ObjetoMarcador objetoMarcador = new ObjetoMarcador(0, marcadorClicado.getTitle(), marcadorClicado.getPosition());
                        databaseMarcador.excluir(objetoMarcador);

                        marcadorClicado.remove();

                    }
                });

                // The dialog is built again on every tap; the EditText is not shared between taps.
                builder.show();

            }
        });


        // Runs last, once googleMap has been assigned, because drawing needs the map.
        desenharSetores();

    }

    /**
     * Handles each menu item by id. Every item, handled or not, is also passed on to the
     * superclass, and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.item_menu_mapacenso_streetview) {
            Intent intent = new Intent(getApplicationContext(), ActivityGoogleStreetview.class);
            startActivity(intent);
        }
        else if (id == R.id.item_menu_satelite) {
            // Example: with the flag false, the first tap sets hybrid and the flag becomes true;
            // the next tap sets normal and the flag becomes false.
            if (ativarSatelite) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                Toast.makeText(ActivityGoogleMap.this, "Mapa normal", Toast.LENGTH_SHORT).show();
            } else {
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                Toast.makeText(ActivityGoogleMap.this, "Imagem de Satelite", Toast.LENGTH_SHORT).show();
            }
            ativarSatelite = !ativarSatelite;
        }

        else if (id == R.id.item_menu_relevo) {
            // Works like the satellite toggle with the terrain type, using its own flag.
            if (ativarRelevo) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                Toast.makeText(ActivityGoogleMap.this, "Mapa normal", Toast.LENGTH_SHORT).show();
            } else {
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                Toast.makeText(ActivityGoogleMap.this, "Altitude", Toast.LENGTH_SHORT).show();
            }
            ativarRelevo = !ativarRelevo;
        }


        else if (id == R.id.item_menu_limpar_tudo) {

            // Only the stored data is cleared here; nothing is removed from the map.
            limparTodosSetores();
            Toast.makeText(ActivityGoogleMap.this, "Feche e abra o aplicativo. Setores limpos", Toast.LENGTH_SHORT).show();

        }


        else if (id == R.id.item_politica_privacidade) {
            Intent intent = new Intent(getApplicationContext(), ActivityPoliticaPrivacidade.class);
            startActivity(intent);
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a message in a scrollable dialog, so long text stays readable. The OK button only
     * closes the dialog.
     */
    public void alert(String mensagem) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityGoogleMap.this);
        builder.setTitle("Informação");

        ScrollView scrollView = new ScrollView(builder.getContext());
        TextView infoMessage = new TextView(getApplicationContext());
        infoMessage.setText(mensagem);
        infoMessage.setTextColor(ActivityGoogleMap.this.getResources().getColor(R.color.colorBlack));
        scrollView.addView(infoMessage);

        builder.setView(scrollView);

        builder.setNegativeButton(R.string.botaoOK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        builder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);

        // Referencie  o item de pesquisa no menu da ActionBar
        MenuItem searchItem = menu.findItem(R.id.pesquisar_setores);

        // Obtenha a vista de ação associada ao item de pesquisa
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        // Defina o ouvinte de eventos para SearchView
        searchView.setOnQueryTextListener(this);
        // A phone keypad gives digits for typing sector codes.
        searchView.setInputType(InputType.TYPE_CLASS_PHONE);

        return true;
    }

    /**
     * Handles the answer to the location request made in onMapReady.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Matches the request code
        if (requestCode == 1) {

            // An empty result means the request was interrupted, and it is treated the same as a
            // denial.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                // setMyLocationEnabled requires the permission to be checked right before the
                // call, hence the second check.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // googleMap is already set here, because the request is only made in onMapReady
                // after it is assigned.
                googleMap.setMyLocationEnabled(true);

            } else {
                alert("Você não autorizou o Mapas do Censo acessar sua localização.");
            }
        }

    }
}
