/*
 * Shows a three-row preferences menu and opens the matching preference screen for the tapped row.
 * onCreate fills the list from PreferenceMenuAdapter and enables the toolbar's up button.
 * onAfterCreate registers a receiver that closes the menu when an account-removed broadcast
 * arrives. Row positions handled here must match the order in which the adapter draws its rows.
 */
package com.lorrero.myicm.gui.activities.preference;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.gui.activities.AbstractMyICActivity;

/**
 * This Activity aims to regroup the user preferences and to display them in a unique view.
 * 
 */
public class MyICPreferencesActivity extends AbstractMyICActivity implements AdapterView.OnItemClickListener {
   
   @Override
   protected void onAfterCreate() {

      // Finishes the menu once the account it configures is gone, so the menu does not stay open
      // after the account is removed.
      BroadcastReceiver accountRemovedReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
            finish();
         }
      };

      // RECEIVER_NOT_EXPORTED means broadcasts from other apps cannot trigger this receiver;
      // registration goes through the base activity's managed helper.
      registerManagedReceiver(accountRemovedReceiver, new IntentFilter("act_myic2_account_removed"), Context.RECEIVER_NOT_EXPORTED);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.preferences_activity);

      ListView list = findViewById(android.R.id.list);
      list.setAdapter(new PreferenceMenuAdapter(this));
      list.setOnItemClickListener(this);

      setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);

   }

   @Override
   public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
      // Positions follow PreferenceMenuAdapter.getView: 0 opens user preferences, 1 opens
      // connections, and any other position (in practice 2) opens advanced settings.
      if (pos == 0) {
         Intent intent = new Intent(MyICPreferencesActivity.this, UserPrefActivity.class);
         startActivity(intent);
      } else if (pos == 1) {
         Intent intent = new Intent(MyICPreferencesActivity.this, ConnectionPrefActivity.class);
         startActivity(intent);
      } else {
         Intent intent = new Intent(MyICPreferencesActivity.this, AdvancedPrefActivity.class);
         startActivity(intent);
      }
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // The up arrow enabled in onCreate arrives as android.R.id.home and just closes this screen.
      if (item.getItemId() == android.R.id.home) {
         finish();
         return true;
      }
      return super.onOptionsItemSelected(item);
   }

}
