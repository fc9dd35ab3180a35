package com.lorrero.myicm.gui.activities.preference;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.gui.activities.AbstractMyICActivity;

/**
 * @ingroup gui_preferences The Activity presenting the advanced preferences (logs, analytics, proximity sensor, certificates and the device id), held by
 * AdvancedPrefFragment, which registers and shows its dialogs through this host.
 */
public class AdvancedPrefActivity extends AbstractMyICActivity {

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.advanced_pref_activity_layout);
      setTitle(R.string.menu_advanced_settings);

      Toolbar toolbar = findViewById(R.id.tool_bar);
      setSupportActionBar(toolbar);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Up closes the screen, back to the preference menu.
      if (item.getItemId() == android.R.id.home) {
         finish();
         return true;
      }
      return super.onOptionsItemSelected(item);
   }
}
