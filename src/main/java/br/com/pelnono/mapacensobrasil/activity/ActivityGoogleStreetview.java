/*
 * Shows a map next to a Street View panorama and keeps a draggable pegman marker on the map in
 * step with the panorama. When the map is ready it loads stored markers, sector polygons and
 * block-number images from SQLite, then places the pegman and centres the camera. Dropping the
 * pegman moves the panorama, and each panorama change moves the pegman back to the panorama's real
 * position. The map and panorama callbacks can arrive in either order, so each one checks whether
 * the other has already set its field.
 */
package br.com.pelnono.mapacensobrasil.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ActivityGoogleStreetview extends AppCompatActivity implements GoogleMap.OnMarkerDragListener, StreetViewPanorama.OnStreetViewPanoramaChangeListener {

    /**
     * Null until onMapReady, which is also where the location permission is requested, so it is
     * set by the time the permission result arrives.
     */
    private GoogleMap googleMap;
    private List<ObjetoMarcador> colecaoObjetoMarcador;
    private DatabaseMarcador dbMarcador;
    /**
     * The pegman; null until the map is ready, which is why the listeners check it before use.
     */
    private Marker marker;
    /**
     * Filled by desenharSetor and used both as the pegman's first position and as the camera
     * centre.
     */
    private LatLng latLngPontoInicial = new LatLng(0, 0);
    private static final String MARKER_POSITION_KEY = "Posição do Marcador do Setor";
    /**
     * Null until the panorama fragment is ready; drag handling and the map callback skip it while
     * null.
     */
    private StreetViewPanorama mStreetViewPanorama;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow returns to the parent activity in the same task instead of being
        // passed on.
        if (item.getItemId() == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Draws every sector as polygons. It leaves latLngPontoInicial at the last vertex read, which
     * is the last point of the last ring of the last sector, or at (0, 0) when none is stored.
     */
    private void desenharSetor() {

        // Declared outside the loops so the last vertex read is still available when
        // latLngPontoInicial is set for each sector.
        double latitude = 0;
        double longitude = 0;

        DatabaseSetor dbSetor = new DatabaseSetor(getApplication());

        ArrayList<ObjetoSetor> setores = dbSetor.obterTudo();

        for (ObjetoSetor setor : setores) {

            try {

                // The column holds comma-separated rings, each a JSON array of objects with lat
                // and lng; the added brackets turn them into one array of rings. For example, two
                // bracketed rings become two separate polygons, each drawn with a 4 px stroke.
                JSONArray jsonArrayColchetes = new JSONArray("[" + setor.coordenada + "]");

                for (int x = 0, lengthx = jsonArrayColchetes.length(); x < lengthx; x++) {

                    JSONArray jsonArrayChaves = jsonArrayColchetes.getJSONArray(x);

                    PolygonOptions polygonOptions = new PolygonOptions();

                    int lengthChaves = jsonArrayChaves.length();

                    for (int y = 0; y < lengthChaves; y++) {

                        latitude = jsonArrayChaves.getJSONObject(y).getDouble("lat");
                        longitude = jsonArrayChaves.getJSONObject(y).getDouble("lng");

                        polygonOptions.add(new LatLng(latitude, longitude));
                    }
                    polygonOptions.strokeWidth(4);
                    googleMap.addPolygon(polygonOptions);
                }
            } catch (JSONException e) {
                // A malformed sector is only logged; polygons already added for its earlier rings
                // stay on the map, and later sectors are still drawn.
                e.printStackTrace();
            }

            // This also runs after a parse error, so it keeps whatever vertex was read last, which
            // may come from an earlier sector.
            latLngPontoInicial = new LatLng(latitude, longitude);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_googlestreetview);

        LatLng position;

        // On first start the panorama goes where the pegman is placed, or to (0, 0) until the map
        // has placed it. After a restore the saved position, if any, is read back for the pegman,
        // but the panorama is not moved by this method.
        if (savedInstanceState == null) {
            position = new LatLng(0, 0);
        } else {
            // This is null when the marker did not exist at save time; the pegman placement later
            // falls back to latLngPontoInicial.
            position = savedInstanceState.getParcelable(MARKER_POSITION_KEY);
        }

        SupportStreetViewPanoramaFragment streetViewPanoramaFragment = (SupportStreetViewPanoramaFragment) getSupportFragmentManager().findFragmentById(R.id.streetviewpanorama);

        if (streetViewPanoramaFragment != null) {
            // A final copy so the anonymous callback can read it.
            final LatLng markerPosition = position;
            streetViewPanoramaFragment.getStreetViewPanoramaAsync(new OnStreetViewPanoramaReadyCallback() {
                @Override
                public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {
                    mStreetViewPanorama = panorama;
                    mStreetViewPanorama.setOnStreetViewPanoramaChangeListener(ActivityGoogleStreetview.this);

                    if (savedInstanceState == null) {
                        // If the map came first, the pegman already exists and its position is
                        // used; otherwise the panorama starts at (0, 0), and the map callback
                        // moves it later.
                        mStreetViewPanorama.setPosition(marker != null ? marker.getPosition() : markerPosition);
                    }
                }
            });
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        if (mapFragment != null) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    googleMap = map;
                    dbMarcador = new DatabaseMarcador(getApplicationContext());
                    colecaoObjetoMarcador = dbMarcador.obterTudo();
                    int x = colecaoObjetoMarcador.size();
                    for (int i = 0; i < x; i++) {
                        // Each stored marker gets the custom icon with its text as the title.
                        // Google Maps shows one info window at a time, so only the last marker's
                        // window stays open.
                        googleMap.addMarker(new MarkerOptions()
                                .position(colecaoObjetoMarcador.get(i).localizacao)
                                .title(colecaoObjetoMarcador.get(i).texto)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marcador)))
                                .showInfoWindow();
                    }
                    googleMap.getUiSettings().setZoomControlsEnabled(true);
                    // Request code 1 is the one checked in onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        googleMap.setMyLocationEnabled(true);
                    } else {
                        ActivityCompat.requestPermissions(ActivityGoogleStreetview.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                    }
                    googleMap.setOnMarkerDragListener(ActivityGoogleStreetview.this);

                    // This must run before the pegman is created and the camera moves, because
                    // both read the latLngPontoInicial it sets.
                    desenharSetor();

                    DatabaseNumeroQuadra dbNumeroQuadra = new DatabaseNumeroQuadra(getApplicationContext());

                    ArrayList<ObjetoNumeroQuadra> listaNumeros = dbNumeroQuadra.obterTudo();

                    for (ObjetoNumeroQuadra ponto : listaNumeros) {
                        // The stored number is used as a drawable resource id, and the image is
                        // laid 24 metres wide at that point, with its height kept in proportion.
                        GroundOverlayOptions groundOverlayOptions = new GroundOverlayOptions()
                                .image(BitmapDescriptorFactory.fromResource(ponto.numero))
                                .position(ponto.localizacao, 24);

                        googleMap.addGroundOverlay(groundOverlayOptions);
                    }

                    // On first start, or when nothing was saved, the pegman goes to the last
                    // sector vertex; after a restore it goes back to the saved position.
                    marker = googleMap.addMarker(new MarkerOptions()
                            .position(savedInstanceState == null || position == null ? latLngPontoInicial : position)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.pegman))
                            .draggable(true)
                    );
                    // Covers the case where the panorama was ready first and was sent to (0, 0).
                    if (savedInstanceState == null && mStreetViewPanorama != null) {
                        mStreetViewPanorama.setPosition(marker.getPosition());
                    }

                    // The camera always centres on the last sector vertex at zoom 15, even after a
                    // restore puts the pegman elsewhere.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngPontoInicial, 15));
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Saves where the draggable marker is, so onCreate can read it back after recreation.
        // Before the map has placed it there is nothing to save.
        if (marker != null)
            outState.putParcelable(MARKER_POSITION_KEY, marker.getPosition());
    }

    @Override
    public void onStreetViewPanoramaChange(StreetViewPanoramaLocation location) {

        // location is null when no valid panorama is found, and the marker then stays where it is,
        // as it does before the map has placed it.
        if (location != null && marker != null) {
            marker.setPosition(location.position);
        }
    }

    @Override
    public void onMarkerDrag(Marker marker) {
    }

    /**
     * Only the pegman is created draggable, so the marker passed here is always the pegman.
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
        // Searches for a panorama within 150 meters of the point where the marker was dropped.
        // Before the panorama is ready, it goes where the marker is once it is.
        if (mStreetViewPanorama != null)
            mStreetViewPanorama.setPosition(marker.getPosition(), 150);
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A denied or cancelled request is ignored, and the my-location layer stays off.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // precisamos adicionar essas verificações aqui. Para verificar se a permissão foi recebida
                    return;
                }
                googleMap.setMyLocationEnabled(true);
            }
        }
    }
}
