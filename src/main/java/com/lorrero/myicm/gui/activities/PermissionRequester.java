/*
 * Requests a fixed set of runtime permissions one at a time and runs a callback once all of them
 * are granted. checkAllPermissions starts the cycle. hasAllPermissions gathers every missing
 * permission into the sorted pendingPermissions set, and requestNextPermission launches the system
 * request for the first one. Each result re-enters requestNextPermission until the set is empty.
 * It then either runs onAllGranted or shows a dialog that leads to the app settings page, and
 * returning from that page calls checkAllPermissions again. The constructor registers both
 * activity result launchers, so the object must be built before the activity reaches the STARTED
 * state.
 */
package com.lorrero.myicm.gui.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;

import app.call.ApplicationData;
import app.logging.LoggerHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class PermissionRequester {
    private static final String TAG = "PermissionRequester";
    
    private static final int PERMISSION_REQUEST_CODE = 5;
    
    private final AbstractMyICActivity activity;
    private String currentPermission;
    /**
     * The set is sorted, so missing permissions are requested in alphabetical order of their
     * names. pollFirst removes each one as it is requested.
     */
    TreeSet<String> pendingPermissions = new TreeSet<>();
    ApplicationData applicationData;
    /**
     * Loaded from application data. It lists permissions already refused once while a rationale
     * was offered, and a later refusal of any of them goes to the settings dialog.
     */
    List<String>  requestedPermissions ;
    Runnable onAllGranted;
    
    
    /**
     * Keys are the permissions checked. Values hold an optional message resource, which only the
     * microphone permission has.
     */
    private Map<String, Integer> requiredPermissions; 
    
    ActivityResultLauncher<String> permissionLauncher;
    
    ActivityResultLauncher<Intent> settingsLauncher;
    
    
    public PermissionRequester(AbstractMyICActivity activity, Runnable runnable) {
        this.applicationData = MyIcContext.getConfiguration().getApplicationData();
        requestedPermissions = applicationData.getRequestedPermissions();
        LoggerHolder.getLogger().error(TAG, "new PermissionRequester()");
        onAllGranted = runnable;
        this.activity = activity;
        // Returning from the settings page calls onSettingsResult, which starts a fresh
        // checkAllPermissions.
        settingsLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onSettingsResult(result));
        permissionLauncher = registerPermissionLauncher();
        //PERMISSION DIALOG
        registerPermissionDialog();

        initRequiredPermissions();
    }
    
    
    
    private void initRequiredPermissions() {
        requiredPermissions = new HashMap<>();
        requiredPermissions.put(Manifest.permission.READ_CONTACTS, null);
        requiredPermissions.put(Manifest.permission.WRITE_CONTACTS,null);
        requiredPermissions.put(Manifest.permission.READ_PHONE_STATE, null);
        requiredPermissions.put(Manifest.permission.CALL_PHONE,null);
        requiredPermissions.put(Manifest.permission.RECORD_AUDIO,R.string.permission_microphone_needed);
        requiredPermissions.put(Manifest.permission.ANSWER_PHONE_CALLS,null);
    }

    private void onSettingsResult(ActivityResult x) {
        LoggerHolder.getLogger().error(TAG, "!!! On DIALOG CALLBACK ()");
        checkAllPermissions();
    }

    private void onPermissionResult(Boolean x) {
        // Trace for a refused READ_CONTACTS. If it is already in requestedPermissions, the
        // settings dialog opens, and the remaining pending permissions are not requested in this
        // pass. If a rationale is offered, it is recorded and the next permission is requested.
        // Otherwise the next permission is simply requested.
        if(!x) {
            if (requestedPermissions.contains(currentPermission)) {
                showPermissionDialog();
            } else if (activity.shouldShowRequestPermissionRationale(currentPermission)) {
                LoggerHolder.getLogger().info(TAG, "permissionRequestLauncher() -> shouldShowRequestPermissionRationale "+currentPermission);
                                
                // Saving the list back persists the refusal, so the next refusal of this
                // permission takes the first branch.
                requestedPermissions.add(currentPermission);
                applicationData.setRequestedPermissions(requestedPermissions);
                requestNextPermission();
            } else {
                LoggerHolder.getLogger().info(TAG, "permissionRequestLauncher() -> Simple "+currentPermission);
                requestNextPermission();
            }
        }else {
            LoggerHolder.getLogger().info(TAG, "permission granted() -> Simple "+currentPermission+" non granted "+pendingPermissions);
            requestNextPermission();
        }
        
    }

    private void openAppSettings(DialogInterface dialog, int id) {
        dialog.dismiss();
        // App settings page intent
        Intent intent = new Intent(
                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts(
                        "package",
                        activity.getPackageName(),
                        null));
        // The settings page is launched for a result, so leaving it triggers a full recheck.
        settingsLauncher.launch(intent);
    }
    
    private void showPermissionDialog() {
        activity.showRegisteredDialog(PERMISSION_REQUEST_CODE);
    }
    

    private ActivityResultLauncher<String> registerPermissionLauncher() {
        
       return activity.registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                x->onPermissionResult(x));
    }
   
    
    
    private void registerPermissionDialog() {
        activity.registerDialog(PERMISSION_REQUEST_CODE, new MyICDialogBuilder(
                R.string.config_error_dialog_title,
                R.string.permissions_not_granted,
                (dialog, id)->openAppSettings(dialog,id)));
    }
    
    private void requestNextPermission() {
        LoggerHolder.getLogger().info(TAG,"!!! requestNextPermission "+this);
        if(!pendingPermissions.isEmpty()) {
            requestPermission(pendingPermissions.pollFirst());
            return;
        }
        // An empty set does not mean success, because refused permissions were polled away, so the
        // platform is asked again. That call refills pendingPermissions with whatever is still
        // missing before the dialog appears.
        if(!hasAllPermissions()) {
           showPermissionDialog();
        }else {
            onAllGranted.run();
        }
    }

    private void requestPermission(String permission) {
        LoggerHolder.getLogger().info(TAG,"!!! requestPermission "+permission);
        // The launcher callback receives only a Boolean, so this field records which permission
        // the result belongs to.
        currentPermission = permission;
        permissionLauncher.launch(permission);
    }

    public void checkAllPermissions() {
        LoggerHolder.getLogger().error(TAG, "!!! checkAllPermissions "+this);
        // Exceptions from the check or from the callback are logged and swallowed; the flow then
        // stops without reaching onAllGranted.
        try {
            if(hasAllPermissions()) {
                onAllGranted.run();    
            }else {
               requestNextPermission();
            }    
        }catch(Exception e) {
            LoggerHolder.getLogger().error(TAG,e.getMessage(),e);       
        }
  }

    public boolean hasAllPermissions() {
        // Adds each missing permission to pendingPermissions, and being a set it gains no
        // duplicates. The method returns true only when the set is empty, so entries left from
        // earlier calls also count. For example, permissions granted in settings still sit in the
        // set, and they are requested again before success.
        for(String permission:requiredPermissions.keySet()) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this.activity,permission) != PackageManager.PERMISSION_GRANTED) {  
                pendingPermissions.add(permission);
            }
        }
        return pendingPermissions.isEmpty();
    }

    

}
