/*
 * Shows the privacy policy by loading an HTML page bundled in the app's assets into the WebView of
 * its layout.
 */
package br.com.pelnono.mapacensobrasil.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.pelnono.mapacensobrasil.R;

public class ActivityPoliticaPrivacidade extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_politicaprivacidade);

        WebView webView = findViewById(R.id.webViewPoliticaPrivacidade);
        webView.loadUrl("file:///android_asset/politica_privacidade.html");
    }
}
