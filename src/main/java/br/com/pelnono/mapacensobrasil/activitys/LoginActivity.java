/*
 * Login screen shown full-screen, with the login layout and no status bar or support action bar.
 */
package br.com.pelnono.mapacensobrasil.activitys;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import br.com.pelnono.mapacensobrasil.R;

public class LoginActivity extends AppCompatActivity {
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.login_activity);
    // Used as both value and mask, FLAG_FULLSCREEN changes only that flag.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // This fails when the action bar is null, for example under a NoActionBar theme.
    getSupportActionBar().hide();
  }
}
