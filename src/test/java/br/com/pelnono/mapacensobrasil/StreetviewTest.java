/*
 * Runs both Street View screens, each paired with the map activity named as its parent. Tests seed
 * storage, build the screen through an ActivityController and check that the map shows the stored
 * marker, block number and sectors, with a pegman marker on the last sector point. Dragging the
 * pegman must move the panorama, and walking the panorama must move the pegman. The position must
 * survive recreation and saved state. The panorama helper follows Tela.mapa for the Street View
 * fragment.
 */
package br.com.pelnono.mapacensobrasil;

import static br.com.pelnono.mapacensobrasil.Tela.CASA;
import static br.com.pelnono.mapacensobrasil.Tela.QUADRA;
import static br.com.pelnono.mapacensobrasil.Tela.abrir;
import static br.com.pelnono.mapacensobrasil.Tela.ULTIMO_PONTO;
import static br.com.pelnono.mapacensobrasil.Tela.mapa;
import static br.com.pelnono.mapacensobrasil.Tela.ocioso;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import br.com.pelnono.mapacensobrasil.activity.ActivityGoogleMap;
import br.com.pelnono.mapacensobrasil.activity.ActivityGoogleStreetview;
import br.com.pelnono.mapacensobrasil.activitys.MapaActivity;
import br.com.pelnono.mapacensobrasil.activitys.MapaStreetviewActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** Job 8 on both Street View screens. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class StreetviewTest {

    private final Class<? extends AppCompatActivity> tela;
    private final Class<?> mapaPai;

    public StreetviewTest(Class<? extends AppCompatActivity> tela, Class<?> mapaPai) {
        this.tela = tela;
        this.mapaPai = mapaPai;
    }

    @Parameters(name = "{0}")
    public static Collection<Object[]> telas() {
        return Arrays.asList(new Object[][]{{ActivityGoogleStreetview.class, ActivityGoogleMap.class},
                {MapaStreetviewActivity.class, MapaActivity.class}});
    }

    /**
     * Waits for the async callback by idling the main looper; the result stays null if the
     * fragment never delivers it.
     */
    private static StreetViewPanorama panorama(AppCompatActivity tela) {
        final StreetViewPanorama[] panorama = new StreetViewPanorama[1];
        ((SupportStreetViewPanoramaFragment) tela.getSupportFragmentManager().findFragmentById(R.id.streetviewpanorama))
                .getStreetViewPanoramaAsync(pronto -> panorama[0] = pronto);
        ocioso();
        return panorama[0];
    }

    /**
     * The marker drawn with the pegman drawable; get throws if none is shown.
     */
    private static Marker pegman(GoogleMap mapa) {
        return mapa.getMarkers().stream().filter(m -> m.getIcon().getResourceId() == R.drawable.pegman).findFirst().get();
    }

    @Test
    public void streetviewSegueOPegman() {
        Tela.guardar(tela, RuntimeEnvironment.getApplication());
        // The controller is kept so the same screen can be recreated later.
        ActivityController<? extends AppCompatActivity> controle = Robolectric.buildActivity(tela).setup();
        ocioso();
        GoogleMap mapa = mapa(controle.get());

        assertEquals("Casa", mapa.getMarkers().get(0).getTitle());
        assertEquals(CASA, mapa.getMarkers().get(0).getPosition());
        assertEquals(QUADRA, mapa.getGroundOverlays().get(0).getPosition());
        assertEquals(2, mapa.getPolygons().size());
        assertEquals(ULTIMO_PONTO, pegman(mapa).getPosition());
        assertEquals(ULTIMO_PONTO, mapa.getCameraPosition().target);
        assertEquals(15, mapa.getCameraPosition().zoom, 0);

        LatLng solto = new LatLng(-15.78, -47.86);
        // Dropping the pegman must move the panorama to exactly the drop point.
        mapa.dragMarker(pegman(mapa), solto);
        ocioso();
        assertEquals(solto, panorama(controle.get()).getLocation().position);

        LatLng andado = new LatLng(-15.781, -47.861);
        // The reverse direction: the panorama moves and the pegman follows.
        panorama(controle.get()).walkTo(andado);
        ocioso();
        assertEquals(andado, pegman(mapa).getPosition());

        // Recreation keeps the last walked position rather than returning to ULTIMO_PONTO.
        controle.recreate();
        ocioso();
        assertEquals(andado, pegman(mapa(controle.get())).getPosition());

        // Up goes to the parent that the manifest names; Robolectric's host does not carry it out.
        assertTrue(controle.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(mapaPai.getName(), NavUtils.getParentActivityName(controle.get()));
    }

    @Test
    public void pegmanAntesDoMapaEDoPanorama() {
        // With nothing stored, the pegman starts at 0,0.
        assertEquals("nada guardado", new LatLng(0, 0), pegman(mapa(abrir(tela))).getPosition());

        Tela.guardar(tela, RuntimeEnvironment.getApplication());
        ActivityController<? extends AppCompatActivity> controle = Robolectric.buildActivity(tela);
        Bundle estado = new Bundle();
        // Runs after onCreate, before the map and the panorama are handed over.
        new Handler(Looper.getMainLooper()).post(() -> {
            // State is saved and both listeners fire with CASA before the map and panorama exist.
            // The pegman still lands on ULTIMO_PONTO, so these early events do not move it.
            controle.saveInstanceState(estado);
            ((StreetViewPanorama.OnStreetViewPanoramaChangeListener) controle.get())
                    .onStreetViewPanoramaChange(new StreetViewPanoramaLocation(CASA));
            ((GoogleMap.OnMarkerDragListener) controle.get())
                    .onMarkerDragEnd(new Marker(new MarkerOptions().position(CASA), new ArrayList<>()));
        });
        controle.setup();
        ocioso();
        assertEquals(ULTIMO_PONTO, pegman(mapa(controle.get())).getPosition());

        // A screen restored from the bundle saved that early also puts the pegman on ULTIMO_PONTO.
        GoogleMap restaurado = mapa(Robolectric.buildActivity(tela).setup(estado).get());
        assertEquals(ULTIMO_PONTO, pegman(restaurado).getPosition());
    }
}
