/*
 * Static helpers shared by the Robolectric tests of both app versions. abrir builds an activity,
 * runs it through setup and idles the main looper. mapa, pesquisar, textos and achar then act on
 * the open screen. guardar seeds storage through the database package that matches the screen's
 * package, so a test calls it before abrir for the screen to load the data. The constants are the
 * positions those seeded rows hold.
 */
package br.com.pelnono.mapacensobrasil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import br.com.pelnono.mapacensobrasil.activity.ActivityGoogleMap;
import br.com.pelnono.mapacensobrasil.bancodados.MarcadorBD;
import br.com.pelnono.mapacensobrasil.bancodados.NumeroQuarteiraoBD;
import br.com.pelnono.mapacensobrasil.bancodados.SetorBD;
import br.com.pelnono.mapacensobrasil.bancodados.objetos.Marcador;
import br.com.pelnono.mapacensobrasil.bancodados.objetos.Setor;
import br.com.pelnono.mapacensobrasil.database.DatabaseMarcador;
import br.com.pelnono.mapacensobrasil.database.DatabaseNumeroQuadra;
import br.com.pelnono.mapacensobrasil.database.DatabaseSetor;
import br.com.pelnono.mapacensobrasil.objeto.ObjetoMarcador;
import br.com.pelnono.mapacensobrasil.objeto.ObjetoSetor;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;

import org.robolectric.Robolectric;

/** What the tests share: opening a screen, reading its map, typing a search, reading a dialog. */
public final class Tela {

    /** One stored sector of two rings, a marker and a block number. */
    public static final String ANEIS = "[{\"lat\":-15.80,\"lng\":-47.89},{\"lat\":-15.80,\"lng\":-47.88},{\"lat\":-15.81,\"lng\":-47.89}],"
            + "[{\"lat\":-15.82,\"lng\":-47.89},{\"lat\":-15.82,\"lng\":-47.88},{\"lat\":-15.83,\"lng\":-47.885}]";
    /**
     * Last point of the second ring in ANEIS, where the screens are expected to aim the camera.
     */
    public static final LatLng ULTIMO_PONTO = new LatLng(-15.83, -47.885);
    /**
     * Same point as P in DadosTest.
     */
    public static final LatLng CASA = new LatLng(-15.801, -47.881);
    public static final LatLng QUADRA = new LatLng(-15.805, -47.885);

    private Tela() {
    }

    /**
     * Runs everything queued on the main looper; async callbacks such as getMapAsync arrive only
     * then.
     */
    public static void ocioso() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T abrir(Class<T> tela) {
        T aberta = Robolectric.buildActivity(tela).setup().get();
        ocioso();
        return aberta;
    }

    /**
     * Fills the one-element array from the getMapAsync callback after idling; the result stays
     * null if the fragment never delivers it.
     */
    public static GoogleMap mapa(AppCompatActivity tela) {
        final GoogleMap[] mapa = new GoogleMap[1];
        ((SupportMapFragment) tela.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(pronto -> mapa[0] = pronto);
        ocioso();
        return mapa[0];
    }

    public static void pesquisar(Activity tela, String geocodigo) {
        // Setting the query with submit true runs the screen's search as if the user had entered
        // it.
        achar(tela.getWindow().getDecorView(), SearchView.class).setQuery(geocodigo, true);
    }

    /** Every text that a view tree shows, in order. */
    public static String textos(View vista) {
        // Depth-first: each TextView's text is followed by a newline, and other views contribute
        // only their children's texts.
        if (vista instanceof TextView)
            return ((TextView) vista).getText() + "\n";
        StringBuilder textos = new StringBuilder();
        if (vista instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++)
                textos.append(textos(((ViewGroup) vista).getChildAt(i)));
        return textos.toString();
    }

    /** The first view of that type in a view tree. */
    public static <V extends View> V achar(View vista, Class<V> tipo) {
        // Depth-first, checking the root itself first; returns null when nothing matches.
        if (tipo.isInstance(vista))
            return tipo.cast(vista);
        for (int i = 0; vista instanceof ViewGroup && i < ((ViewGroup) vista).getChildCount(); i++) {
            V achada = achar(((ViewGroup) vista).getChildAt(i), tipo);
            if (achada != null)
                return achada;
        }
        return null;
    }

    /** Stores the sector, the marker "Casa" and the number sete through the screen's own database. */
    public static void guardar(Class<?> tela, Context contexto) {
        // The two versions live in different packages, so the screen's package picks the database
        // classes; any class outside ActivityGoogleMap's package gets the bancodados ones.
        if (tela.getPackage() == ActivityGoogleMap.class.getPackage()) {
            new DatabaseSetor(contexto).salvar(new ArrayList<>(Collections.singletonList(
                    new ObjetoSetor(0, "0003", "530010805070003", "{\"lat\":-15.80,\"lng\":-47.89}", ANEIS))));
            new DatabaseMarcador(contexto).salvar(new ObjetoMarcador(0, "Casa", CASA));
            new DatabaseNumeroQuadra(contexto).salvar(QUADRA, R.drawable.sete);
        } else {
            new SetorBD(contexto).salvar(new ArrayList<>(Collections.singletonList(
                    new Setor(0, "0003", "530010805070003", "{\"lat\":-15.80,\"lng\":-47.89}", ANEIS))));
            new MarcadorBD(contexto).salvar(new Marcador(0, "Casa", CASA));
            new NumeroQuarteiraoBD(contexto).salvar(QUADRA, R.drawable.sete);
        }
    }
}
