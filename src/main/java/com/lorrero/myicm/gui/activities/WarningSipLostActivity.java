/*
 * Warning screen that stays up until the user accepts it or the SIP phone reports connected. It
 * plays a bip on creation and on each new intent unless the NoAudio extra is true. It listens to
 * SIP connection events from onCreate until onDestroy. Accepting via the button or the back key,
 * or a reconnection, sets accepted. If the activity is destroyed without that flag, onDestroy
 * relaunches the screen silently.
 */
package com.lorrero.myicm.gui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.phone.AudioBipPlayer;

import app.logging.LoggerHolder;
import app.services.ConnectionListener;

public class WarningSipLostActivity extends AbstractMyICActivity {
    private static final String TAG = "WarningSipLostActivity";
    private static final String NO_AUDIO_EXTRA = "NoAudio";
    /**
     * Read in onDestroy to decide whether to relaunch. The accept button, the back key and
     * onConnected each set it.
     */
    private boolean accepted = false;
    
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       this.setContentView(R.layout.warning_sip_lost_activity_layout);
       Button mBtAccept = (Button) this.findViewById(R.id.acceptButton);
       mBtAccept.setOnClickListener(new View.OnClickListener() {           
           @Override
           public void onClick(View v) {
               onAccepted();
               
           }
       });
       handleIntentExtras(getIntent());       
       // Registered after the layout is set up; onDestroy unregisters the same listener instance.
       MyIcContext.getConfiguration().getSipPhone().listenTelephonyEvents(sipListener);
       
    }
    
    private ConnectionListener sipListener = new ConnectionListener() {
        
        @Override
        public void onMessage(String chat) {
            // Ignore
        }
        
        @Override
        public void onDisconnected() {
            // Ignore
        }
        
        @Override
        public void onConnected() {
            // A reconnection counts as acceptance, so the screen closes and is not shown again.
            accepted= true;
            finish();
            
        }
    };
    
    protected void onNewIntent(Intent intent) {
       super.onNewIntent(intent);
       handleIntentExtras(intent);
    };
 
    /**
     * Handle intent extras required
     */
    private void handleIntentExtras(Intent intent) {
        // A missing extra defaults to false, so the bip plays unless the sender set NoAudio to
        // true, as the relaunch in onDestroy does.
        if (!intent.getBooleanExtra(NO_AUDIO_EXTRA, false)) {
            AudioBipPlayer.playBipSound();
        }
    }

    private void onAccepted(){
        LoggerHolder.getLogger().info(TAG, "onAccepted");
        accepted = true;
        WarningSipLostActivity.this.finish();
    }
    
    @Override
    public void onBackPressed() {
        // Marked as accepted before the default back handling finishes the activity, so onDestroy
        // does not relaunch it.
        accepted = true;
        super.onBackPressed();

    }
    
    @Override
    protected void onDestroy() {      
        // Closed without being accepted: show the screen again, silently
        if(!accepted){
            Intent intent = new Intent("act_myic2_show_warning_sip_lost_screen");
            // NEW_TASK is needed to start an activity from onDestroy. With SINGLE_TOP, an instance
            // already on top receives onNewIntent instead of a second copy. The screen is kept out
            // of recents, the extra silences the bip, and setPackage keeps the implicit intent
            // inside the app. Any destruction without acceptance reaches this branch, including
            // destruction started by the system.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra(NO_AUDIO_EXTRA, true);
                intent.setPackage("com.lorrero.myic.opentouch");
                startActivity(intent);
            }
        // Unregisters the listener that onCreate registered, before the superclass teardown runs.
        MyIcContext.getConfiguration().getSipPhone().stopListenTelephonyEvents(sipListener);
        super.onDestroy();
     }

}
