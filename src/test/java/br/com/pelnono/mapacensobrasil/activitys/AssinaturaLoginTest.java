/*
 * Opens the login and subscription screens through Tela.abrir and checks how each behaves with
 * nothing bought. Login must open fullscreen with its action bar hidden. Without a purchase, the
 * subscription screen must show the not-subscriber toast. A purchase result whose signature fails
 * the billing library's check must leave the product unsubscribed and log a signature message.
 */
package br.com.pelnono.mapacensobrasil.activitys;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

import br.com.pelnono.mapacensobrasil.Tela;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 13 and 14: login and subscription. */
@RunWith(RobolectricTestRunner.class)
public class AssinaturaLoginTest {

    @Test
    public void loginEmTelaCheiaSemBarra() {
        LoginActivity login = Tela.abrir(LoginActivity.class);
        // Masks the window flags with FLAG_FULLSCREEN; any nonzero result means the flag is set.
        assertTrue((login.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertFalse(login.getSupportActionBar().isShowing());
    }

    @Test
    public void naoAssinanteSemPlayStore() {
        AssinaturaActivity assinatura = Tela.abrir(AssinaturaActivity.class);
        assertTrue(ShadowToast.showedToast("Você não é assinante"));
        assertFalse(assinatura.bp.isSubscribed("assinatura_mapa_censo"));

        // A purchase result goes to the billing library first, which checks it against the key.
        Intent compra = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"assinatura_mapa_censo\",\"purchaseToken\":\"t\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "assinatura");
        // Hands the made-up purchase to the screen directly, as if the billing flow had returned
        // with RESULT_OK.
        assinatura.onActivityResult(32459, Activity.RESULT_OK, compra);
        // A log line under tag iabv3 that mentions the signature shows that the check ran on this
        // purchase.
        assertTrue(ShadowLog.getLogsForTag("iabv3").stream().anyMatch(l -> l.msg.contains("signature")));
        assertFalse(ShadowToast.showedToast("conseyu"));
        // The product stays unsubscribed after the result, so the purchase that failed the check
        // was not recorded.
        assertFalse(assinatura.bp.isSubscribed("assinatura_mapa_censo"));
    }
}
