package br.com.pelnono.mapacensobrasil.activitys;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import br.com.pelnono.mapacensobrasil.R;

public class LoginActivity extends AppCompatActivity {
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.login_activity);
    // 1024 is FLAG_FULLSCREEN; used as both value and mask, it changes only that flag.
    getWindow().setFlags(1024, 1024);
    getSupportActionBar().hide();
  }
}
