/*
 * Subscription screen: on open it builds and initializes a BillingProcessor, asks it to load owned
 * purchases, and starts the subscription purchase flow when that load returns false; purchase
 * results come back through onActivityResult.
 */
package br.com.pelnono.mapacensobrasil.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.pelnono.mapacensobrasil.R;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

public class AssinaturaActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {
  BillingProcessor bp;
  
  private String chave = "YOUR_LICENSE_KEY";
  
  public void onBillingError(int errorCode, Throwable error) {}
  
  public void onBillingInitialized() {}
  
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.assinatura_activity);
    this.bp = new BillingProcessor(this, this.chave, this);
    this.bp.initialize();
    // A false result leads straight to subscribe, so a failed load is treated like having no
    // subscription.
    if (this.bp.loadOwnedPurchasesFromGoogle()) {
      Toast.makeText(this, "Você já é assinante", Toast.LENGTH_SHORT).show();
    } else {
      Toast.makeText(this, "Você não é assinante", Toast.LENGTH_SHORT).show();
      this.bp.subscribe(this, "assinatura_mapa_censo");
    } 
  }
  
  public void onProductPurchased(String productId, TransactionDetails details) {
    Toast.makeText(this, "conseyu", Toast.LENGTH_SHORT).show();
  }
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The processor sees each result first, and only results it does not handle reach the
    // superclass.
    if (!this.bp.handleActivityResult(requestCode, resultCode, data))
      super.onActivityResult(requestCode, resultCode, data); 
  }
  
  public void onPurchaseHistoryRestored() {}
}
