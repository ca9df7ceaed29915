/*
 * Keeps a billing service proxy in mService, set from the binder on connect and cleared on
 * disconnect.
 */
package br.com.pelnono.mapacensobrasil;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

public class ServicoConexao implements ServiceConnection {
  IInAppBillingService mService;
  
  public void onServiceConnected(ComponentName name, IBinder binder) {
    this.mService = IInAppBillingService.Stub.asInterface(binder);
  }
  
  public void onServiceDisconnected(ComponentName name) {
    // Null here means no live service, so check before each use.
    this.mService = null;
  }
}
