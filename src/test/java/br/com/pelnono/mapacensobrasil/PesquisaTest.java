/*
 * Searches by municipality code on both map screens against a ServidorSetores started on port 443.
 * AsyncTask work is held on a paused executor, so each search can be checked while its download is
 * still queued. pesquisarEm types the code, requires a showing ProgressDialog, runs the queued
 * downloads and idles the main looper. Tests then read polygons, markers and camera on the live
 * map and on a reopened one. Lost connectivity and a stopped server must leave stored sectors
 * unchanged.
 */
package br.com.pelnono.mapacensobrasil;

import static br.com.pelnono.mapacensobrasil.Tela.abrir;
import static br.com.pelnono.mapacensobrasil.Tela.mapa;
import static br.com.pelnono.mapacensobrasil.Tela.ocioso;
import static br.com.pelnono.mapacensobrasil.Tela.pesquisar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.InputType;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import br.com.pelnono.mapacensobrasil.activity.ActivityGoogleMap;
import br.com.pelnono.mapacensobrasil.activitys.MapaActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import setores.ServidorSetores;

/** Job 2 on both map screens, against the sector web service stand-in. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PesquisaTest {

    private final Class<? extends AppCompatActivity> tela;
    /**
     * Installed as the AsyncTask executor in iniciarServidor, so nothing downloads until runAll is
     * called.
     */
    private final PausedExecutorService downloads = new PausedExecutorService();
    private ServidorSetores servidor;

    public PesquisaTest(Class<? extends AppCompatActivity> tela) {
        this.tela = tela;
    }

    @Parameters(name = "{0}")
    public static Collection<Object[]> telas() {
        return Arrays.asList(new Object[][]{{ActivityGoogleMap.class}, {MapaActivity.class}});
    }

    @Before
    public void iniciarServidor() throws Exception {
        // A new server for each test; pararServidor stops it afterwards, and servidorForaDoAr
        // stops it early.
        servidor = new ServidorSetores(443);
        ShadowPausedAsyncTask.overrideExecutor(downloads);
    }

    @After
    public void pararServidor() {
        servidor.parar();
    }

    /**
     * Order matters. The map is taken before searching, the dialog is checked while downloads are
     * still queued, and the looper is idled after they run so that results posted back get drawn.
     */
    private GoogleMap pesquisarEm(AppCompatActivity aberta, String geocodigo) {
        GoogleMap mapa = mapa(aberta);
        pesquisar(aberta, geocodigo);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        downloads.runAll();
        ocioso();
        return mapa;
    }

    private static String titulos(GoogleMap mapa) {
        return mapa.getMarkers().stream().map(Marker::getTitle).collect(Collectors.joining(","));
    }

    @Test
    public void municipioTrazSeusSetores() {
        AppCompatActivity aberta = abrir(tela);
        GoogleMap mapa = pesquisarEm(aberta, "5300108");
        // The search field must take phone-style input.
        assertEquals(InputType.TYPE_CLASS_PHONE, Tela.achar(aberta.getWindow().getDecorView(), SearchView.class).getInputType());

        // Only the activity-package screen is expected to show this toast.
        if (tela == ActivityGoogleMap.class)
            assertTrue(ShadowToast.showedToast("Localizacoes salvas"));
        // Four sectors are drawn. The camera ends on the fifth point of the last polygon, which
        // also holds the fourth marker. Titles read 1,2,3,3, so two markers share a title.
        assertEquals(4, mapa.getPolygons().size());
        LatLng ultimo = new LatLng(-15.804, -47.888);
        assertEquals(ultimo, mapa.getPolygons().get(3).getPoints().get(4));
        assertEquals(ultimo, mapa.getCameraPosition().target);
        assertEquals("1,2,3,3", titulos(mapa));
        assertEquals(ultimo, mapa.getMarkers().get(3).getPosition());

        // A reopened screen draws the same four sectors, so they were stored.
        GoogleMap reaberto = mapa(abrir(tela));
        assertEquals(4, reaberto.getPolygons().size());
        assertEquals("1,2,3,3", titulos(reaberto));
    }

    @Test
    public void pesquisaDesenhaSoOQueChegou() {
        Tela.guardar(tela, RuntimeEnvironment.getApplication());
        GoogleMap mapa = pesquisarEm(abrir(tela), "5300108");

        // With the seeded sector, six polygons appear: two stored rings plus four searched
        // sectors. The stored Casa marker stays first.
        assertEquals(6, mapa.getPolygons().size());
        assertEquals("Casa,1,2,3,3", titulos(mapa));
        assertEquals("Casa,1,2,3,3", titulos(mapa(abrir(tela))));
    }

    @Test
    public void codigoSemSetores() {
        // A code with no sectors draws nothing and stores nothing.
        GoogleMap mapa = pesquisarEm(abrir(tela), "1100015");

        assertTrue(mapa.getPolygons().isEmpty());
        assertTrue(mapa.getMarkers().isEmpty());
        assertTrue(mapa(abrir(tela)).getPolygons().isEmpty());
    }

    @Test
    public void semInternet() {
        ConnectivityManager rede = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen shows a "Sem internet." dialog and queues no
        // download, so runAll runs zero tasks.
        shadowOf(rede).setActiveNetworkInfo(null);
        AppCompatActivity aberta = abrir(tela);
        pesquisar(aberta, "5300108");

        assertTrue(Tela.textos(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Sem internet."));
        assertEquals(0, downloads.runAll());
    }

    @Test
    public void servidorForaDoAr() {
        // The server is stopped before the search, so the two stored polygons stay on screen and
        // in storage.
        servidor.parar();
        Tela.guardar(tela, RuntimeEnvironment.getApplication());
        GoogleMap mapa = pesquisarEm(abrir(tela), "5300108");

        // The failure toast is checked only on the activity-package screen.
        if (tela == ActivityGoogleMap.class)
            assertEquals("Sistema indisponível. Tente novamente mais tarde.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, mapa.getPolygons().size());
        assertEquals(2, mapa(abrir(tela)).getPolygons().size());
    }
}
