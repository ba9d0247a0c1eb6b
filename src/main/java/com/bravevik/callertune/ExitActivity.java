/*
 * Closes the whole app task on launch: finishAffinity ends this activity and every activity
 * beneath it that shares its affinity.
 */
package com.bravevik.callertune;

import android.app.Activity;
import android.os.Bundle;

public class ExitActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAffinity();
    }
}
