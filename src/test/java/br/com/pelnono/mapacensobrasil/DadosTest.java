/*
 * Checks that the sector objects and the marker, block-number and sector tables behave the same in
 * the two code packages. Each test runs the same calls first on the database/objeto classes and
 * then on the bancodados classes, using a Robolectric application context. Stored JSON points are
 * parsed into LatLng from good, partial and broken input. Updates and deletes must match only
 * exact coordinates. Saving an empty list, or clearing a table with no rows, must report false.
 */
package br.com.pelnono.mapacensobrasil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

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

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 16 and the database rules that the map jobs rest on, in both versions. */
@RunWith(RobolectricTestRunner.class)
public class DadosTest {

    /**
     * P and QUASE_P differ by 0.0000001 in latitude only, so any lookup that rounded positions
     * would treat them as one point; the tests expect them to be told apart. Q is far from both.
     */
    private static final LatLng P = new LatLng(-15.801, -47.881), QUASE_P = new LatLng(-15.8010001, -47.881),
            Q = new LatLng(-15.9, -47.9);
    /**
     * Robolectric application through which every database class below opens its tables.
     */
    private final Context contexto = RuntimeEnvironment.getApplication();

    @Test
    public void conversoesDoSetor() {
        // The starting point holds its numbers as quoted JSON strings, yet the expected LatLng is
        // (-15.8, -47.89), so the parser must accept quoted numbers.
        String ponto = "{\"lat\":\"-15.8\",\"lng\":\"-47.89\"}";
        // Three points whose third lacks lng, which the assertions use to see where parsing stops.
        String pontos = "[{\"lat\":-15.8,\"lng\":-47.89},{\"lat\":-15.81,\"lng\":-47.88},{\"lat\":-15.82}]";
        // Setor and ObjetoSetor take the same five arguments, so one set of inputs drives both
        // versions.
        Setor setor = new Setor(0, "0001", "530010805070001", ponto, pontos);
        ObjetoSetor objetoSetor = new ObjetoSetor(0, "0001", "530010805070001", ponto, pontos);

        assertEquals(new LatLng(-15.8, -47.89), setor.converterJSONParaLatnLngPontoInicial());
        assertEquals(new LatLng(-15.8, -47.89), objetoSetor.converterJSONParaLatnLngPontoInicial());
        // The third point has no lng: the points read before it come back.
        assertEquals("[lat/lng: (-15.8,-47.89), lat/lng: (-15.81,-47.88)]", setor.converterJSONParaLatnLngCoordenadas().toString());
        assertEquals("[lat/lng: (-15.8,-47.89), lat/lng: (-15.81,-47.88)]", objetoSetor.converterJSONParaLatnLngCoordenadas().toString());

        // A starting point without lng must give null rather than a partial LatLng.
        setor.pontoInicial = objetoSetor.pontoInicial = "{\"lat\":\"-15.8\"}";
        // Text that is not JSON at all must give an empty list; the field is coordenadas in Setor
        // but coordenada in ObjetoSetor.
        setor.coordenadas = objetoSetor.coordenada = "não é JSON";
        assertNull(setor.converterJSONParaLatnLngPontoInicial());
        assertNull(objetoSetor.converterJSONParaLatnLngPontoInicial());
        assertTrue(setor.converterJSONParaLatnLngCoordenadas().isEmpty());
        assertTrue(objetoSetor.converterJSONParaLatnLngCoordenadas().isEmpty());
    }

    @Test
    public void marcadoresPelasCoordenadasExatas() {
        // Each marker is found by its position alone. The update with QUASE_P misses even though
        // the text "a" matches, the update with P succeeds, and the delete with text "?" still
        // removes the marker at Q, leaving one row renamed to "c".
        DatabaseMarcador marcadores = new DatabaseMarcador(contexto);
        marcadores.salvar(new ObjetoMarcador(0, "a", P));
        marcadores.salvar(new ObjetoMarcador(0, "b", Q));
        // The first argument picks the row to change; the second gives its new text and position.
        assertFalse(marcadores.atualiza(new ObjetoMarcador(0, "a", QUASE_P), new ObjetoMarcador(0, "x", P)));
        assertTrue(marcadores.atualiza(new ObjetoMarcador(0, "a", P), new ObjetoMarcador(0, "c", P)));
        assertFalse(marcadores.excluir(new ObjetoMarcador(0, "b", QUASE_P)));
        assertTrue(marcadores.excluir(new ObjetoMarcador(0, "?", Q)));
        assertEquals(1, marcadores.obterTudo().size());
        assertEquals("c", marcadores.obterTudo().get(0).texto);

        // The same sequence through the bancodados version, whose list method is tudo instead of
        // obterTudo.
        MarcadorBD marcadorBD = new MarcadorBD(contexto);
        marcadorBD.salvar(new Marcador(0, "a", P));
        marcadorBD.salvar(new Marcador(0, "b", Q));
        assertFalse(marcadorBD.atualiza(new Marcador(0, "a", QUASE_P), new Marcador(0, "x", P)));
        assertTrue(marcadorBD.atualiza(new Marcador(0, "a", P), new Marcador(0, "c", P)));
        assertFalse(marcadorBD.excluir(new Marcador(0, "b", QUASE_P)));
        assertTrue(marcadorBD.excluir(new Marcador(0, "?", Q)));
        assertEquals(1, marcadorBD.tudo().size());
        assertEquals("c", marcadorBD.tudo().get(0).texto);
    }

    @Test
    public void numerosPelasCoordenadasExatas() {
        DatabaseNumeroQuadra numeros = new DatabaseNumeroQuadra(contexto);
        // Block numbers are stored as drawable ids. Deleting at P removes only that row, so dois
        // at Q becomes the first row.
        numeros.salvar(P, R.drawable.um);
        numeros.salvar(Q, R.drawable.dois);
        assertFalse(numeros.excluir(QUASE_P));
        assertTrue(numeros.excluir(P));
        assertEquals(Integer.valueOf(R.drawable.dois), numeros.obterTudo().get(0).numero);

        // Same steps on the bancodados table, read back through tudo.
        NumeroQuarteiraoBD numeroQuarteiraoBD = new NumeroQuarteiraoBD(contexto);
        numeroQuarteiraoBD.salvar(P, R.drawable.um);
        numeroQuarteiraoBD.salvar(Q, R.drawable.dois);
        assertFalse(numeroQuarteiraoBD.excluir(QUASE_P));
        assertTrue(numeroQuarteiraoBD.excluir(P));
        assertEquals(Integer.valueOf(R.drawable.dois), numeroQuarteiraoBD.tudo().get(0).numero);
    }

    @Test
    public void listasETabelasVazias() {
        // An empty sector list saves nothing and returns false. The clear-all calls also return
        // false because these fresh tables hold no rows.
        assertFalse(new DatabaseSetor(contexto).salvar(new ArrayList<>()));
        assertFalse(new SetorBD(contexto).salvar(new ArrayList<>()));
        assertFalse(new DatabaseSetor(contexto).excluirTudo());
        assertFalse(new DatabaseMarcador(contexto).excluirTudo());
        assertFalse(new DatabaseNumeroQuadra(contexto).excluirTudo());
        assertFalse(new SetorBD(contexto).excluirTodos());
        assertFalse(new MarcadorBD(contexto).excluirTodos());
        assertFalse(new NumeroQuarteiraoBD(contexto).excluirTodos());
    }
}
