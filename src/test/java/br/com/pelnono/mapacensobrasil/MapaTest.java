/*
 * Drives both map screens through Robolectric. Each run pairs a map activity with the Street View
 * and privacy-policy classes its menu is expected to start. Tests open a screen with Tela.abrir,
 * take its GoogleMap with Tela.mapa, act on the map, buttons or menu items, then check what is
 * drawn. Checks often run twice, on the live map and on a freshly opened one, which shows what
 * reached storage. Where stored data is needed, Tela.guardar seeds a sector, a marker and a block
 * number before the screen opens.
 */
package br.com.pelnono.mapacensobrasil;

import static br.com.pelnono.mapacensobrasil.Tela.CASA;
import static br.com.pelnono.mapacensobrasil.Tela.QUADRA;
import static br.com.pelnono.mapacensobrasil.Tela.ULTIMO_PONTO;
import static br.com.pelnono.mapacensobrasil.Tela.abrir;
import static br.com.pelnono.mapacensobrasil.Tela.mapa;
import static br.com.pelnono.mapacensobrasil.Tela.ocioso;
import static br.com.pelnono.mapacensobrasil.Tela.textos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import org.robolectric.RuntimeEnvironment;

import br.com.pelnono.mapacensobrasil.activity.ActivityGoogleMap;
import br.com.pelnono.mapacensobrasil.activity.ActivityGoogleStreetview;
import br.com.pelnono.mapacensobrasil.activity.ActivityPoliticaPrivacidade;
import br.com.pelnono.mapacensobrasil.activitys.MapaActivity;
import br.com.pelnono.mapacensobrasil.activitys.MapaStreetviewActivity;
import br.com.pelnono.mapacensobrasil.activitys.PoliticaPrivacidadeActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 3 to 7 on both map screens, and their menus' screens. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class MapaTest {

    /**
     * Four nearby points, each 0.001 degree apart on both axes, so every click lands on a distinct
     * position.
     */
    private static final LatLng A = new LatLng(-15.79, -47.87), B = new LatLng(-15.791, -47.871),
            C = new LatLng(-15.792, -47.872), D = new LatLng(-15.793, -47.873);

    /**
     * Map activity under test; streetview and politica are the classes its menu items must start.
     */
    private final Class<? extends AppCompatActivity> tela;
    private final Class<?> streetview, politica;

    public MapaTest(Class<? extends AppCompatActivity> tela, Class<?> streetview, Class<?> politica) {
        this.tela = tela;
        this.streetview = streetview;
        this.politica = politica;
    }

    /**
     * Two runs named by the map class: one from the activity package, one from the activitys
     * package.
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> telas() {
        return Arrays.asList(new Object[][]{
                {ActivityGoogleMap.class, ActivityGoogleStreetview.class, ActivityPoliticaPrivacidade.class},
                {MapaActivity.class, MapaStreetviewActivity.class, PoliticaPrivacidadeActivity.class}});
    }

    /**
     * Opens a new instance of the screen, so what it shows is loaded from storage.
     */
    private GoogleMap abrirMapa() {
        return mapa(abrir(tela));
    }

    /**
     * Drawable id of an overlay's image, which is how one block number is told from another.
     */
    private static int imagem(GroundOverlay numero) {
        return numero.getImage().getResourceId();
    }

    @Test
    public void reabrirTrazOQueFoiGuardado() {
        // Storage is seeded before opening, so the checks below see what the screen loaded on
        // start.
        Tela.guardar(tela, RuntimeEnvironment.getApplication());
        GoogleMap mapa = abrirMapa();

        assertTrue(mapa.getUiSettings().isZoomControlsEnabled());
        assertEquals(1, mapa.getMarkers().size());
        assertEquals("Casa", mapa.getMarkers().get(0).getTitle());
        assertEquals(CASA, mapa.getMarkers().get(0).getPosition());
        GroundOverlay numero = mapa.getGroundOverlays().get(0);
        assertEquals(R.drawable.sete, imagem(numero));
        assertEquals(QUADRA, numero.getPosition());
        // The number overlay must be exactly 24 wide; a delta of 0 allows no slack.
        assertEquals(24, numero.getWidth(), 0);
        // ANEIS holds two rings, hence two polygons. ULTIMO_PONTO is the third point of the second
        // ring, and the camera must end there at zoom 15.
        assertEquals(2, mapa.getPolygons().size());
        assertEquals(ULTIMO_PONTO, mapa.getPolygons().get(1).getPoints().get(2));
        assertEquals(ULTIMO_PONTO, mapa.getCameraPosition().target);
        assertEquals(15, mapa.getCameraPosition().zoom, 0);
    }

    @Test
    public void numerarQuadras() {
        // Trace: with numbering on, A, B and C get um, dois and tres. Apagar removes tres at C and
        // steps the count back, so D gets tres. After reiniciar, the click on C adds nothing.
        // Numbering must be switched on again before C gets um.
        Activity aberta = abrir(tela);
        GoogleMap mapa = mapa((AppCompatActivity) aberta);
        mapa.click(A);
        assertTrue("sem numerar, um toque não numera", mapa.getGroundOverlays().isEmpty());

        aberta.findViewById(R.id.button_numerar_mapa).performClick();
        mapa.click(A);
        mapa.click(B);
        mapa.click(C);
        aberta.findViewById(R.id.button_apagar_numero).performClick();
        mapa.click(D);
        aberta.findViewById(R.id.button_reiniciar_numeracao).performClick();
        mapa.click(C);
        aberta.findViewById(R.id.button_numerar_mapa).performClick();
        mapa.click(C);

        // Checked on the live map and on a reopened one, so both the numbers and their order must
        // be stored.
        for (GoogleMap visto : new GoogleMap[]{mapa, abrirMapa()}) {
            assertEquals(4, visto.getGroundOverlays().size());
            int[] imagens = visto.getGroundOverlays().stream().mapToInt(MapaTest::imagem).toArray();
            assertEquals(Arrays.toString(new int[]{R.drawable.um, R.drawable.dois, R.drawable.tres, R.drawable.um}),
                    Arrays.toString(imagens));
            assertEquals(D, visto.getGroundOverlays().get(2).getPosition());
            assertEquals(C, visto.getGroundOverlays().get(3).getPosition());
        }
    }

    @Test
    public void numeracaoFicaEntreUmECinquenta() {
        Tela.guardar(tela, RuntimeEnvironment.getApplication());
        Activity aberta = abrir(tela);
        GoogleMap mapa = mapa((AppCompatActivity) aberta);
        // Erasing the restored number leaves the counter on the first image.
        aberta.findViewById(R.id.button_apagar_numero).performClick();
        aberta.findViewById(R.id.button_numerar_mapa).performClick();
        // Fifty-one clicks, each 0.001 degree further south. Only 50 overlays result, so the 51st
        // click adds nothing and numbering stops at cinquenta.
        for (int i = 0; i <= 50; i++)
            mapa.click(new LatLng(-15.7 - i / 1000.0, -47.8));

        // The restored sete was erased, so all 50 overlays come from these clicks.
        assertEquals(50, mapa.getGroundOverlays().size());
        assertEquals(R.drawable.um, imagem(mapa.getGroundOverlays().get(0)));
        assertEquals(R.drawable.cinquenta, imagem(mapa.getGroundOverlays().get(49)));
    }

    /**
     * Opens the first marker's info window and returns the dialog it shows, after checking that
     * its texts start with Descrição.
     */
    private AlertDialog descricao(GoogleMap mapa) {
        mapa.clickInfoWindow(mapa.getMarkers().get(0));
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(textos(dialogo.getWindow().getDecorView()).startsWith("Descrição"));
        return dialogo;
    }

    @Test
    public void marcadores() {
        GoogleMap mapa = abrirMapa();
        // A long press adds a marker at the pressed point.
        mapa.longClick(A);
        assertEquals(A, mapa.getMarkers().get(0).getPosition());

        // Reopened, the stored marker has a single space as title, and the dialog's text field
        // shows the same.
        mapa = abrirMapa();
        assertEquals(" ", mapa.getMarkers().get(0).getTitle());
        AlertDialog dialogo = descricao(mapa);
        EditText texto = Tela.achar(dialogo.getWindow().getDecorView(), EditText.class);
        assertEquals(" ", texto.getText().toString());
        texto.setText("Escola");
        // The positive button saves the new text; idling the main looper lets the resulting work
        // run before the map is read.
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ocioso();
        for (GoogleMap visto : new GoogleMap[]{mapa, abrirMapa()}) {
            assertEquals(1, visto.getMarkers().size());
            assertEquals("Escola", visto.getMarkers().get(0).getTitle());
            assertEquals(A, visto.getMarkers().get(0).getPosition());
        }

        // The negative button deletes the marker both from the map and from storage, as the
        // reopened map shows.
        descricao(mapa).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ocioso();
        assertTrue(mapa.getMarkers().isEmpty());
        assertTrue(abrirMapa().getMarkers().isEmpty());
    }

    @Test
    public void tipoDoMapa() {
        Activity aberta = abrir(tela);
        GoogleMap mapa = mapa((AppCompatActivity) aberta);
        // Each menu item toggles. The first tap sets hybrid or terrain and the second returns to
        // normal, each step with its own toast.
        int[][] passos = {{R.id.item_menu_satelite, GoogleMap.MAP_TYPE_HYBRID}, {R.id.item_menu_satelite, GoogleMap.MAP_TYPE_NORMAL},
                {R.id.item_menu_relevo, GoogleMap.MAP_TYPE_TERRAIN}, {R.id.item_menu_relevo, GoogleMap.MAP_TYPE_NORMAL}};
        String[] avisos = {"Imagem de Satelite", "Mapa normal", "Altitude", "Mapa normal"};
        for (int i = 0; i < passos.length; i++) {
            shadowOf(aberta).clickMenuItem(passos[i][0]);
            assertEquals(passos[i][1], mapa.getMapType());
            assertEquals(avisos[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void limparTudo() {
        Tela.guardar(tela, RuntimeEnvironment.getApplication());
        // The toast asks for a restart, yet a freshly opened screen is already empty, so clearing
        // reaches the stored tables.
        shadowOf(abrir(tela)).clickMenuItem(R.id.item_menu_limpar_tudo);
        assertEquals("Feche e abra o aplicativo. Setores limpos", ShadowToast.getTextOfLatestToast());

        GoogleMap mapa = abrirMapa();
        assertTrue(mapa.getMarkers().isEmpty());
        assertTrue(mapa.getGroundOverlays().isEmpty());
        assertTrue(mapa.getPolygons().isEmpty());
    }

    @Test
    public void permissaoDeLocalizacao() {
        String[] localizacao = {Manifest.permission.ACCESS_FINE_LOCATION};
        Activity aberta = abrir(tela);
        GoogleMap mapa = mapa((AppCompatActivity) aberta);
        // Opening the screen requests location with request code 1, which the calls below answer.
        assertEquals(1, shadowOf(aberta).getLastRequestedPermission().requestCode);

        // A denial must show the explanation dialog and leave my-location off.
        aberta.onRequestPermissionsResult(1, localizacao, new int[]{PackageManager.PERMISSION_DENIED});
        ocioso();
        assertTrue(textos(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Você não autorizou o Mapas do Censo acessar sua localização."));
        assertFalse(mapa.isMyLocationEnabled());

        // The permission is granted on the application before the granted result is delivered,
        // matching what the system would hold at that point.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(localizacao);
        aberta.onRequestPermissionsResult(1, localizacao, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(mapa.isMyLocationEnabled());
    }

    @Test
    public void menuAbreStreetviewEPolitica() throws Exception {
        Activity aberta = abrir(tela);
        shadowOf(aberta).clickMenuItem(R.id.item_menu_mapacenso_streetview);
        // Menu items only start activities, so the started intent's class name is compared with
        // the expected screen.
        assertEquals(streetview.getName(), shadowOf(aberta).getNextStartedActivity().getComponent().getClassName());

        shadowOf(aberta).clickMenuItem(R.id.item_politica_privacidade);
        Intent pedido = shadowOf(aberta).getNextStartedActivity();
        assertEquals(politica.getName(), pedido.getComponent().getClassName());
        // Builds the policy screen from the captured intent, then checks that its WebView loaded
        // the bundled HTML asset and that the asset exists.
        Activity pagina = Robolectric.buildActivity((Class<? extends Activity>) politica, pedido).setup().get();
        assertEquals("file:///android_asset/politica_privacidade.html",
                shadowOf((WebView) pagina.findViewById(R.id.webViewPoliticaPrivacidade)).getLastLoadedUrl());
        assertNotNull(pagina.getAssets().open("politica_privacidade.html"));
    }
}
