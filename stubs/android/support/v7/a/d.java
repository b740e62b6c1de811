package android.support.v7.a;

import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for the obfuscated name under which the app's build saw the support library's
 * AppCompatActivity: the real AppCompatActivity of appcompat-v7 28.0.0.
 */
public class d extends AppCompatActivity {
}
