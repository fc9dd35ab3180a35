/*
 * Finishes as soon as it is created and shows no content; super.onCreate still runs first.
 */
package com.lorrero.myicm.gui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BringAppToFrontActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
