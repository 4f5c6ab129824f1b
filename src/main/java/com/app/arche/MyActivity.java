/*
 * Shows the content_radio layout on creation and does nothing else, keeping no state of its own.
 */
package com.app.arche;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brilator.BrilaTorApp.R;

public class MyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_radio);
    }
}
