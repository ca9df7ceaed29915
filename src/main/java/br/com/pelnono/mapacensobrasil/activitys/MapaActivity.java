/*
 * Shows a map on which census sectors fetched from a web service are drawn as polygons, and on
 * which the user can place numbered ground overlays and text markers and switch map types, storing
 * sectors, markers and numbers through three database helpers. A search submit starts
 * WebservicesMapasCenso, which reads one line of JSON on a background thread. Back on the UI
 * thread, salvarSetores stores the sectors and desenharSetoresAposDownload draws only the new
 * ones, each polygon with a marker. onMapReady restores the stored markers and number overlays,
 * installs the map listeners and redraws every stored sector. The buttons set up in onCreate and
 * the map click listener share the numbering state held in numerar, numeroQuarteiraoAtual and
 * colecaoOverlays, and googleMapaCenso and marcadorBD are only set once onMapReady has run.
 */
package br.com.pelnono.mapacensobrasil.activitys;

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
import br.com.pelnono.mapacensobrasil.bancodados.MarcadorBD;
import br.com.pelnono.mapacensobrasil.bancodados.NumeroQuarteiraoBD;
import br.com.pelnono.mapacensobrasil.bancodados.SetorBD;
import br.com.pelnono.mapacensobrasil.bancodados.objetos.Marcador;
import br.com.pelnono.mapacensobrasil.bancodados.objetos.NumeroQuarteirao;
import br.com.pelnono.mapacensobrasil.bancodados.objetos.Setor;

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

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own map-ready callback and as the search box's query listener, so both the map and
 * the search view report back to methods of this class.
 */
public class MapaActivity extends AppCompatActivity implements OnMapReadyCallback, SearchView.OnQueryTextListener {
    /**
     * Hold the last point read while drawing sectors; both drawing methods overwrite them point by
     * point and then centre the camera on them, so they stay at 0,0 until a sector with at least
     * one point has been drawn.
     */
    private double latInicial = 0;

    private double lngInicial = 0;
    /**
     * Null until onMapReady runs; every drawing method, the listeners and the map-type menu items
     * read it.
     */
    private GoogleMap googleMapaCenso;
    /**
     * Separate toggles for the satellite and relief menu items; each records only what its own
     * item last set, not the map type currently shown.
     */
    private boolean ativarSatelite = false;
    private boolean ativarRelevo = false;
    private ProgressDialog barraProgresso;
    private SetorBD setorBD;
    private MarcadorBD marcadorBD;
    private NumeroQuarteiraoBD numeroQuarteiraoBD;

    /**
     * numerar is turned on by the numbering button and off by the restart button; while it is on,
     * each map tap places the next number.
     */
    private boolean numerar = false;
    private boolean colorir = false;
    /**
     * Index into colecaoNumeros of the next image to place: 0 selects the image for 1 and 49 the
     * image for 50. It starts at 0 on every launch, even when numbers were restored from the
     * database.
     */
    private int numeroQuarteiraoAtual = 0;
    /**
     * Overlays in the order they were added, restored ones first, so the last element is the one
     * the erase button removes.
     */
    private ArrayList<GroundOverlay> colecaoOverlays;
    /**
     * Drawable resource ids for the number images 1 through 50, filled in onCreate; its size caps
     * how many numbers can be placed.
     */
    private ArrayList<Integer> colecaoNumeros;
    /**
     * Replaced in onMapReady with the markers read from the database.
     */
    private ArrayList<Marcador> colecaoMarcadores = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapa_activity);
        // The map arrives asynchronously through onMapReady, which is why the work that needs the
        // map or marcadorBD is done there rather than here.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        numeroQuarteiraoBD = new NumeroQuarteiraoBD(getApplicationContext());

        setorBD = new SetorBD(getApplicationContext());
        // Indeterminate spinner shown by WebservicesMapasCenso while a download runs and hidden
        // once its result has been drawn.
        barraProgresso = new ProgressDialog(this);
        barraProgresso.setIndeterminate(true);
        barraProgresso.setProgress(0);
        barraProgresso.setMessage("Aguarde. Buscando coordenadas...");

        colecaoOverlays = new ArrayList<>();
        colecaoNumeros = new ArrayList<>();
        // Order matters: position i holds the image for number i + 1, so the counter indexes
        // straight into this list, and the resource id itself is what gets saved for each placed
        // number.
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

        Button buttonNumerarMapa = findViewById(R.id.button_numerar_mapa);
        buttonNumerarMapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only enables numbering; the counter is left as it is, so numbering resumes from
                // the number after the last one placed.
                numerar = true;
                Toast.makeText(MapaActivity.this, "Clique para numerar", Toast.LENGTH_SHORT).show();
            }
        });

        Button buttonReiniciarNumeracao = findViewById(R.id.button_reiniciar_numeracao);
        buttonReiniciarNumeracao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops numbering and resets the counter without removing placed overlays or their
                // rows, so once numbering is turned back on the next tap again places the image
                // for 1.
                numerar = false;
                Toast.makeText(MapaActivity.this, "Numeração reiniciada.", Toast.LENGTH_SHORT).show();
                numeroQuarteiraoAtual = 0;
            }
        });

        Button buttonApagarNumero = findViewById(R.id.button_apagar_numero);
        buttonApagarNumero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tamanhoColecao = colecaoOverlays.size();
                if (tamanhoColecao > 0) {
                    // Overlays are undone last-in first-out. The database row is deleted by the
                    // overlay's position, and the counter is decremented so the next tap reuses
                    // the removed number; at 0 it stays on the first image. Nothing happens when
                    // the list is empty.
                    GroundOverlay overlayParaExcluir = colecaoOverlays.remove(tamanhoColecao - 1);
                    numeroQuarteiraoBD.excluir(overlayParaExcluir.getPosition());
                    overlayParaExcluir.remove();
                    Toast.makeText(MapaActivity.this, "Número apagado.", Toast.LENGTH_SHORT).show();
                    if (numeroQuarteiraoAtual > 0) {
                        numeroQuarteiraoAtual--;
                    }
                }
            }
        });


    }

    /**
     * Called when the search box is submitted, passing the typed text on as the query parameter of
     * the download. Returning false leaves the SearchView free to do its default submit handling.
     */
    @Override
    public boolean onQueryTextSubmit(String geocodigo) {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService
                (Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        // A download starts only with an active connection; otherwise an alert is shown and
        // nothing is fetched.
        if (networkInfo != null && networkInfo.isConnected()) {//Está conectado a Internet.
            new WebservicesMapasCenso().execute(geocodigo);
        } else {
            alert("Sem internet.");
        }
        return false;
    }

    /**
     * Parses the downloaded text as a JSON array of objects with the string fields setor,
     * geocodigo, ponto_inicial and coordenadas, and hands the whole list to setorBD in one call.
     * If any element is malformed, or the text is not a JSON array at all, the exception is caught
     * before setorBD is reached, so nothing from that batch is passed on and false is returned.
     * Otherwise the result of setorBD.salvar is returned.
     */
    private boolean salvarSetores(String jsonSetores) {
        boolean salvo = false;
        try {
            JSONArray dados = new JSONArray(jsonSetores);
            int quantidadeSetores = dados.length();
            ArrayList<Setor> setores = new ArrayList<>();
            for (int i = 0; i < quantidadeSetores; i++) {
                Setor setor = new Setor();
                JSONObject jsonObject = dados.getJSONObject(i);
                setor.setor = jsonObject.getString("setor");
                setor.geocodigo = jsonObject.getString("geocodigo");
                setor.pontoInicial = jsonObject.getString("ponto_inicial");
                setor.coordenadas = jsonObject.getString("coordenadas");
                setores.add(setor);
            }
            salvo = setorBD.salvar(setores);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return salvo;
    }


    /**
     * Draws every stored sector as outlined polygons. coordenadas holds one or more point arrays
     * separated by commas, so wrapping it in brackets turns a value like [p1,p2,p3],[p4,p5,p6]
     * into [[p1,p2,p3],[p4,p5,p6]], two polygons of three points, each point an object with lat
     * and lng. A sector whose coordinates fail to parse is skipped with a stack trace while the
     * others are still drawn.
     */
    private void desenharSetores() {
        ArrayList<Setor> setores = setorBD.tudo();
        for (Setor setor : setores) {
            try {
                JSONArray setorJsonArray = new JSONArray("[" + setor.coordenadas + "]");
                int numeroDePoligonos = setorJsonArray.length();
                for (int i = 0; i < numeroDePoligonos; i++) {
                    JSONArray pontosJsonArray = setorJsonArray.getJSONArray(i);
                    int numeroDePontos = pontosJsonArray.length();
                    PolygonOptions pontoPoligonos = new PolygonOptions();

                    // Non-clickable polygons do not raise the polygon click listener set in
                    // onMapReady.
                    pontoPoligonos.clickable(false);
                    for (int j = 0; j < numeroDePontos; j++) {
                        latInicial = pontosJsonArray.getJSONObject(j).getDouble("lat");
                        lngInicial = pontosJsonArray.getJSONObject(j).getDouble("lng");
                        pontoPoligonos.add(new LatLng(latInicial, lngInicial));
                    }
                    pontoPoligonos.strokeWidth(4);
                    googleMapaCenso.addPolygon(pontoPoligonos);
                }
                // Runs once per sector, not per polygon, so the view ends on the last point of the
                // last sector drawn; a sector with no polygons reuses whichever point was read
                // before it.
                googleMapaCenso.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latInicial, lngInicial), 15));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws only the sectors added by the last download, each polygon with a draggable marker that
     * is also saved to marcadorBD. setoresJaGuardados is the row count before saving, and the
     * slice relies on setorBD.tudo() listing new rows after old ones: with 3 stored and 2
     * downloaded the loop covers indexes 3 and 4, and if nothing was saved it is subList(3, 3) and
     * draws nothing.
     */
    private void desenharSetoresAposDownload(int setoresJaGuardados) {
        ArrayList<Setor> setores = setorBD.tudo();
        for (Setor setor : setores.subList(setoresJaGuardados, setores.size())) {
            try {
                JSONArray setorJsonArray = new JSONArray("[" + setor.coordenadas + "]");
                int numeroDePoligonos = setorJsonArray.length();
                for (int i = 0; i < numeroDePoligonos; i++) {
                    JSONArray pontosJsonArray = setorJsonArray.getJSONArray(i);
                    int numeroDePontos = pontosJsonArray.length();
                    PolygonOptions pontoPoligonos = new PolygonOptions();
                    for (int j = 0; j < numeroDePontos; j++) {
                        latInicial = pontosJsonArray.getJSONObject(j).getDouble("lat");
                        lngInicial = pontosJsonArray.getJSONObject(j).getDouble("lng");
                        pontoPoligonos.add(new LatLng(latInicial, lngInicial));
                    }
                    pontoPoligonos.strokeWidth(4);
                    googleMapaCenso.addPolygon(pontoPoligonos);

                    // The marker sits on the polygon's last point and its title is setor read as
                    // an integer, so leading zeros are dropped: "0012" becomes "12". The same text
                    // and position are stored, so onMapReady recreates the marker on the next
                    // launch.
                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(new LatLng(latInicial, lngInicial))
                            .title(Integer.parseInt(setor.setor) + "")
                            .draggable(true)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marcador));
                    googleMapaCenso.addMarker(markerOptions);

                    Marcador marcador = new Marcador(0, Integer.parseInt(setor.setor) + "", markerOptions.getPosition());
                    marcadorBD.salvar(marcador);
                }
                googleMapaCenso.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latInicial, lngInicial), 15));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes all stored sectors, markers and numbers but removes nothing already on the map and
     * leaves colecaoOverlays and the counter as they are, which is why the menu item tells the
     * user to reopen the app. It uses marcadorBD and so depends on onMapReady having run.
     */
    private void limparTodosSetores() {
        setorBD.excluirTodos();
        marcadorBD.excluirTodos();
        numeroQuarteiraoBD.excluirTodos();
    }

    /**
     * Runs once the map is available. It restores saved markers and number overlays and wires the
     * map listeners, then draws every stored sector last, so the camera finishes on the stored
     * sectors.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        googleMapaCenso = googleMap;
        googleMap.getUiSettings().setZoomControlsEnabled(true);

        if (ContextCompat.checkSelfPermission(MapaActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMapaCenso.setMyLocationEnabled(true);
        } else {
            // Request code 1 is the case that onRequestPermissionsResult checks before enabling
            // the location layer once the user grants access.
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }

        // Created here rather than in onCreate; the listeners below, limparTodosSetores and
        // desenharSetoresAposDownload all use it, so each depends on this having run.
        marcadorBD = new MarcadorBD(getApplicationContext());
        colecaoMarcadores = marcadorBD.tudo();
        int ntotalMarcadores = colecaoMarcadores.size();
        for (int i = 0; i < ntotalMarcadores; i++) {
            MarkerOptions marcador = new MarkerOptions()
                    .position(colecaoMarcadores.get(i).localizacao)
                    .title(colecaoMarcadores.get(i).texto)
                    .draggable(true)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marcador));
            // The map shows only one info window at a time, so after this loop only the last
            // restored marker's window stays open.
            googleMapaCenso.addMarker(marcador).showInfoWindow();
        }

        // Each row holds a position and the drawable resource id saved when it was tapped, used
        // directly as the image. The restored overlays join colecaoOverlays, so the erase button
        // reaches them after the numbers placed in this session.
        ArrayList<NumeroQuarteirao> numeros = numeroQuarteiraoBD.tudo();
        if (!numeros.isEmpty()) {
            for (NumeroQuarteirao numeroQuarteirao : numeros) {
                // position(location, 24f) centres the image on the point and makes it 24 metres
                // wide, with the height following the image's proportions.
                GroundOverlayOptions options = new GroundOverlayOptions()
                        .image(BitmapDescriptorFactory.fromResource(numeroQuarteirao.numero))
                        .position(numeroQuarteirao.localizacao, 24f);
                colecaoOverlays.add(googleMapaCenso.addGroundOverlay(options));
            }
        }

        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Past the fiftieth number there is no image, so further taps place nothing.
                if (numerar && numeroQuarteiraoAtual < colecaoNumeros.size()) {
                    // The row is written before the overlay is drawn, and both use the same
                    // resource id. For example, with the counter at 2 the image for 3 is saved and
                    // shown, and the counter moves to 3.
                    numeroQuarteiraoBD.salvar(latLng, colecaoNumeros.get(numeroQuarteiraoAtual));
                    GroundOverlayOptions options = new GroundOverlayOptions()
                            .image(BitmapDescriptorFactory.fromResource(colecaoNumeros.get(numeroQuarteiraoAtual)))
                            .position(latLng, 24f);
                    colecaoOverlays.add(googleMapaCenso.addGroundOverlay(options));
                    numeroQuarteiraoAtual++;
                }
            }
        });

        googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // The title is a single space, and marcadorBD stores the same text, so the edit
                // and delete actions below can later match the row by that title and position.
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(latLng)
                        .title(" ")
                        .draggable(true)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marcador));
                googleMapaCenso.addMarker(markerOptions).showInfoWindow();

                Marcador marcador = new Marcador(0, " ", markerOptions.getPosition());
                marcadorBD.salvar(marcador);
            }
        });

        googleMap.setOnPolygonClickListener(new GoogleMap.OnPolygonClickListener() {
            @Override
            public void onPolygonClick(Polygon polygon) {
                // When colorir is on, the tapped polygon's outline turns red; otherwise taps
                // change nothing.
                if (colorir) {
                    polygon.setStrokeColor(Color.RED);
                }
            }
        });

        googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            Marker markerAntigo;

            @Override
            public void onMarkerDragStart(Marker marker) {
                markerAntigo = marker;
            }

            @Override
            public void onMarkerDrag(Marker marker) {
            }

            @Override
            public void onMarkerDragEnd(Marker markerNovo) {
            }
        });

        // Tapping a marker's info window opens a dialog whose text field starts with the marker's
        // current title. Saving replaces the marker: the old one is removed, the row matched by
        // the old title and position is updated to the new text, and a new marker is added at the
        // same spot.
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(final Marker marcadorClicado) {

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MapaActivity.this);
                dialogBuilder.setTitle("Descrição");
                final EditText textoMarcador_editText = new EditText(getApplicationContext());
                textoMarcador_editText.setText(marcadorClicado.getTitle());
                textoMarcador_editText.setTextColor(getResources().getColor(R.color.colorBlack));
                textoMarcador_editText.setBackgroundColor(getResources().getColor(R.color.colorGray));
                dialogBuilder.setView(textoMarcador_editText);
                dialogBuilder.setPositiveButton(R.string.botaoSalvar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int button) {
                        marcadorClicado.remove();
                        // Built from the clicked marker's title, so it identifies the row as
                        // stored before the edit.
                        Marcador marcador = new Marcador(0, marcadorClicado.getTitle(), marcadorClicado.getPosition());

                        final Marcador novoMarcador = new Marcador(0, textoMarcador_editText.getText().toString(), marcadorClicado.getPosition());
                        marcadorBD.atualiza(marcador, novoMarcador);
                        MarkerOptions markerOptions = new MarkerOptions()
                                .position(novoMarcador.localizacao)
                                .title(novoMarcador.texto)
                                .draggable(true)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marcador));
                        // The replacement marker's info window is not opened, unlike those of
                        // restored markers.
                        googleMapaCenso.addMarker(markerOptions);
                    }
                });

                dialogBuilder.setNegativeButton(R.string.botaoExcluir, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int button) {
                        // The row is matched by the marker's stored title, not the edited text.
                        final Marcador marcador = new Marcador(0, marcadorClicado.getTitle(), marcadorClicado.getPosition());
                        marcadorBD.excluir(marcador);
                        marcadorClicado.remove();
                    }
                });
                dialogBuilder.show();
            }
        });

        desenharSetores();
    }


    /**
     * Handles the menu items. Satellite and relief each flip only their own flag: turning on
     * satellite (HYBRID), then relief (TERRAIN), then pressing satellite again sets NORMAL,
     * because the satellite flag still reads as on. Every branch ends by returning the superclass
     * result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.item_menu_mapacenso_streetview) {
            startActivity(new Intent(getApplicationContext(), MapaStreetviewActivity.class));
        } else if (id == R.id.item_menu_satelite) {
            if (ativarSatelite) {
                googleMapaCenso.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                Toast.makeText(this, "Mapa normal", Toast.LENGTH_SHORT).show();
            } else {
                googleMapaCenso.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                Toast.makeText(this, "Imagem de Satelite", Toast.LENGTH_SHORT).show();
            }
            ativarSatelite = !ativarSatelite;
        } else if (id == R.id.item_menu_relevo) {
            if (ativarRelevo) {
                googleMapaCenso.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                Toast.makeText(this, "Mapa normal", Toast.LENGTH_SHORT).show();
            } else {
                googleMapaCenso.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                Toast.makeText(this, "Altitude", Toast.LENGTH_SHORT).show();
            }
            ativarRelevo = !ativarRelevo;
        } else if (id == R.id.item_menu_limpar_tudo) {
            limparTodosSetores();
            Toast.makeText(this, "Feche e abra o aplicativo. Setores limpos", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.item_politica_privacidade) {
            startActivity(new Intent(getApplicationContext(), PoliticaPrivacidadeActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows an information dialog with the text inside a ScrollView, so a long message can scroll.
     * The OK handler is empty because an AlertDialog button closes the dialog on its own.
     */
    public void alert(String valorMensagem) {
        AlertDialog.Builder mensagem = new AlertDialog.Builder(this);
        mensagem.setTitle("Informação");
        ScrollView scrollview = new ScrollView(mensagem.getContext());
        TextView mensagemTextView = new TextView(getApplicationContext());
        mensagemTextView.setText(valorMensagem);
        mensagemTextView.setTextColor(getResources().getColor(R.color.colorBlack));
        scrollview.addView(mensagemTextView);
        mensagem.setView(scrollview);
        mensagem.setNegativeButton(R.string.botaoOK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        mensagem.show();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * Inflates the search menu and registers this activity as the query listener, which sends
     * submitted text to onQueryTextSubmit. The phone input type brings up a numeric-style keyboard
     * for typing the code.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.pesquisar_setores);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
        searchView.setInputType(InputType.TYPE_CLASS_PHONE);
        return true;
    }

    /**
     * Receives the answer to the request made in onMapReady with code 1. On a grant the permission
     * is checked again before the location layer is enabled, and the method returns without
     * enabling it if neither fine nor coarse location is held. A denial, or an empty result when
     * the request is interrupted, shows an alert instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                        return;
                    }
                    googleMapaCenso.setMyLocationEnabled(true);
                } else {
                    alert("Você não autorizou o Mapas do Censo acessar sua localização.");
                }
                return;
            }
        }
    }


    /**
     * Downloads the sectors for one code away from the UI thread. onPreExecute and onPostExecute
     * run on the UI thread, so the progress dialog and all map and database drawing happen there,
     * while doInBackground only performs the network read.
     */
    private class WebservicesMapasCenso extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            barraProgresso.show();
        }

        /**
         * Builds the request with the code URL-encoded as a query parameter and connects with a 15
         * s connect timeout and a 10 s read timeout. Only the first line of the body is returned,
         * so the server's JSON must arrive on a single line; a body with no lines gives null.
         */
        @Override
        protected String doInBackground(String... geocodigo) {
            InputStream streamRespostaServidor = null;
            try {
                URL url = new URL("https://servidor.example/APP/webservices/requisicoes.php?geocodigo="
                        + URLEncoder.encode(geocodigo[0], "UTF-8"));
                HttpsURLConnection conexao = (HttpsURLConnection) url.openConnection();
                conexao.setReadTimeout(10000);
                conexao.setConnectTimeout(15000);
                conexao.setRequestMethod("GET");
                conexao.setDoInput(true);

                conexao.connect();
                streamRespostaServidor = conexao.getInputStream();

                InputStreamReader mapaCensoInputStreamReader = new InputStreamReader(streamRespostaServidor);

                BufferedReader bufferedReader = new BufferedReader(mapaCensoInputStreamReader);
                return bufferedReader.readLine();
            } catch (IOException erro) {
                // On an I/O error the result is a plain message rather than JSON. salvarSetores
                // then fails to parse it and saves nothing, so nothing new is drawn.
                return "Problema temporário ao recuperar os dados.";
            } finally {
                // The stream is closed whether the read succeeded or failed.
                if (streamRespostaServidor != null) {
                    try {
                        streamRespostaServidor.close();
                    } catch (IOException erro) {
                        return "Problema temporário ao recuperar os dados.";
                    }
                }
            }
        }

        /**
         * Counts the rows before saving so that desenharSetoresAposDownload can skip the ones
         * already drawn; taking the count after salvarSetores would count the new rows as old and
         * draw nothing.
         */
        @Override
        protected void onPostExecute(String resultado) {
            int setoresJaGuardados = setorBD.tudo().size();
            salvarSetores(resultado);
            // Draws only the sectors this download stored.
            desenharSetoresAposDownload(setoresJaGuardados);
            // The spinner is hidden only after the new sectors have been drawn.
            barraProgresso.hide();
        }
    }


}
