/*
 * Runs once for each activity class that telas lists and builds it under Robolectric through its
 * full start-up. It then runs the work queued on the main looper and checks that the screen has
 * not finished itself. The ActivityGoogleMap run takes its intent from the package manager's
 * launch intent, so that run also proves the manifest makes that class the launcher.
 */
package br.com.pelnono.mapacensobrasil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import br.com.pelnono.mapacensobrasil.activity.ActivityGoogleMap;
import br.com.pelnono.mapacensobrasil.activity.ActivityGoogleStreetview;
import br.com.pelnono.mapacensobrasil.activity.ActivityPoliticaPrivacidade;
import br.com.pelnono.mapacensobrasil.activitys.AssinaturaActivity;
import br.com.pelnono.mapacensobrasil.activitys.LoginActivity;
import br.com.pelnono.mapacensobrasil.activitys.MapaActivity;
import br.com.pelnono.mapacensobrasil.activitys.MapaStreetviewActivity;
import br.com.pelnono.mapacensobrasil.activitys.PoliticaPrivacidadeActivity;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Each of the eight screens opens through its own code; the launcher intent opens the map. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class TelasTest {

    /**
     * Set by the parameterized runner from one row of telas; each row gives a separate test
     * instance and run.
     */
    private final Class<? extends Activity> tela;

    public TelasTest(Class<? extends Activity> tela) {
        this.tela = tela;
    }

    /**
     * The "{0}" pattern names each run after its class parameter, so a failure shows which screen
     * did not open.
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> telas() {
        return Arrays.asList(new Object[][]{{ActivityGoogleMap.class}, {ActivityGoogleStreetview.class},
                {ActivityPoliticaPrivacidade.class}, {MapaActivity.class}, {MapaStreetviewActivity.class},
                {PoliticaPrivacidadeActivity.class}, {LoginActivity.class}, {AssinaturaActivity.class}});
    }

    @Test
    public void telaAbre() {
        // The launcher opens through the manifest's MAIN/LAUNCHER intent.
        Context app = RuntimeEnvironment.getApplication();
        // Only the ActivityGoogleMap run takes the launch intent; every other screen gets an
        // explicit intent naming its own class. If no activity is marked MAIN/LAUNCHER, the launch
        // intent is null and the next line fails on it.
        Intent pedido = this.tela == ActivityGoogleMap.class
                ? app.getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID) : new Intent(app, this.tela);
        // For explicit intents this holds trivially. For the launcher it fails if the manifest
        // points MAIN/LAUNCHER at another class.
        assertEquals(this.tela.getName(), pedido.getComponent().getClassName());
        ActivityController<? extends Activity> tela = Robolectric.buildActivity(this.tela, pedido).setup();
        // Runs tasks posted during setup, such as map-ready callbacks, so a screen that finishes
        // itself inside one is caught below.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tela.get().isFinishing());
    }
}
