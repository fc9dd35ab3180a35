/*
 * Hosts the user preference fragment that is declared in its layout and gives it a toolbar with an
 * up button. The fragment can only be looked up after setContentView has inflated it.
 * attachToActivity then lets the fragment register its volume-booster dialog with this activity.
 */
package com.lorrero.myicm.gui.activities.preference;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.logging.LoggerHolder;

import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.gui.activities.AbstractMyICActivity;

/**
 * @ingroup gui_preferences The Activity in charge of presenting MyIC user preferences.
 */
public class UserPrefActivity extends AbstractMyICActivity {

   private static final String LOG_TAG = "UserPrefActivity";

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.user_pref_activity_layout);
      setTitle(R.string.menu_user_pref);

      Toolbar toolbar = findViewById(R.id.tool_bar);

      // The fragment comes from the layout set just above, so this lookup must stay after
      // setContentView.
      UserPrefFragment prefFragment = (UserPrefFragment) getSupportFragmentManager().findFragmentById(R.id.im_fragment);

      // If the fragment is missing, the event is only logged and the screen still opens, but the
      // volume-booster dialog is never registered.
      if (prefFragment != null) {
         prefFragment.attachToActivity(this);
      } else {
         LoggerHolder.getLogger().info("UserPrefActivity", "Preference fragment not found!");
      }

      setSupportActionBar(toolbar);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {

      if (item.getItemId() == android.R.id.home) {
         finish();
         return true;
      }
      return super.onOptionsItemSelected(item);
   }

}
