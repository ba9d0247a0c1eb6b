/*
 * Opens a toolbar screen that only inflates the set-callertune layout and reads no extras.
 */
package com.bravevik.callertune.callertune;

import android.os.Bundle;

import com.bravevik.callertune.R;

import unnamed.ToolbarActivity;

public class SetCallertuneActivity extends ToolbarActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_callertune);
    }

}
