/*
 * Shows the privacy policy by loading an HTML page bundled in the app's assets into the layout's
 * WebView.
 */
package br.com.pelnono.mapacensobrasil.activitys;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.pelnono.mapacensobrasil.R;

public class PoliticaPrivacidadeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_politica_privacidade);

        WebView webView = findViewById(R.id.webViewPoliticaPrivacidade);
        webView.loadUrl("file:///android_asset/politica_privacidade.html");
    }
}
