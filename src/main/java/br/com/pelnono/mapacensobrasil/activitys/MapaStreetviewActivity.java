/*
 * Shows a map and a Street View panorama side by side and keeps them in step through a draggable
 * pegman marker. onCreate requests both views asynchronously, and either callback may run first.
 * The map callback draws the stored markers, sector polygons and block-number overlays from the
 * database, then places the pegman and points the panorama at it if the panorama is already ready.
 * Dropping the pegman moves the panorama, and each panorama change moves the pegman onto the
 * location the panorama actually found. The pegman position is kept in the saved instance state
 * and reused when the activity is recreated.
 */
package br.com.pelnono.mapacensobrasil.activitys;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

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
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Receives pegman drags from the map and location changes from the panorama; each listener is
 * registered only inside the ready callback of its view.
 */
public class MapaStreetviewActivity extends AppCompatActivity implements GoogleMap.OnMarkerDragListener,
        StreetViewPanorama.OnStreetViewPanoramaChangeListener {

    /**
     * Bundle key for the pegman LatLng; onCreate reads it back only when a saved state exists.
     */
    private static final String MARKER_POSITION_KEY = "Posição do Marcador do Setor";
    /**
     * Null until the panorama callback runs, so each use checks it first, since the map may be
     * ready earlier.
     */
    private StreetViewPanorama mStreetViewPanorama;
    /**
     * The draggable pegman, which stays null until the map callback adds it; onSaveInstanceState
     * and onStreetViewPanoramaChange both check for that.
     */
    private Marker marker;

    private GoogleMap mapaCensoStreetView;
    /**
     * desenharSetores sets this to the last point of the last stored sector; it is the camera
     * target and the pegman's default position.
     */
    private LatLng pontoInicial = new LatLng(0, 0);
    private MarcadorBD marcadoresORM;
    /**
     * Loaded once when the map is ready and used only to draw the markers.
     */
    private List<Marcador> listaMarcadores;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow returns to the parent activity, and other items get the default
        // handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Draws every stored sector as one or more polygons. pontoInicial ends up as the last point
     * read from the last sector, or stays 0,0 when none is stored.
     */
    private void desenharSetores() {
        double ultimoPontoLatitude = 0, ultimoPontoLongitude = 0;
        List<Setor> resultSetor = new SetorBD(getApplication()).tudo();
        for (Setor setor : resultSetor) {
            try {
                // coordenadas holds polygon arrays separated by commas with no outer brackets, so
                // wrapping it in [] gives one array of polygons. Each polygon is an array of
                // objects with lat and lng; for example "[{..},{..}],[{..}]" becomes two polygons.
                JSONArray poligonos = new JSONArray("[" + setor.coordenadas + "]");
                int totalPoligonos = poligonos.length();
                for (int indicePoligono = 0; indicePoligono < totalPoligonos; indicePoligono++) {
                    JSONArray pontos = poligonos.getJSONArray(indicePoligono);
                    int totalPontos = pontos.length();
                    PolygonOptions polygonOptions = new PolygonOptions();
                    for (int indicePonto = 0; indicePonto < totalPontos; indicePonto++) {
                        // PONTO INICIAL
                        ultimoPontoLatitude = pontos.getJSONObject(indicePonto).getDouble("lat");
                        ultimoPontoLongitude = pontos.getJSONObject(indicePonto).getDouble("lng");

                        polygonOptions.add(new LatLng(ultimoPontoLatitude, ultimoPontoLongitude));
                    }
                    // ESTILIZAR POLYGON
                    polygonOptions.strokeWidth(4);
                    // DESENHAR POLIGONO
                    mapaCensoStreetView.addPolygon(polygonOptions);
                }
            } catch (JSONException e) {
                // Polygons finished before the error stay on the map and the half-built one is
                // dropped; the last point read before the error still reaches pontoInicial.
                e.printStackTrace();
            }
            // Runs once per sector, so only the final sector's last point survives. A sector with
            // no points repeats the previous value.
            pontoInicial = new LatLng(ultimoPontoLatitude, ultimoPontoLongitude);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapa_streetview_activity);

        // On first launch the panorama opens where the pegman is placed, or at 0,0 until the map
        // has placed it. After a restore the saved position, if any, is the pegman's.
        final LatLng markerPosition = (savedInstanceState == null) ? new LatLng(0, 0) : savedInstanceState
                .getParcelable(MARKER_POSITION_KEY);
        SupportStreetViewPanoramaFragment streetViewPanoramaFragment = (SupportStreetViewPanoramaFragment)
                getSupportFragmentManager().findFragmentById(R.id.streetviewpanorama);
        streetViewPanoramaFragment.getStreetViewPanoramaAsync(
                new OnStreetViewPanoramaReadyCallback() {
                    @Override
                    public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {
                        mStreetViewPanorama = panorama;
                        mStreetViewPanorama.setOnStreetViewPanoramaChangeListener(MapaStreetviewActivity.this);
                        if (savedInstanceState == null) {
                            // If the map has already placed the pegman, the panorama uses its
                            // position. Otherwise it opens at 0,0 until the map callback moves it.
                            mStreetViewPanorama.setPosition(marker != null ? marker.getPosition() : markerPosition);
                        }
                    }
                });

        SupportMapFragment mapaFragmento = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapaFragmento.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                mapaCensoStreetView = map;
                marcadoresORM = new MarcadorBD(getApplicationContext());
                listaMarcadores = marcadoresORM.tudo();
                int i, size = listaMarcadores.size();

                // Each stored marker is shown with its text as the title. The map keeps only one
                // info window open, so the last marker's window is the one that stays visible.
                for (i = 0; i < size; i++) {
                    mapaCensoStreetView.addMarker(new MarkerOptions()
                            .position(listaMarcadores.get(i).localizacao)
                            .title(listaMarcadores.get(i).texto)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marcador))).showInfoWindow();
                }
                mapaCensoStreetView.getUiSettings().setZoomControlsEnabled(true);

                // Without fine location the my-location layer stays off and permission is
                // requested with code 1, which onRequestPermissionsResult handles.
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    mapaCensoStreetView.setMyLocationEnabled(true);
                } else {
                    ActivityCompat.requestPermissions(MapaStreetviewActivity.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                }

                // Colocar listener no marcador para obter a posição antiga e "enviar" para a nova localização
                mapaCensoStreetView.setOnMarkerDragListener(MapaStreetviewActivity.this);

                // Must run before the pegman and the camera are placed, because it sets
                // pontoInicial.
                desenharSetores();

                NumeroQuarteiraoBD numeroQuarteiraoBD = new NumeroQuarteiraoBD(getApplicationContext());
                List<NumeroQuarteirao> numeroQuarteiraoList = numeroQuarteiraoBD.tudo();
                for (NumeroQuarteirao item : numeroQuarteiraoList) {
                    // numero is used as a drawable resource id, and the image is laid 24 metres
                    // wide, centred on the stored location.
                    GroundOverlayOptions groundOverlayOptions = new GroundOverlayOptions()
                            .image(BitmapDescriptorFactory.fromResource(item.numero))
                            .position(item.localizacao, 24);
                    mapaCensoStreetView.addGroundOverlay(groundOverlayOptions);
                }

                // A fresh launch, or a restore with nothing saved, puts the pegman at
                // pontoInicial. Otherwise it goes back to the saved position.
                marker = mapaCensoStreetView.addMarker(new MarkerOptions()
                        .position(savedInstanceState == null || markerPosition == null ? pontoInicial : markerPosition)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pegman))
                        .draggable(true));
                // Covers the case where the panorama became ready first and opened at 0,0; it now
                // moves to the pegman.
                if (savedInstanceState == null && mStreetViewPanorama != null) {
                    mStreetViewPanorama.setPosition(marker.getPosition());
                }

                // The camera always centres on pontoInicial at zoom 15, even after a restore that
                // put the pegman elsewhere.
                mapaCensoStreetView.moveCamera(CameraUpdateFactory.newLatLngZoom(pontoInicial, 15));
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save the position of the marker, once the map has placed it
        if (marker != null) {
            // If the map was never ready, nothing is saved, and a later restore finds null and
            // falls back to pontoInicial.
            outState.putParcelable(MARKER_POSITION_KEY, marker.getPosition());
        }
    }

    @Override
    public void onStreetViewPanoramaChange(StreetViewPanoramaLocation location) {
        if (location != null && marker != null) {
            // A null location means no panorama was found there, so the marker stays where it is,
            // as it does before the map has placed it.
            marker.setPosition(location.position);
        }
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // The panorama searches for the nearest imagery within 150 metres of the drop point. Before
        // it is ready, it opens where the marker is once it is.
        if (mStreetViewPanorama != null) {
            mStreetViewPanorama.setPosition(marker.getPosition(), 150);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only code 1 is handled, the location request made when the map became ready.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // setMyLocationEnabled needs this explicit permission check, and the method
                    // returns early when neither fine nor coarse location is granted.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // The map is already set here, because the request is only made from inside
                    // onMapReady.
                    mapaCensoStreetView.setMyLocationEnabled(true);
                }
            }
        }
    }
}
