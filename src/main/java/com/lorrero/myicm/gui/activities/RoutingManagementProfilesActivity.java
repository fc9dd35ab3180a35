/*
 * Shows the user's call-routing profiles and destinations in a list, lets them pick a profile or
 * customise destinations, and sends the choice to the routing manager. onCreate loads the
 * profiles, builds the list adapter, wires the OK and Cancel buttons and registers a listener so
 * server-side changes rebuild the list. OK runs applyChanges: with a profile selected it goes
 * through saveSelectedProfile and updateProfile; otherwise saveDestinations saves the edited
 * routes and then applyDestinationUpdates sends per-device mute changes. Each asynchronous
 * callback returns to the UI thread through runOnUiThreadIfAlive before it closes progress dialogs
 * or shows a registered error or desync dialog.
 */
package com.lorrero.myicm.gui.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.lorrero.ice_ws.services.icsroutingmanagement.Destination;
import com.lorrero.ice_ws.services.icsroutingmanagement.PresentationRoute;
import com.lorrero.ice_ws.types.DestinationType;
import com.lorrero.ice_ws.types.ForwardType;
import com.lorrero.ice_ws.types.ResultCode;
import com.lorrero.ice_ws.types.UserType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.proxy.routingmanagement.InternalDestination;
import com.lorrero.ics_frk.proxy.routingmanagement.InternalProfile;
import com.lorrero.ics_frk.proxy.routingmanagement.RoutingProfileService;
import com.lorrero.myic.opentouch.GoogleAnalyticsLogger;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;
import com.lorrero.myicm.gui.activities.camera.CameraScanActivity;
import com.lorrero.myicm.gui.adapters.reachability.RoutingManagementProfileListAdapter;

import app.logging.LoggerHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * Screen state lives in routingManager and destinationAdapter plus the fields below; profiles and
 * selectedProfile are replaced whenever the list is rebuilt.
 */
public class RoutingManagementProfilesActivity extends RoutingManagementBaseActivity {

    private static final String TAG = "RoutingManagementProfilesActivity";
    /**
     * Created with the activity, so posted runnables run on the main thread after the current UI
     * work finishes.
     */
    private Handler handler = new Handler();
    /**
     * Profile list as last returned by getLoadedProfiles; indices from findSelectedIndex refer to
     * this list, so it must be reloaded before the adapter is rebuilt.
     */
    private List<InternalProfile> profiles;
    /**
     * Profile currently chosen in the list, or null; deleteSelectedProfile acts on it and
     * setSelectedProfile keeps canDeleteProfile in step with it.
     */
    private InternalProfile selectedProfile;
    /**
     * Assigned only by showLoadingDialog, so dismissLoadingDialog must not run before a show call.
     */
    private ProgressDialog loadingDialog;
    /**
     * Assigned only by showDeleteProgress, which deleteSelectedProfile calls before any callback
     * can call dismissDeleteProgress.
     */
    private ProgressDialog deleteProgressDialog;
    /**
     * Kept so onDestroy can pass the same instance to removePresentationRoute.
     */
    private RoutingProfileService.RouteUpdateListener profileListener;
    /**
     * Drives the visibility of the delete menu item in onPrepareOptionsMenu.
     */
    private boolean canDeleteProfile = false;
    private static final int NO_SELECTION = -1;
    /**
     * Bundle keys written by saveState and read back by restoreState.
     */
    private static final String FORWARD_TYPE_KEY = "forward_type";
    private static final String PRESENTATION_TYPES_KEY = "presentation_types";
    private static final String FORWARD_TYPES_KEY = "forward_types";
    private static final String USER_CHANGED_KEY = "user_changed";
    /**
     * Ids under which initBeforeCreate registers dialog builders; showRegisteredDialog looks them
     * up by these values.
     */
    private static final int DIALOG_APPLY_ERROR = 692;
    private static final int DIALOG_PROFILES_ERROR = 689;
    private static final int DIALOG_DELETE_ERROR = 13_06_19_89;
    private static final int DIALOG_DELETE_PROFILE = 694;
    private static final int DIALOG_DESYNC = 693;
    private static final int DIALOG_PERMISSION = 695;
    /**
     * Counts down once per mute request sent by applyDestinationUpdates; a new latch is made for
     * each save.
     */
    private CountDownLatch destinationLatch;
    /**
     * Set by any failed mute request and read after the latch opens to pick between the error
     * dialog and finishing.
     */
    private boolean destinationError;

    private void startCameraScan() {
        Intent intent = new Intent(this, CameraScanActivity.class);
        startActivity(intent);
    }

    /**
     * Registers the dialog builders before the activity is created, so every later
     * showRegisteredDialog call finds its id. The desync, delete-confirmation and permission
     * builders return false from isCancelable.
     */
    @Override
    protected void initBeforeCreate() {
        super.initBeforeCreate();

        registerDialog(DIALOG_APPLY_ERROR, new MyICDialogBuilder(R.string.routingmanagment_title, R.string.routingmanagement_programmation_error_apply_profile_error));
        registerDialog(DIALOG_PROFILES_ERROR, new MyICDialogBuilder(R.string.routingmanagment_title, R.string.routingmanagement_profiles_error));
        registerDialog(DIALOG_DELETE_ERROR, new MyICDialogBuilder(R.string.routingmanagment_title, R.string.rountingmanagement_deletion_failed));
        registerDialog(DIALOG_DESYNC, new IDialogBuilder() {
            @Override
            public Dialog createDialog(AlertDialog.Builder builder) {
                return buildDesyncDialog(builder);
            }

            @Override
            public boolean isCancelable() {
                return false;
            }
        });
        registerDialog(DIALOG_DELETE_PROFILE, new IDialogBuilder() {
            @Override
            public Dialog createDialog(AlertDialog.Builder builder) {
                return buildDeleteDialog(builder);
            }

            @Override
            public boolean isCancelable() {
                return false;
            }
        });
        registerDialog(DIALOG_PERMISSION, new IDialogBuilder() {
            @Override
            public Dialog createDialog(AlertDialog.Builder builder) {
                return buildPermissionDialog(builder);
            }

            @Override
            public boolean isCancelable() {
                return false;
            }

        });

    }

    /**
     * Order matters: routingManager must be set before loadProfiles, the adapter must exist before
     * handleIntent forwards a scanned number to it, and the listener is registered only after the
     * list is built. A fresh start (no saved state) also asks the manager to refresh its profiles;
     * a re-creation keeps them and lets onRestoreInstanceState restore the user's edits.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.routingmanagment_title));
        setContentView(R.layout.routingmanagement_profilelist_activity);
        routingManager = MyIcContext.getInfrastructure().getRoutingManagement();
        loadProfiles();
        createAndSetListAdapter();
        setupButtons();
        registerProfileListener();
        handleIntent(getIntent());
        LoggerHolder.getLogger().info(TAG, "savedInstanceState = " + savedInstanceState);
        if (savedInstanceState == null) {
            resetProfileSession();
        }
        Toolbar toolBar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        LoggerHolder.getLogger().debug(TAG, ">onCreateOptionsMenu");
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.routing_management_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Until the adapter exists, the menu keeps its default items. Delete and create are controlled
     * only for ICM users or users with routing profiles enabled: delete follows canDeleteProfile
     * and create follows whether PC routing is available. The QR scan item shows only when the
     * adapter has an "other" destination.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (destinationAdapter == null) {
            return super.onPrepareOptionsMenu(menu);
        }
        if (getInfrastructure().getUser().getUserType() == UserType.ICM || getInfrastructure().getUser().isRoutingProfileEnabled()) {
            menu.findItem(R.id.menu_delete_profile).setVisible(canDeleteProfile);
            menu.findItem(R.id.menu_create_profile).setVisible(destinationAdapter.isPcRoutingAvailable());
        }
        menu.findItem(R.id.menu_scan_qrcode).setVisible(destinationAdapter.findOtherDestination() != null);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Unregisters the update listener so the routing manager stops calling into a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        if (profileListener != null && routingManager != null) {
            routingManager.removePresentationRoute(profileListener);
        }
        super.onDestroy();
    }

    /**
     * Acts only on the scanned-number action carrying a "number" extra. If the adapter accepts the
     * number, applyChanges runs 100 ms later through the handler and the edit is logged with the
     * intent's OPERATION extra. If it refuses, the desync dialog is shown instead.
     */
    private void handleIntent(Intent newIntent) {
        if ("act_myic2_routing_scanned".equals(newIntent.getAction()) && newIntent.hasExtra("number")) {
            String scannedNumber = newIntent.getStringExtra("number");
            if (destinationAdapter.onNfcScanned(scannedNumber, getMyICApplication().getNfcAndQRCodeSwitchHelper())) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        applyChanges();
                        GoogleAnalyticsLogger.sendEditRouting(getIntent().getStringExtra("OPERATION"));
                    }
                }, 100);
            } else {
                showDesyncDialog();
            }
        }
    }

    /**
     * Sets edit rights from configuration and user type. Example: with routing management allowed
     * and a non-ICM user, canEdit is true. canCustom is then true only when routing profiles are
     * enabled. The adapter is made once and then reused on each refresh.
     */
    private void createAndSetListAdapter() {

        LoggerHolder.getLogger().debug(TAG, ">createAndSetListAdapter");
        boolean canManageRoutingMode = !MyIcContext.getConfiguration().getClientManagementConfig().isNoRouting();
        boolean isICM = getInfrastructure().getUser().getUserType() == UserType.ICM;
        boolean canEdit = isICM || canManageRoutingMode;
        boolean canCustom = !canManageRoutingMode || isICM || getInfrastructure().getUser().isRoutingProfileEnabled();
        if (destinationAdapter == null) {
            destinationAdapter = new RoutingManagementProfileListAdapter(this, routingManager, canCustom, canEdit, new RoutingManagementProfileListAdapter.ProfileSelectionListener() {
                @Override
                public void onProfileSelected(InternalProfile selectedProfile) {
                    if (selectedProfile != null) {
                        LoggerHolder.getLogger().debug(TAG, "Profile " + selectedProfile.getName() + " clicked");
                    } else {
                        LoggerHolder.getLogger().debug(TAG, "A Profile was unclicked");
                    }
                    setSelectedProfile(selectedProfile);
                }
            });
        }
        // Non-ICM users, or ICM users with no current profile found in the list, see the manager's
        // customised forward and presentation destinations. An ICM user whose current profile id
        // matches an entry sees that profile applied and selected.
        if (findSelectedIndex() == NO_SELECTION || !isICM) {
            destinationAdapter.setCustomizedRoutes(this.routingManager.getForwardDestinations(true), routingManager.getPresentationDestinations(true), this.routingManager.getForwardType());
        } else {
            InternalProfile activeProfile = getProfileAt(findSelectedIndex());
            destinationAdapter.applyProfile(activeProfile);
            setSelectedProfile(activeProfile);
        }
        ListView listView = findViewById(android.R.id.list);
        // The adapter is attached only once; later refreshes change its content in place.
        if (listView.getAdapter() == null) {
            listView.setAdapter(destinationAdapter);
        }
    }

    private Dialog buildPermissionDialog(AlertDialog.Builder builder) {
        builder.setTitle(R.string.permission_camera_needed);
        builder.setPositiveButton(R.string.ok, null);
        return builder.create();
    }

    /**
     * Builds the delete confirmation; only the positive button starts deletion, and the negative
     * one just closes.
     */
    private Dialog buildDeleteDialog(AlertDialog.Builder builder) {
        builder.setTitle(R.string.menu_delete_profile);
        builder.setMessage(getString(R.string.delete_profile_message));
        builder.setPositiveButton(R.string.yes, (dialog, which) -> onDeleteConfirmed(dialog, which));
        builder.setNegativeButton(R.string.no, null);
        return builder.create();
    }

    /**
     * Confirming the desync message reloads profiles from the server, so the list matches the
     * server state again.
     */
    private Dialog buildDesyncDialog(AlertDialog.Builder builder) {
        builder.setTitle(R.string.routingmanagment_title);
        builder.setMessage(getString(R.string.routingmanagement_profiles_desynchronized));
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                refreshProfilesFromServer();
            }
        });
        return builder.create();
    }

    /**
     * Does nothing without a selected profile. The id is captured before the call because
     * setSelectedProfile(null) clears selectedProfile on success. An unknown-profile error means
     * the local list is stale and shows the desync dialog; other errors show the deletion-failed
     * dialog.
     */
    private void deleteSelectedProfile() {
        if (selectedProfile == null) {
            LoggerHolder.getLogger().warn(TAG, "m_profileToDelete> profile is NULL");
            return;
        }
        showDeleteProgress();
        String selectedProfileId = selectedProfile.getId();
        routingManager.renameProfile(selectedProfileId, new RoutingProfileService.ProfileCallback() {
            @Override
            public void onError(ResultCode code) {
                runOnUiThreadIfAlive(new Runnable() {

                    @Override
                    public void run() {
                        dismissDeleteProgress();
                        if (code == ResultCode.ERROR_UNKNOWN_PROFILE) {
                            showDesyncDialog();
                        } else {
                            showRegisteredDialog(DIALOG_DELETE_ERROR);
                        }
                    }
                });
            }

            // If the removed profile was the active one, the first profile in the list is applied
            // with finish disabled, so the screen stays open and refreshes afterward. Otherwise
            // the list is simply rebuilt.
            @Override
            public void onSuccess() {
                GoogleAnalyticsLogger.sendDeleteRouting();
                runOnUiThreadIfAlive(new Runnable() {

                    @Override
                    public void run() {
                        dismissDeleteProgress();
                        setSelectedProfile(null);
                        String activeProfileId = routingManager.getCurrentProfileId();
                        if (activeProfileId != null && activeProfileId.equals(selectedProfileId)) {
                            updateProfile(profiles.get(0), null, false);
                        } else {
                            refreshAfterProfilesUpdate();
                        }
                    }
                });
            }
        });
    }

    /**
     * Guards against dismissing a dialog that is already gone.
     */
    private void dismissDeleteProgress() {
        if (deleteProgressDialog.isShowing()) {
            deleteProgressDialog.dismiss();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showDesyncDialog() {
        showRegisteredDialog(DIALOG_DESYNC);
    }

    private void showDeleteProgress() {
        // Indeterminate progress shown for the whole delete request.
        deleteProgressDialog = ProgressDialog.show(this, getString(R.string.wait_progress_dialog_message), getString(R.string.routingmanagement_deletion_in_progress), true);
    }

    private void showLoadingDialog() {
        loadingDialog = ProgressDialog.show(this, getString(R.string.wait_progress_dialog_message), getString(R.string.routingmanagement_profiles_wait), true);
    }

    /**
     * Returns the position of the profile whose id equals getCurrentProfileId, or -1
     * (NO_SELECTION) when that name is null or no id matches.
     */
    private int findSelectedIndex() {
        String activeProfileId = routingManager.getCurrentProfileId();
        if (activeProfileId == null) {
            return -1;
        }
        int i = 0;
        for (InternalProfile profile : profiles) {
            if (profile.getId().equals(activeProfileId)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * A null id, as saved when no forward type was set, keeps the adapter's current forward type;
     * otherwise the name is resolved with ForwardType.valueOf.
     */
    private ForwardType parseForwardType(String forwardTypeId) {
        return forwardTypeId != null ? ForwardType.valueOf(forwardTypeId) : destinationAdapter.getForwardType();
    }

    private InternalProfile getProfileAt(int index) {
        return profiles.get(index);
    }

    /**
     * Replaces the cached list; callers rebuild the adapter afterward so indices stay consistent.
     */
    private void loadProfiles() {
        profiles = routingManager.getLoadedProfiles();
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        deleteSelectedProfile();
    }

    private void showPermissionDeniedDialog() {
        showRegisteredDialog(DIALOG_PERMISSION);
    }

    /**
     * Deletion is allowed only for profiles whose id, parsed as a decimal integer, is 10 or more.
     * For example "3" gives false and "12" gives true; null always gives false. The menu is
     * invalidated so the delete item's visibility follows.
     */
    private void setSelectedProfile(InternalProfile profile) {
        canDeleteProfile = profile != null && Integer.parseInt(profile.getId()) >= 10;
        this.selectedProfile = profile;
        invalidateOptionsMenu();
    }

    /**
     * OK validates and saves, then logs a manual edit; Cancel closes without saving anything.
     */
    private void setupButtons() {

        Button okButton = (Button) findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                LoggerHolder.getLogger().debug(TAG, ">onClick Ok");
                applyChanges();
                GoogleAnalyticsLogger.sendEditRouting("Manual");
            }
        });
        Button cancelButton = (Button) findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                LoggerHolder.getLogger().debug(TAG, ">onClick Cancel");
                finish();
            }
        });
    }

    /**
     * Route updates may come from a background thread, so the refresh is posted to the handler and
     * runs on the main thread.
     */
    private void registerProfileListener() {

        profileListener = new RoutingProfileService.RouteUpdateListener() {
            @Override
            public void onStatusUpdate() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        refreshAfterProfilesUpdate();
                    }
                });
            }
        };
        routingManager.addPresentationRoute(profileListener);
    }

    /**
     * Picks out destinations that have a profile for their device and whose isNameTaken result
     * differs from their isMuted flag. Each is then sent through activateProfile with its isMuted
     * value. The latch is sized to that count, so with zero changes await returns at once and the
     * screen finishes. Any failure or an interrupt shows dialog 691 instead.
     */
    private void applyDestinationUpdates(List<InternalDestination> destinations) {
        List<InternalDestination> destToDnd = new ArrayList<InternalDestination>();
        for (InternalDestination destination : destinations) {
            if (routingManager.hasProfile(destination.getDeviceId())) {
                boolean updated = routingManager.isNameTaken(destination.getDeviceId());
                if (updated != destination.isMuted()) {
                    destToDnd.add(destination);
                }
            }
        }
        destinationLatch = new CountDownLatch(destToDnd.size());
        destinationError = false;
        for (InternalDestination toDnd : destToDnd) {
            routingManager.activateProfile(toDnd.getDeviceId(), toDnd.isMuted(), new RoutingProfileService.RequestCallback() {
                @Override
                public void onFailure() {
                    destinationError = true;
                    destinationLatch.countDown();
                }

                @Override
                public void onSuccess() {
                    destinationLatch.countDown();
                }
            });
        }
        try {
            // Waits until every pending mute change has been answered
            destinationLatch.await();
            // UI work is sent back through runOnUiThreadIfAlive because this method runs on the
            // thread that called onSuccess.
            runOnUiThreadIfAlive(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    if (destinationError) {
                        showRegisteredDialog(691);
                    } else {
                        finish();
                    }
                }
            });
        } catch (InterruptedException e) {
            runOnUiThreadIfAlive(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    showRegisteredDialog(691);
                }
            });
        }

    }

    private void requestCameraPermission() {
        requestPermissionWithFallback(Manifest.permission.CAMERA, () -> startCameraScan(), () -> showPermissionDeniedDialog());
    }

    /**
     * Copies the acceptable flag from the first route in profileData onto each destination of the
     * same type. For example, a destination typed like a route that reports acceptable false
     * becomes false. If several routes share a type, the last one wins. A null profileData leaves
     * the list unchanged.
     */
    public static void updateDestinationIds(List<InternalDestination> destList, Vector<PresentationRoute> profileData) {
        if (profileData != null) {
            List<Destination> routes = profileData.get(0).getDestinations();
            for (InternalDestination dest : destList) {
                for (int i = 0; i < routes.size(); i++) {
                    if (dest.getType().equals(routes.get(i).getType())) {
                        dest.setAcceptable(routes.get(i).getAcceptable());
                    }
                }
            }
        }
    }

    /**
     * Takes the adapter's presentation and forward lists and forward type before showing progress,
     * so the save and the later mute pass use the same lists. Acceptable flags are updated from
     * profile data before saveProfile is called. Errors show the route error for the invalid type,
     * a cancel shows the desync dialog, and success moves on to the mute pass.
     */
    private void saveDestinations() {
        final List<InternalDestination> newPresDestinations = destinationAdapter.getPresentationDestinations();
        final List<InternalDestination> forwardDestinations = destinationAdapter.getForwardDestinations();
        final ForwardType forward = destinationAdapter.getForwardType();
        showProgressDialog();
        RoutingProfileService.DestinationUpdateCallback listener = new RoutingProfileService.DestinationUpdateCallback() {

            @Override
            public void onError(ResultCode resultCode, DestinationType invalidType) {
                runOnUiThreadIfAlive(new Runnable() {

                    @Override
                    public void run() {
                        dismissProgressDialog();
                        displaySetRouteErrorDialog(resultCode, invalidType);
                    }
                });
            }

            @Override
            public void onCancel() {
                runOnUiThreadIfAlive(new Runnable() {

                    @Override
                    public void run() {
                        dismissProgressDialog();
                        showDesyncDialog();
                    }
                });
            }

            @Override
            public void onSuccess() {
                applyDestinationUpdates(newPresDestinations);
            }
        };
        updateDestinationIds(newPresDestinations, routingManager.getProfileData());
        routingManager.saveProfile(newPresDestinations, forwardDestinations, forward, listener);
    }

    /**
     * The "other" number is sent only when the selected profile has a selected acceptable
     * destination of type OTHER; otherwise null goes with the update. If no profile is found, the
     * adapter and server are assumed out of step and the desync dialog appears. A successful
     * update closes the screen.
     */
    private void saveSelectedProfile() {
        final InternalProfile selected = destinationAdapter.findSelectedProfile();
        if (selected != null) {
            String otherNumber = null;
            List<InternalDestination> acceptableDestinations = selected.getAcceptablePresentationDestinations();
            for (InternalDestination acceptable : acceptableDestinations) {
                if (acceptable.isSelected() && acceptable.getType().equals(DestinationType.OTHER.toString())) {
                    otherNumber = destinationAdapter.getOtherPresentationNumber();
                    break;
                }
            }
            updateDestinationIds(destinationAdapter.findSelectedProfile().getPresentationRoute(), routingManager.getProfileData());
            updateProfile(destinationAdapter.findSelectedProfile(), otherNumber, true);
        } else {
            showDesyncDialog();
        }

    }

    /**
     * Invalid input stops here with nothing sent. Otherwise the path depends on whether the user
     * picked a whole profile or edited single destinations.
     */
    private void applyChanges() {

        if (!validateRoutingInput()) {
            return;
        }

        if (destinationAdapter.isProfileSelected()) {
            saveSelectedProfile();
        } else {
            saveDestinations();
        }
    }

    /**
     * finishOnSuccessInput picks the outcome on success: true closes the screen, as after OK, and
     * false keeps it open and rebuilds the list, as after deleting the active profile. An
     * unknown-profile error or a cancel shows the desync dialog; any other error shows the
     * apply-error dialog.
     */
    private void updateProfile(final InternalProfile selected, String otherNumber, final boolean finishOnSuccessInput) {
        showProgressDialog();
        routingManager.updateProfile(selected, otherNumber, new RoutingProfileService.DestinationUpdateCallback() {

            @Override
            public void onError(ResultCode resultCode, DestinationType invalidType) {
                runOnUiThreadIfAlive(new Runnable() {

                    @Override
                    public void run() {
                        dismissProgressDialog();
                        if (resultCode == ResultCode.ERROR_UNKNOWN_PROFILE) {
                            showDesyncDialog();
                        } else {
                            showRegisteredDialog(DIALOG_APPLY_ERROR);
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                runOnUiThreadIfAlive(new Runnable() {

                    @Override
                    public void run() {
                        dismissProgressDialog();
                        showDesyncDialog();
                    }
                });
            }

            @Override
            public void onSuccess() {
                runOnUiThreadIfAlive(new Runnable() {

                    @Override
                    public void run() {
                        dismissProgressDialog();
                        if (finishOnSuccessInput) {
                            finish();
                        } else {
                            refreshAfterProfilesUpdate();
                        }
                    }
                });
            }
        });
    }

    /**
     * Reloads profiles before rebuilding the adapter, because createAndSetListAdapter looks up the
     * current profile by index in this list.
     */
    private void refreshAfterProfilesUpdate() {
        LoggerHolder.getLogger().debug(TAG, "refreshGuiAfterProfilesUpdate");
        loadProfiles();
        createAndSetListAdapter();
        invalidateOptionsMenu();
    }

    /**
     * Does nothing if the key is absent. Destinations whose type has no saved entry become
     * unselected, so types added since the save start cleared.
     */
    private void restoreDestinationFlags(List<InternalDestination> destinations, String key, Bundle state) {
        Serializable serializable = state.getSerializable(key);
        if (serializable != null) {
            HashMap<String, Boolean> selections = (HashMap<String, Boolean>) serializable;
            for (InternalDestination destination : destinations) {
                Boolean selected = selections.get(destination.getType());
                destination.setSelected((selected == null) ? false : selected.booleanValue());
            }
        }
    }

    /**
     * Runs after onCreate has built the adapter. It reapplies the saved selection flags and
     * forward type onto the adapter's current lists, then restores the user-changed flag so
     * unsaved edits survive re-creation.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        LoggerHolder.getLogger().info(TAG, "Restoring current saved state");
        List<InternalDestination> updatedPres = destinationAdapter.getPresentationDestinations();
        restoreDestinationFlags(updatedPres, PRESENTATION_TYPES_KEY, savedInstanceState);
        List<InternalDestination> updatedForward = destinationAdapter.getForwardDestinations();
        restoreDestinationFlags(updatedForward, FORWARD_TYPES_KEY, savedInstanceState);
        destinationAdapter.setCustomizedRoutes(updatedPres, updatedForward, parseForwardType(savedInstanceState.getString(FORWARD_TYPE_KEY)));
        boolean userChanges = savedInstanceState.getBoolean(USER_CHANGED_KEY);
        destinationAdapter.setUserChanged(userChanges);
        LoggerHolder.getLogger().info(TAG, "Current state was restored successfully");
    }

    private void resetProfileSession() {
        routingManager.refreshProfiles();
    }

    /**
     * Shows the loading dialog for the whole resetProfile request. Success rebuilds the list, an
     * error shows the profiles-error dialog, and a cancel only closes the dialog.
     */
    private void refreshProfilesFromServer() {
        showLoadingDialog();
        MyIcContext.getInfrastructure().getRoutingManagement().resetProfile(new RoutingProfileService.DestinationUpdateCallback() {

            @Override
            public void onSuccess() {
                LoggerHolder.getLogger().debug(TAG, "Profiles refreshed successfully");
                runOnUiThreadIfAlive(new Runnable() {

                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        refreshAfterProfilesUpdate();
                    }
                });
            }

            @Override
            public void onError(ResultCode code, DestinationType type) {
                LoggerHolder.getLogger().error(TAG, "Error while refreshing Profiles");
                runOnUiThreadIfAlive(new Runnable() {

                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        showRegisteredDialog(DIALOG_PROFILES_ERROR);
                    }
                });
            }

            @Override
            public void onCancel() {
                LoggerHolder.getLogger().error(TAG, "Error while refreshing Profiles : profile content desynchronized");
                runOnUiThreadIfAlive(new Runnable() {

                    @Override
                    public void run() {
                        dismissLoadingDialog();
                    }
                });
            }
        });
    }

    /**
     * Starts the asynchronous server refresh and then calls reset on the routing management right
     * away, without waiting for the refresh to finish.
     */
    private void refreshAndSync() {
        refreshProfilesFromServer();
        syncProfilesWithServer();
    }

    private void syncProfilesWithServer() {
        MyIcContext.getInfrastructure().getRoutingManagement().reset();
    }

    /**
     * Records each destination's selected flag keyed by its type; two destinations of the same
     * type keep only the last flag.
     */
    private void saveDestinationFlags(List<InternalDestination> destinations, String key, Bundle out) {
        HashMap<String, Boolean> flags = new HashMap<>();
        for (InternalDestination dest : destinations) {
            flags.put(dest.getType(), dest.isSelected());
        }
        out.putSerializable(key, flags);
    }

    /**
     * Stores only what restoreState reads back: the forward type name (null if none), the per-type
     * selection flags of both lists, and whether the user changed anything.
     */
    private void saveState(Bundle outState) {
        ForwardType forwardType = destinationAdapter.getForwardType();
        List<InternalDestination> presentations = destinationAdapter.getPresentationDestinations();
        List<InternalDestination> forwards = destinationAdapter.getForwardDestinations();
        outState.putString(FORWARD_TYPE_KEY, forwardType == null ? null : forwardType.getName());
        saveDestinationFlags(presentations, PRESENTATION_TYPES_KEY, outState);
        saveDestinationFlags(forwards, FORWARD_TYPES_KEY, outState);
        boolean userChanges = destinationAdapter.hasUserChanges();
        outState.putBoolean(USER_CHANGED_KEY, userChanges);
    }

    /**
     * Refresh reloads and resets from the server, create opens the profile creation screen, delete
     * asks for confirmation first, and scan asks for camera permission before opening the scanner.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LoggerHolder.getLogger().info(TAG, ">onOptionsItemSelected");
        if (item.getItemId() == R.id.menu_refresh_profiles) {
            refreshAndSync();
            return true;
        } else if (item.getItemId() == R.id.menu_create_profile) {
            startActivity(new Intent(this, RoutingManagementCreateProfileActivity.class));
            return true;
        } else if (item.getItemId() == R.id.menu_delete_profile) {
            showRegisteredDialog(DIALOG_DELETE_PROFILE);
            return true;
        } else if (item.getItemId() == R.id.menu_scan_qrcode) {
            requestCameraPermission();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreState(savedInstanceState);
    }

    /**
     * A scan result delivered to the running activity is handled the same way as one that started
     * it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * The superclass saves first, then the routing edits are added to the same bundle.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState);
        LoggerHolder.getLogger().debug(TAG, "onSaveInstanceState");
    }
}
