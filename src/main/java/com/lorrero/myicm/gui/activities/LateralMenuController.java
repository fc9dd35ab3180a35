/*
 * Drives the Home screen's navigation drawer: it builds the list and its adapter, routes item
 * clicks, and keeps the action-bar toggle in step with the drawer. Most entries close the drawer
 * and start a screen. The supervision and hunting-group entries instead send a request through the
 * supervision proxy and show a blocking progress dialog. The proxy's completion listeners dismiss
 * that dialog on the UI thread, show a toast on failure and close the drawer. The constructor
 * looks up the drawer views at once, so the activity's layout must already be set. The host calls
 * closeDrawerIfOpen, onMenuItemSelected and syncDrawerState as UI events arrive, and release to
 * drop all listeners.
 */
package com.lorrero.myicm.gui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.provisioning.IClientManagementConfig;
import com.lorrero.ics_frk.provisioning.PBXtype;
import com.lorrero.ics_frk.proxy.supervision.SupervisionProxyApi;
import com.lorrero.myic.opentouch.MyICApplication;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.gui.activities.preference.MyICPreferencesActivity;
import com.lorrero.myicm.gui.adapters.reachability.LateralMenuAdapter;

import app.logging.LoggerHolder;

/**
 * Manages the lateral menu (drawer) interactions, state updates, and actions
 * triggered from the Home screen navigation panel.
 */
public class LateralMenuController {

    private static final String TAG = "LateralMenu"; //$NON-NLS-1$

    // ---------------------------------------------------------------------
    // FIELDS
    // ---------------------------------------------------------------------

    private final HomeActivity activity;

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private ListView drawerList;

    private LateralMenuAdapter menuAdapter;
    /**
     * Set only while a toggle waits for its completion callback; dismissProgress clears it again.
     */
    private ProgressDialog progressDialog;

    // Supervision-related
    private SupervisionProxyApi supervisionProxy;
    /**
     * Kept so that release can remove exactly these instances. On OXO nodes, or when no
     * supervision proxy exists, the proxy and both listeners stay null.
     */
    private SupervisionProxyApi.SupervisionListener supervisionListener;
    private SupervisionProxyApi.HuntingGroupListener huntingGroupListener;

    // ---------------------------------------------------------------------
    // CONSTRUCTOR
    // ---------------------------------------------------------------------

    public LateralMenuController(final HomeActivity activity) {
        this.activity = activity;
        // setupDrawer runs first, so drawerLayout is assigned before any supervision listener that
        // closes the drawer is registered.
        setupDrawer();
        loadSupervisionProxy();
    }

    /**
     * Opens the settings screen.
     */
    private void openSettings() {
        LoggerHolder.getLogger().info(TAG, "Start settings"); //$NON-NLS-1$
        final Intent intentSettings = new Intent(activity, MyICPreferencesActivity.class);
        activity.startActivity(intentSettings);
    }

    /**
     * Dismisses the progress dialog if it is displayed.
     */
    private void dismissProgress() {
        // The null check lets release and each completion callback call this even when no dialog
        // is showing. Clearing the field stops a second call from dismissing the same dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Toggles hunting group state.
     */
    private void toggleHuntingGroup() {
        LoggerHolder.getLogger().userAction("Home Activity; MENU USER Hunting group pressed"); //$NON-NLS-1$

        final IClientManagementConfig config =
                MyIcContext.getConfiguration().getClientManagementConfig();

        // loadSupervisionProxy never fetches a proxy on OXO nodes, so the entry is ignored there.
        if (config.isOxoNode()) {
            return;
        }

        LoggerHolder.getLogger().verbose(TAG, ">changeHuntingGroupState"); //$NON-NLS-1$

        if (supervisionProxy == null) {
            LoggerHolder.getLogger().warn(TAG, "Supervision Proxy is null"); //$NON-NLS-1$
            return;
        }

        // Flips the current state: a user holding the hunting-group role logs off, and any other
        // user logs in.
        if (supervisionProxy.hasHuntingGroupRole()) {
            supervisionProxy.logoffHuntingGroup();
        } else {
            supervisionProxy.loginHuntingGroup();
        }

        // The dialog is shown after the request is sent and stays up until
        // onHuntingGroupChangeFinished calls dismissProgress.
        showProgressDialog(
                activity.getString(R.string.hunting_group),
                activity.getString(R.string.hunting_group_programmation_wait));
    }

    /**
     * Toggles supervision state.
     */
    private void toggleSupervision() {
        LoggerHolder.getLogger().userAction("Home Activity; MENU USER Supervision pressed"); //$NON-NLS-1$

        final IClientManagementConfig config =
                MyIcContext.getConfiguration().getClientManagementConfig();

        if (config.isOxoNode()) {
            return;
        }

        LoggerHolder.getLogger().verbose(TAG, ">changeSupervisionState"); //$NON-NLS-1$

        if (supervisionProxy == null) {
            LoggerHolder.getLogger().warn(TAG, "Supervision Proxy is null"); //$NON-NLS-1$
            return;
        }

        // Same pattern as the hunting group: a supervised user logs off, and any other user logs
        // in to the group.
        if (supervisionProxy.isSupervisedRole()) {
            supervisionProxy.logoff();
        } else {
            supervisionProxy.loginGroup();
        }

        // Dismissed by onSupervisionChangeFinished once the proxy reports the outcome.
        showProgressDialog(
                activity.getString(R.string.Supervision),
                activity.getString(R.string.supervision_programmation_wait));
    }

    /**
     * Opens the "About" screen.
     */
    private void openAbout() {
        LoggerHolder.getLogger().info(TAG, "Display about activity"); //$NON-NLS-1$
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }

    /**
     * Opens the "Pick-up Call" screen.
     */
    private void openPickupCall() {
        LoggerHolder.getLogger().userAction("Home Activity; MENU PICKUP pressed"); //$NON-NLS-1$
        final Intent intentPickupCall = new Intent(activity, PickupCallActivity.class);
        activity.startActivity(intentPickupCall);
    }

    /**
     * Opens the call routing configuration for OXO mode.
     */
    private void openCallRouting() {
        LoggerHolder.getLogger().userAction("Home Activity; MENU CALL ROUTING pressed"); //$NON-NLS-1$

        final IClientManagementConfig config =
                MyIcContext.getConfiguration().getClientManagementConfig();

        // Only the OXO PBX type opens the routing screen. For any other type the press is logged
        // and nothing else happens.
        if (PBXtype.OXO_NODE.equals(config.getPbxType())) {
            LoggerHolder.getLogger().debug(TAG, "OXO mode"); //$NON-NLS-1$
            final Intent callRoutingIntent = new Intent(activity, OxoCallRoutingActivity.class);
            activity.startActivity(callRoutingIntent);
        }
    }

    /**
     * Opens the Greetings Settings screen if data-network access is available.
     */
    private void openGreetings() {
        LoggerHolder.getLogger().info(TAG, "HomeActivity; MENU GREETINGS pressed"); //$NON-NLS-1$

        final boolean isAvailable =
                MyIcContext.getConfiguration().getDataNetworkMonitor().isAvailable();

        // With no data network the screen is not opened. Instead a state-unavailable broadcast is
        // sent, and setPackage limits that implicit intent to the app's own package.
        if (isAvailable) {
            activity.startActivity(new Intent(activity, GreetingsSettingsActivity.class));
        } else {
            LoggerHolder.getLogger().warn(TAG, "Data network not available"); //$NON-NLS-1$
            final Intent warnIntent = new Intent("act_myic2_greetings_state_unavailable");
            warnIntent.setPackage("com.lorrero.myic.opentouch");
            activity.sendBroadcast(warnIntent);
        }
    }

    /**
     * Opens the IM Presence settings.
     */
    private void openImPresence() {
        LoggerHolder.getLogger().userAction("HomeActivity; MENU IM PRESENCE pressed"); //$NON-NLS-1$
        final Intent intentImPresence = new Intent(activity, ImPresenceActivity.class);
        activity.startActivity(intentImPresence);
    }

    /**
     * Opens the Manager Assistant (standard mode).
     */
    private void openManagerAssistant() {
        LoggerHolder.getLogger().userAction("Home Activity; MENU MANAGER ASSISTANT pressed"); //$NON-NLS-1$
        final Intent intentManagerAssistant =
                new Intent(activity, ManagerAssistantActivity.class);
        activity.startActivity(intentManagerAssistant);
    }

    /**
     * Opens the Manager Assistant (ICM mode).
     */
    private void openManagerAssistantIcm() {
        LoggerHolder.getLogger().userAction("Home Activity; MENU MANAGER ASSISTANT (ICM) pressed"); //$NON-NLS-1$
        final Intent intentManagerAssistantICM =
                new Intent(activity, ManagerAssistantICMActivity.class);
        activity.startActivity(intentManagerAssistantICM);
    }

    /**
     * Opens the Routing Management panel or configures routing by TUI.
     */
    private void openRoutingManagement() {
        LoggerHolder.getLogger().userAction("Home Activity; MENU ROUTING MANAGEMENT pressed"); //$NON-NLS-1$

        // There are three outcomes. With the data network up, the profiles screen opens. Without
        // it, a TUI routing call is placed, but only when the routing service is not active.
        // Otherwise only a warning is logged, and nothing opens.
        if (MyIcContext.getConfiguration().getDataNetworkMonitor().isAvailable()) {
            final Intent intent = new Intent(activity, RoutingManagementProfilesActivity.class);
            activity.startActivity(intent);
        } else if (!MyIcContext.getRoutingService().isActive()) {
            MyICApplication.instance().getMakeCallHelper().makeCallRoutingManagementTui(activity);
        } else {
            LoggerHolder.getLogger().warn(TAG, "Trying to configure routing by TUI but already in communication"); //$NON-NLS-1$
        }
    }

    /**
     * Opens the User Information screen.
     */
    private void openUserInformation() {
        LoggerHolder.getLogger().userAction("Home Activity; MENU USER INFORMATION pressed"); //$NON-NLS-1$
        activity.startActivity(new Intent(activity, UserInformationActivity.class));
    }

    /**
     * Terminates the application.
     */
    private void exitApp() {
        LoggerHolder.getLogger().userAction("Home Activity; MENU EXIT pressed"); //$NON-NLS-1$
        activity.exitApplicationUser();
    }

    /**
     * Initializes the drawer layout, list view, adapter, and item listener.
     */
    private void setupDrawer() {
        // Both casts assume the activity's current layout holds these views. If a lookup returns
        // null, the setAdapter call that follows fails.
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawerList = (ListView) activity.findViewById(R.id.left_drawer);

        menuAdapter = new LateralMenuAdapter(activity);
        drawerList.setAdapter(menuAdapter);

        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    final AdapterView<?> parent,
                    final View view,
                    final int position,
                    final long id) {

                // Supervision and hunting group entries toggle in place; other entries close the drawer first
                if (id == 2131886091L) {
                    toggleSupervision();
                } else if (id == 2131886417L) {
                    toggleHuntingGroup();
                } else {
                    // Closing the drawer first keeps it from staying open behind the newly started
                    // screen. The toggle entries leave it open until their completion listener
                    // closes it.
                    drawerLayout.closeDrawers();
                    handleMenuItemId(id);
                }
            }
        });

        // Both accessibility descriptions use the app name. Opening or closing the drawer
        // invalidates the options menu, so the activity rebuilds it for the new drawer state.
        drawerToggle = new ActionBarDrawerToggle(
                activity,
                drawerLayout,
                R.string.app_name,
                R.string.app_name) {

            @Override
            public void onDrawerOpened(View drawerView) {
                activity.invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                activity.invalidateOptionsMenu();
            }
        };

        // Adding the toggle as a drawer listener lets it follow open and close events; release
        // removes it again.
        drawerLayout.addDrawerListener(drawerToggle);
    }

    /**
     * Handles lateral menu selection based on menu item ID.
     */
    private void handleMenuItemId(final long id) {
        // Ids are the raw long ids supplied by the click listener. An id matching no branch does
        // nothing beyond the closeDrawers call made just before.
        if (id == 2131886578L) {
            openSettings();

        } else if (id == 2131886576L) {
            openAbout();

        } else if (id == 2131886577L) {
            exitApp();

        } else if (id == 2131886518L) {
            // The adapter decides the variant: while the manager assistant is active the ICM
            // screen opens, otherwise the standard one.
            if (menuAdapter.isManagerAssistantActive()) {
                openManagerAssistantIcm();
            } else {
                openManagerAssistant();
            }

        } else if (id == 2131886869L) {
            openRoutingManagement();

        } else if (id == 2131886195L) {
            openCallRouting();

        } else if (id == 2131886945L) {
            openUserInformation();

        } else if (id == 2131886724L) {
            openPickupCall();

        } else if (id == 2131886460L) {
            openImPresence();

        } else if (id == 2131886573L) {
            openGreetings();
        }
    }

    /**
     * Loads supervision and hunting group proxies and registers listeners.
     */
    private void loadSupervisionProxy() {
        final IClientManagementConfig config =
                MyIcContext.getConfiguration().getClientManagementConfig();

        // Returning here leaves the proxy and both listeners null; the toggle methods and release
        // check for that.
        if (config.isOxoNode()) {
            return;
        }

        supervisionProxy = MyIcContext.getInfrastructure().getSupervision();

        if (supervisionProxy == null) {
            LoggerHolder.getLogger().warn(TAG, "Supervision Proxy is null"); //$NON-NLS-1$
            return;
        }

        // Only the finished callbacks do work. The changed callbacks are deliberately empty, so no
        // UI updates happen mid-change.
        supervisionListener = new SupervisionProxyApi.SupervisionListener() {
            @Override
            public void onSupervisionChanged() {
                // noop
            }

            @Override
            public void onSupervisionChangeFinished(final boolean success) {
                LoggerHolder.getLogger().verbose(TAG,
                        "Supervision has changed; refresh Supervision"); //$NON-NLS-1$
                // Dialogs, toasts and the drawer must be touched on the UI thread, and the
                // callback thread is not assumed to be that thread, so the work is posted.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        if (!success) {
                            Toast.makeText(
                                activity,
                                activity.getString(R.string.error_occurred_while_programming_supervision),
                                Toast.LENGTH_LONG).show();
                        }
                        // The drawer closes whether the change succeeded or failed; the toast is
                        // the only sign of failure.
                        drawerLayout.closeDrawers();
                    }
                });
            }
        };

        supervisionProxy.addSupervisionListener(supervisionListener);

        huntingGroupListener = new SupervisionProxyApi.HuntingGroupListener() {
            @Override
            public void onHuntingGroupChanged() {
                // noop
            }

            @Override
            public void onHuntingGroupChangeFinished(final boolean success) {
                LoggerHolder.getLogger().verbose(TAG,
                        "Hunting group has changed; refresh Hunting group"); //$NON-NLS-1$
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        if (!success) {
                            Toast.makeText(
                                activity,
                                activity.getString(R.string.error_occurred_while_programming_hunting_group),
                                Toast.LENGTH_LONG).show();
                        }
                        drawerLayout.closeDrawers();
                    }
                });
            }
        };

        // Both listeners are added to the same proxy instance that release later removes them
        // from.
        supervisionProxy.addHuntingGroupListener(huntingGroupListener);
    }

    /**
     * Shows a progress dialog with given title/message.
     */
    private void showProgressDialog(final String title, final String message) {
        // Indeterminate and not cancelable, so the user cannot close it; only dismissProgress
        // does.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    // ---------------------------------------------------------------------
    // PUBLIC API
    // ---------------------------------------------------------------------

    /**
     * Closes the drawer if opened.
     *
     * @return true if drawer was open and is now closed, false otherwise.
     */
    public boolean closeDrawerIfOpen() {
        // The result lets the caller treat the event as consumed only when a drawer was actually
        // closed.
        if (drawerLayout.isDrawerOpen(drawerList)) {
            drawerLayout.closeDrawer(drawerList);
            return true;
        }
        return false;
    }

    /**
     * Releases drawer & listeners.
     */
    public void release() {
        // Releases, in turn, the drawer toggle listener, the adapter listeners, any progress
        // dialog and the proxy listeners. Each proxy listener is removed only if it was created,
        // which never happens on OXO nodes or without a proxy.
        if (drawerLayout != null) {
            drawerLayout.removeDrawerListener(drawerToggle);
        }

        menuAdapter.unregisterListeners();

        dismissProgress();

        if (supervisionProxy != null) {
            if (huntingGroupListener != null) {
                supervisionProxy.removeHuntingGroupListener(huntingGroupListener);
            }
            if (supervisionListener != null) {
                supervisionProxy.removeSupervisionListener(supervisionListener);
            }
        }
    }

    /**
     * Handles Home icon selection using the drawer toggle.
     *
     * @return true if the event was handled by the drawer toggle.
     */
    public boolean onMenuItemSelected(final MenuItem item) {
        // Returns true when the toggle handled the home icon by opening or closing the drawer;
        // otherwise the caller handles the item itself.
        return drawerToggle.onOptionsItemSelected(item);
    }

    /**
     * Syncs the drawer toggle state.
     */
    public void syncDrawerState() {
        // Realigns the toggle indicator with the drawer's current open or closed state.
        drawerToggle.syncState();
    }
}
