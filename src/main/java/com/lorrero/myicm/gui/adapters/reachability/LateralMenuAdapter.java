/*
 * Builds the side-menu entries from configuration, routing state and the manager-assistant and
 * supervision proxies, then binds each entry to a recycled drawer row. The constructor reads the
 * proxies, registers listeners on the routing service and the proxies, and then builds the entry
 * list. Every listener event posts a refresh to the handler, which rebuilds the whole list and
 * notifies the list view. Entries that depend on a proxy are added only when that proxy exists.
 * unregisterListeners removes what was registered and should be called once the menu is discarded,
 * so the services stop calling back into it.
 */
package com.lorrero.myicm.gui.adapters.reachability;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.call.CallStateHolder;
import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.provisioning.IClientManagementConfig;
import com.lorrero.ics_frk.provisioning.PBXtype;
import com.lorrero.ics_frk.proxy.managerassistanticm.ManagerAssistantService;
import com.lorrero.ics_frk.proxy.supervision.SupervisionProxyApi;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.myic.opentouch.R;

import java.util.ArrayList;
import java.util.List;

public class LateralMenuAdapter extends BaseAdapter {
    private static final String TAG = "LateralMenuAdapter";

    /**
     * One row of the menu: label and icon resources, an optional background resource, and the
     * state of a trailing check mark.
     */
    private static class MenuEntry {
        int labelRes;
        int iconRes;
        int backgroundRes = android.R.color.transparent; // Default: no override

        /**
         * Records whether the check mark is shown and whether it draws as checked; a new entry
         * starts hidden and unchecked.
         */
        private static class CheckState {
            boolean visible;
            boolean checked;

            public CheckState(boolean visible, boolean checked) {
                this.visible = visible;
                this.checked = checked;
            }
        }

        CheckState state = new CheckState(false, false);

        public MenuEntry(int labelRes, int iconRes) {
            this.labelRes = labelRes;
            this.iconRes = iconRes;
        }
    }

    /**
     * Stays null on an OXO node, which removes the hunting group and supervision entries and skips
     * registering their listeners.
     */
    private SupervisionProxyApi supervisionProxy;
    private SupervisionProxyApi.SupervisionListener supervisionChangeListener;

    /**
     * Two manager-assistant services from different packages; either may be null, and each adds
     * its own manager entry with its own icon.
     */
    private com.lorrero.ics_frk.proxy.managerassistant.ManagerAssistantService managerAssistantProxy;
    private ManagerAssistantService managerAssistantIcmProxy;
    private ManagerAssistantService.ManagerStatusListener managerAssistantListener;

    private SupervisionProxyApi.HuntingGroupListener supervisionListener;
    private Context context;
    /**
     * Created with no looper argument, so it posts to the thread that constructs the adapter, and
     * that thread must have a looper.
     */
    private Handler handler = new Handler();
    private IUser user;
    private List<MenuEntry> menuEntries;
    /**
     * Routing changes add or remove the pickup and exit entries, so they also trigger a refresh.
     */
    private CallStateHolder.StateListener menuChangeListener = new CallStateHolder.StateListener() {
        @Override
        public void onStateChanged() {
            requestRefresh(LateralMenuAdapter.this);
        }
    };

    /**
     * Set by buildMenuData when the ICM proxy reports the user as a manager.
     */
    private boolean managerAssistantActive = false;

    public LateralMenuAdapter(Context context) {
        this.context = context;

        // Proxies are fetched before the listeners register and before the first build, because
        // both of those read them.
        user = MyIcContext.getInfrastructure().getUser();
        managerAssistantIcmProxy = MyIcContext.getInfrastructure().getManagerAssistantIm();
        if (!MyIcContext.getConfiguration().getClientManagementConfig().isOxoNode()) {
            supervisionProxy = MyIcContext.getInfrastructure().getSupervision();
        }
        managerAssistantProxy = MyIcContext.getInfrastructure().getManagerAssistant();

        MyIcContext.getRoutingService().addListener(menuChangeListener);
        registerManagerAssistantListener();
        registerSupervisionChangeListener();
        registerSupervisionListener();

        buildMenuData();
    }

    static void refreshMenu(LateralMenuAdapter menuAdapter) {
        menuAdapter.rebuildAndNotify();
    }

    static void requestRefresh(LateralMenuAdapter menuAdapter) {
        menuAdapter.postRefresh();
    }

    private void buildMenuData() {
        LoggerHolder.getLogger().verbose(TAG, ">buildMenuData");

        // A new list replaces the old one on every build, so entries never accumulate across
        // refreshes.
        menuEntries = new ArrayList<MenuEntry>();

        IClientManagementConfig cmConfig = MyIcContext.getConfiguration().getClientManagementConfig();

        // Example: on a non-OXO node with routing configured, routing inactive, no manager or
        // supervision rights, collaboration off and no greetings entry, the menu has six rows:
        // pickup, routing management, user information, settings, about and exit. Once routing
        // becomes active, the pickup and exit rows drop out, leaving four.
        if (!cmConfig.isOxoNode() && !cmConfig.isNoRouting() && !MyIcContext.getRoutingService().isActive()) {
            MenuEntry entry = new MenuEntry(R.string.pickup_dialog_title, R.drawable.menu_getcall);
            entry.backgroundRes = R.drawable.getcall_background_selector;
            menuEntries.add(entry);
        }
        if (!cmConfig.isNoRouting()) {
            // The routing label depends on the PBX type, which is a separate check from isOxoNode
            // above.
            if (PBXtype.OXO_NODE.equals(cmConfig.getPbxType())) {
                menuEntries.add(new MenuEntry(R.string.callrouting_group_header, R.drawable.menu_routing));
            } else {
                menuEntries.add(new MenuEntry(R.string.routingmanagment_title, R.drawable.menu_routing));
            }
        }
        // Both manager checks are independent, so a user who is manager on both services gets two
        // entries.
        if (managerAssistantIcmProxy != null && managerAssistantIcmProxy.isManager()) {
            managerAssistantActive = true;
            menuEntries.add(new MenuEntry(R.string.manager_assistant_group_header, R.drawable.menu_managerassistant));
        }
        if (managerAssistantProxy != null && managerAssistantProxy.isManager()) {
            menuEntries.add(new MenuEntry(R.string.manager_assistant_group_header, R.drawable.menu_managerassistant_2));
        }

        if (hasHuntingGroup()) {
            LoggerHolder.getLogger().verbose(TAG, "adding hunting group entry");
            MenuEntry huntingGroupItem = new MenuEntry(R.string.hunting_group, R.drawable.menu_hunting_group);
            // hasHuntingGroup already requires the proxy, so here the check mark is shown and
            // reflects the hunting group role.
            huntingGroupItem.state.visible = supervisionProxy != null;
            huntingGroupItem.state.checked = supervisionProxy != null && supervisionProxy.hasHuntingGroupRole();
            menuEntries.add(huntingGroupItem);
        }
        if (hasSupervision()) {
            LoggerHolder.getLogger().verbose(TAG, "adding supervision entry");
            MenuEntry supervisionItem = new MenuEntry(R.string.Supervision, R.drawable.menu_supervision);
            // As with hunting groups, the proxy is known to be non-null here, so the check mark is
            // shown and reflects the supervised role.
            supervisionItem.state.visible = supervisionProxy != null;
            supervisionItem.state.checked = (supervisionProxy != null) && supervisionProxy.isSupervisedRole();
            menuEntries.add(supervisionItem);
        }
        // The presence entry needs a non-OXO PBX type and collaboration enabled for the user.
        if (!PBXtype.OXO_NODE.equals(MyIcContext.getConfiguration().getClientManagementConfig().getPbxType()) && user.isCollaborationEnabled()) {
            menuEntries.add(new MenuEntry(R.string.im_presence, R.drawable.menu_presence));
        }
        menuEntries.add(new MenuEntry(R.string.user_information_group_header, R.drawable.menu_profile));

        // The greetings settings entry needs both the version flag and a voice mail number.
        if (MyIcContext.getConfiguration().getClientManagementConfig().isOtVersionOver12() && MyIcContext.getInfrastructure().getUser().hasVoiceMailNumber()) {
            menuEntries.add(new MenuEntry(R.string.menu_greetings_settings, R.drawable.ic_action_voicemail));
        }

        menuEntries.add(new MenuEntry(R.string.menu_myic_settings, R.drawable.menu_settings));
        menuEntries.add(new MenuEntry(R.string.menu_myic_about, R.drawable.menu_about));

        // Exit appears under the same routing condition as pickup but without the OXO or
        // no-routing checks.
        if (!MyIcContext.getRoutingService().isActive()) {
            MenuEntry item = new MenuEntry(R.string.menu_myic_exit, R.drawable.menu_exit);
            item.backgroundRes = R.drawable.logout_background_selector;
            menuEntries.add(item);
        }
    }

    private boolean hasSupervision() {
        // Requires the proxy first, so on an OXO node this is false without calling anything.
        return supervisionProxy != null && supervisionProxy.isSupervised();
    }

    private boolean hasHuntingGroup() {
        return supervisionProxy != null && supervisionProxy.hasHuntingGroupRight();
    }

    /**
     * Inflates without attaching; getView calls this only when there is no row to recycle.
     */
    private View inflateItemView(ViewGroup parent) {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return vi.inflate(R.layout.drawer_list_item, parent, false);
    }

    private void registerSupervisionListener() {
        // Skipping here leaves the listener field null, and unregisterListeners checks for that.
        if (supervisionProxy == null) {
            LoggerHolder.getLogger().warn(TAG, "Supervision Proxy is null");
            return;
        }
        supervisionListener = new SupervisionProxyApi.HuntingGroupListener() {

            // Only the change event refreshes the menu; the finished callback does nothing.
            @Override
            public void onHuntingGroupChangeFinished(boolean success) {
            }

            @Override
            public void onHuntingGroupChanged() {
                LoggerHolder.getLogger().verbose(TAG, "Hunting group has changed; refresh menu");
                requestRefresh(LateralMenuAdapter.this);
            }
        };
        supervisionProxy.addHuntingGroupListener(supervisionListener);
    }

    private void registerManagerAssistantListener() {
        if (managerAssistantIcmProxy == null) {
            LoggerHolder.getLogger().warn(TAG, "ManagerAssistantIcm Proxy is null");
            return;
        }
        managerAssistantListener = new ManagerAssistantService.ManagerStatusListener() {

            @Override
            public void onManagerChanged(boolean activated) {
                requestRefresh(LateralMenuAdapter.this);
            }
        };
        managerAssistantIcmProxy.addManagerListener(managerAssistantListener);
    }

    private void registerSupervisionChangeListener() {
        if (supervisionProxy == null) {
            LoggerHolder.getLogger().warn(TAG, "Supervision Proxy is null");
            return;
        }
        supervisionChangeListener = new SupervisionProxyApi.SupervisionListener() {

            @Override
            public void onSupervisionChanged() {
                LoggerHolder.getLogger().verbose(TAG, "Supervision has changed; refresh menu");
                requestRefresh(LateralMenuAdapter.this);
            }

            @Override
            public void onSupervisionChangeFinished(boolean success) {
            }
        };
        supervisionProxy.addSupervisionListener(supervisionChangeListener);
    }

    private void rebuildAndNotify() {
        // Observers are notified only after menuEntries points at the new list.
        buildMenuData();
        notifyDataSetChanged();
    }

    // Listeners may fire on any thread; the rebuild runs on the handler's thread
    private void postRefresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshMenu(LateralMenuAdapter.this);
            }
        });
    }

    public boolean isManagerAssistantActive() {
        // True if this or any earlier build found the ICM proxy reporting a manager.
        return managerAssistantActive;
    }

    @Override
    public int getCount() {
        return menuEntries.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are the localized label text, and ids are the label resource id.
        return context.getString(menuEntries.get(position).labelRes);
    }

    @Override
    public long getItemId(int position) {
        return menuEntries.get(position).labelRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int TEXT = R.id.menu_label;
        final int ICON = R.id.menu_icon;
        final int BUTTON = R.id.menu_button;

        MenuEntry entry = menuEntries.get(position);

        // The passed row is recycled, and every field below is set on each call, so a recycled row
        // never keeps another entry's text, icon, check mark or background.
        if (convertView == null) {
            convertView = inflateItemView(parent);
        }

        TextView tv = ((TextView) convertView.findViewById(TEXT));
        tv.setText(entry.labelRes);
        ((ImageView) convertView.findViewById(ICON)).setImageResource(entry.iconRes);
        ImageView checkBox = (ImageView) convertView.findViewById(BUTTON);
        // GONE removes the check mark's space for entries that do not use it.
        checkBox.setVisibility(entry.state.visible ? View.VISIBLE : View.GONE);
        checkBox.setImageResource(entry.state.checked ? R.drawable.otc_btn_check_on_holo : R.drawable.otc_btn_check_off_holo_light);

        // Entries without an override set transparent, which clears any selector left from a
        // pickup or exit row.
        convertView.setBackgroundResource(entry.backgroundRes);

        return convertView;
    }

    public void unregisterListeners() {
        MyIcContext.getRoutingService().removeListener(menuChangeListener);
        // Each removal mirrors a registration that was skipped when its proxy was null, which is
        // why each one is null-checked.
        if (supervisionProxy != null) {
            if (null != supervisionListener)
                supervisionProxy.removeHuntingGroupListener(supervisionListener);
            if (null != supervisionChangeListener)
                supervisionProxy.removeSupervisionListener(supervisionChangeListener);
        }
        if (null != managerAssistantIcmProxy && managerAssistantListener != null)
            managerAssistantIcmProxy.removeManagerListener(managerAssistantListener);
    }
}
