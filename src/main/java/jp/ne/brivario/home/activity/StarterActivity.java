/*
 * Starts MainActivity and finishes itself immediately; if an IllegalStateException is thrown, the
 * catch block repeats the same start-and-finish steps once.
 */
package jp.ne.brivario.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * MainActivityを起動して終了するActivity
 *
 */
public class StarterActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        try {
    		Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			super.finish();
        } catch (IllegalStateException ise) {
    		Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			super.finish();
        }
    }

}
