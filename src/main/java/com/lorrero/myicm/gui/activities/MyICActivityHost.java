/*
 * Host contract for activity helpers. It covers formatted strings, dialogs registered, shown,
 * dismissed and removed by integer request code, and managed broadcast receivers. It also gives
 * lifecycle queries, access to the application and infrastructure contexts, UI-thread posting and
 * starting activities for a result.
 */
package com.lorrero.myicm.gui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lorrero.ics_frk.infrastructure.InfrastructureContext;
import com.lorrero.myic.opentouch.MyICApplication;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;

public interface  MyICActivityHost {

    String getFormattedString( int resId, String arg);

    void registerDialog( int requestCode, IDialogBuilder dialogBuilder);

    void showRegisteredDialog( int requestCode);

    IDialogBuilder getDialogBuilder( int requestCode);

    void unregisterManagedReceiver( BroadcastReceiver receiver);

    Context getContext();

    void dismissRegisteredDialog( int requestCode);

    boolean isFinishing();

    boolean isRunning();

    boolean isCreated();

    MyICApplication getMyICApplication();
    

    Intent registerManagedReceiver(
            BroadcastReceiver receiver,
            IntentFilter filter,
            int flags);


    InfrastructureContext getInfrastructure();


    void runOnUiThread(Runnable runnable);


    void startActivityForResult(Intent intent, int pickupCallActivity);


    void removeRegisteredDialog(int manageAssistant);
  
    
    
    
    
}
