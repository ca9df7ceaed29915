/*
 * Binds a ServicoConexao to the billing intent with a binder that Robolectric supplies. It checks
 * that the connection stores the service interface on connect and clears it on disconnect.
 */
package br.com.pelnono.mapacensobrasil;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IInterface;

import com.android.vending.billing.IInAppBillingService;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 15: the billing connection holds the service while bound. */
@RunWith(RobolectricTestRunner.class)
public class ServicoConexaoTest {

    @Test
    public void guardaOServicoEnquantoLigado() {
        // A proxy whose every method returns null; only its identity is compared.
        final IInAppBillingService loja = (IInAppBillingService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IInAppBillingService.class}, (proxy, metodo, args) -> null);
        // queryLocalInterface returns the proxy, so turning the binder into the interface yields
        // this same object, which assertSame relies on.
        Binder binder = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descritor) {
                return loja;
            }
        };
        Application app = RuntimeEnvironment.getApplication();
        Intent ligar = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Robolectric hands this binder to any bindService call whose intent equals ligar.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(ligar,
                new ComponentName("com.android.vending", "Cobranca"), binder);
        ServicoConexao conexao = new ServicoConexao();

        app.bindService(ligar, conexao, Context.BIND_AUTO_CREATE);
        // The connect callback is delivered through the main looper, so the looper is idled before
        // mService is read.
        Tela.ocioso();
        assertSame(loja, conexao.mService);

        conexao.onServiceDisconnected(new ComponentName("com.android.vending", "Cobranca"));
        assertNull(conexao.mService);
    }
}
