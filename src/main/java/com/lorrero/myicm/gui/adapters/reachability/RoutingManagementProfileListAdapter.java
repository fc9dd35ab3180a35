/*
 * Backs an Android list that shows routing profiles, the destinations that receive calls, forward
 * destinations and forward conditions in one flat scroll, and keeps the user's edits to them.
 * Positions resolve against three lists in a fixed order (profiles, displayedDestinations,
 * forwardTypes), where null entries become section separator rows. Routes arrive through
 * applyProfile, setCustomizedRoutes and onNfcScanned, and each path ends in updateDisplayedRoutes,
 * which rebuilds displayedDestinations and notifies the list. Row handlers bound in getView then
 * change the same InternalDestination objects along with selectedProfileId, currentForwardType and
 * userChanged, which callers read back through the getters. Once userChanged is set,
 * setCustomizedRoutes ignores incoming routes, so a profile change or NFC scan cannot overwrite
 * manual edits.
 */
package com.lorrero.myicm.gui.adapters.reachability;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.lorrero.ice_ws.services.icsroutingmanagement.Destination;
import com.lorrero.ice_ws.types.DestinationType;
import com.lorrero.ice_ws.types.ForwardType;
import com.lorrero.ice_ws.types.UserType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;
import com.lorrero.ics_frk.proxy.routingmanagement.InternalDestination;
import com.lorrero.ics_frk.proxy.routingmanagement.InternalProfile;
import com.lorrero.ics_frk.proxy.routingmanagement.RoutingProfileService;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.AskNumberDialogBuilder;
import com.lorrero.myic.opentouch.nfc.NFCAndQRCodeSwitchHelper;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.activities.AbstractMyICActivity;
import com.lorrero.myicm.gui.activities.SearchContactActivity;

import app.logging.LoggerHolder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class RoutingManagementProfileListAdapter extends BaseAdapter {

    /**
     * Log tag passed to every logger call in this adapter.
     */
    protected static final String TAG = "RoutingManagementProfileListAdapter";

    /**
     * Key under which the number entry dialog is registered with the activity and later shown or
     * dismissed.
     */
    private static final int NUMBER_REQUEST_CODE = 102;

    /**
     * Destinations that receive calls; replaced wholesale by updateDisplayedRoutes, and the same
     * objects are also placed in displayedDestinations, so handlers that change a row change this
     * list too.
     */
    private List<InternalDestination> presentationDestinations = new ArrayList<>();
    /**
     * Forward destinations; the forward helpers let at most one of these be selected, and
     * containsForwardDestination uses this list to decide which binder draws a destination row.
     */
    private List<InternalDestination> forwardDestinations = new ArrayList<>();
    /**
     * Middle block of list rows: separator placeholders (null) plus destinations, rebuilt on each
     * updateDisplayedRoutes; indexes here are list positions minus profiles.size().
     */
    private List<InternalDestination> displayedDestinations = new LinkedList<>();

    /**
     * Id of the checked profile, or null when none is checked; cleared by any manual edit to a
     * destination or forward condition.
     */
    private String selectedProfileId;
    /**
     * The next three positions are indexes into displayedDestinations, not list positions; each is
     * set only when its section is built and otherwise keeps its previous value.
     */
    private int receiveSeparatorPos = -1;
    private int forwardSeparatorPos = -1;
    /**
     * Unlike the other separator positions, this one is compared to the raw list position, because
     * the profile separator is the null at index 0 of profiles.
     */
    private int profilesSeparatorPos = -1;
    private int conditionSeparatorPos = -1;
    /**
     * Index 0 holds a null separator placeholder whenever any profiles are shown, so every loop
     * over this list must skip null.
     */
    private List<InternalProfile> profiles = new ArrayList<>();
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the adapter.
     */
    private Handler handler = new Handler();
    /**
     * Forward conditions shown after all destinations; stays empty until initForwardTypes runs for
     * a custom-routing user with at least one forward destination.
     */
    private List<ForwardType> forwardTypes = new ArrayList<>();
    /**
     * Set by every user interaction handler; while true, setCustomizedRoutes drops incoming
     * routes.
     */
    private boolean userChanged = false;
    /**
     * Condition applied to the checked forward destination; null when no forward destination is
     * checked.
     */
    private ForwardType currentForwardType;
    /**
     * Destination that the number dialog reads its initial number from and writes the validated
     * number to.
     */
    private InternalDestination pendingDestination;
    /**
     * Forward checkbox that set currentForwardType; unchecking that same box clears the condition.
     */
    private AppCompatCheckBox checkedDestinationBox;
    /**
     * Forward condition checkbox currently checked, remembered so that checking another condition
     * can uncheck it, which keeps the conditions single choice.
     */
    private AppCompatCheckBox checkedForwardBox;

    /**
     * True only for non-ICM users whose client configuration allows custom routing; it changes how
     * presentation checkboxes react and adds the fixed office, PC and DECT rows.
     */
    private final boolean allowCustomRouting;
    private LayoutInflater inflater;
    private RoutingProfileService routingManager;
    private boolean showProfiles;
    private boolean legacyRouting;
    private AbstractMyICActivity activity;
    private ProfileSelectionListener listener;

    public interface ProfileSelectionListener {
        void onProfileSelected(InternalProfile profile);
    }

    /**
     * Requires the routing service to already hold a current profile id and its loaded profiles,
     * because both are read here before the first bind.
     */
    public RoutingManagementProfileListAdapter(AbstractMyICActivity activity, RoutingProfileService routingManager,
                                               boolean showProfiles, boolean legacyRouting, ProfileSelectionListener listener) {

        LoggerHolder.getLogger().verbose(TAG, ">" + TAG);

        this.activity = activity;
        this.listener = listener;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectedProfileId = routingManager.getCurrentProfileId();
        this.routingManager = routingManager;
        // Profile reloads are routed through scheduleRefresh so that the list is rebuilt on the
        // handler's thread rather than on the thread that fires the callback.
        routingManager.addProfilesLoadedListener(() -> scheduleRefresh());
        this.showProfiles = showProfiles;
        this.legacyRouting = legacyRouting;
        boolean customRoutingAllowed = MyIcContext.getConfiguration().getClientManagementConfig().isCustomRoutingAllowed();
        // ICM users never get custom routing, whatever the configuration flag says.
        this.allowCustomRouting = MyIcContext.getInfrastructure().getUser().getUserType() != UserType.ICM && customRoutingAllowed;

        // Only profiles are loaded here; destination rows stay empty until applyProfile or
        // setCustomizedRoutes calls updateDisplayedRoutes.
        loadProfiles();
        // Registers the number dialog once; later code only shows it by NUMBER_REQUEST_CODE.
        showNumberDialog();
    }

    /**
     * Returns null when no profile id is selected or when the selected id is not among the loaded
     * profiles; the null separator placeholder is skipped.
     */
    public InternalProfile findSelectedProfile() {
        for (InternalProfile profile : profiles) {
            if (profile == null) {
                continue;
            }
            if (profile.getId().equals(selectedProfileId)) {
                return profile;
            }
        }
        return null;
    }

    /**
     * Returns the number of the first NUMBER-type forward destination whether or not it is
     * selected, or null when there is no such destination.
     */
    public String getForwardNumber() {
        LoggerHolder.getLogger().debug(TAG, ">getForwardNumber");

        for (InternalDestination selection : forwardDestinations) {
            if (isNumber(selection)) {
                LoggerHolder.getLogger().verbose(TAG, "number=" + selection.getNumber());
                return selection.getNumber();
            }
        }

        return null;
    }

    /**
     * Same lookup as getForwardNumber, but for the first USER-type forward destination.
     */
    public String getUserDestinationNumber() {
        LoggerHolder.getLogger().debug(TAG, ">getUserDestinationNumber");

        for (InternalDestination selection : forwardDestinations) {
            if (isUser(selection)) {
                LoggerHolder.getLogger().verbose(TAG, "number=" + selection.getNumber());
                return selection.getNumber();
            }
        }

        return null;
    }

    /**
     * Searches only the presentation list, so an OTHER entry among forward destinations is not
     * found.
     */
    public InternalDestination findOtherDestination() {
        for (InternalDestination routItem : presentationDestinations) {
            if (isOther(routItem)) return routItem;
        }
        return null;
    }

    /**
     * Like findOtherDestination but returns its number; the number may be null or empty even when
     * the destination exists.
     */
    public String getOtherPresentationNumber() {
        LoggerHolder.getLogger().debug(TAG, ">getOtherPresentationItem");

        for (InternalDestination selection : presentationDestinations) {
            LoggerHolder.getLogger().verbose(TAG, "type=" + selection.getType());
            if (isOther(selection)) {
                LoggerHolder.getLogger().verbose(TAG, "number=" + selection.getNumber());
                return selection.getNumber();
            }

        }
        return null;
    }

    /**
     * Returns the PC entry of the presentation list; the synthetic PC row that
     * updateDisplayedRoutes may put in its place is not in that list and is never returned.
     */
    public InternalDestination findPcDestination() {
        for (InternalDestination routItem : presentationDestinations) {
            if (isPc(routItem)) return routItem;
        }
        return null;
    }

    /**
     * A custom-routing user is never treated as having a profile selected, even when
     * selectedProfileId is set, because their presentation choices are manual.
     */
    public boolean isProfileSelected() {
        return selectedProfileId != null && !allowCustomRouting;
    }

    /**
     * Legacy routing counts selected presentation destinations, while profile routing counts a
     * selected profile instead; in both modes any selected forward destination also counts.
     */
    public boolean hasAnyChecked() {
        if (legacyRouting) {
            for (InternalDestination selection : presentationDestinations) {
                if (selection.isSelected()) {
                    return true;
                }
            }
        } else {
            if (isProfileSelected()) {
                return true;
            }
        }
        for (InternalDestination selection : forwardDestinations) {
            if (selection.isSelected())
                return true;
        }
        return false;
    }

    /**
     * Requires profile routing to be enabled; the PC route is then available unless an acceptable
     * PC destination exists and the user has no PC softphone number.
     */
    public boolean isPcRoutingAvailable() {
        return MyIcContext.getInfrastructure().getUser().isRoutingProfileEnabled() && (
                findPcDestination() == null || !findPcDestination().isAcceptable() || hasPcNumber());
    }

    public boolean hasUserChanges() {
        return userChanged;
    }


    /**
     * Sums all three backing lists, separators included; for example null plus 2 profiles, 6
     * displayed entries and 4 forward types give 3 + 6 + 4 = 13 rows.
     */
    @Override
    public int getCount() {
        LoggerHolder.getLogger().debug(TAG, "getCount = " + displayedDestinations.size());
        int count = 0;
        if (profiles != null) count += profiles.size();
        if (displayedDestinations != null) count += displayedDestinations.size();
        if (forwardTypes != null) count += forwardTypes.size();
        return count;
    }

    /**
     * Maps a position to its profile, displayed destination or forward type in that order;
     * separator positions return null, and any index outside its list also yields null.
     */
    @Override
    public Object getItem(int position) {

        if (position < profiles.size()) {
            try {
                return profiles.get(position);
            } catch (IndexOutOfBoundsException ignored) {
                return null;
            }
        } else if (position < displayedDestinations.size() + profiles.size()) {
            try {
                return displayedDestinations.get(position - profiles.size());
            } catch (IndexOutOfBoundsException ignored) {
                return null;
            }
        } else {
            try {
                return forwardTypes.get(position - profiles.size() - displayedDestinations.size());
            } catch (IndexOutOfBoundsException ignored) {
                return null;
            }
        }

    }

    /**
     * Items use their hashCode, separators use their position, and an out-of-range index gives 0;
     * hasStableIds relies on these values.
     */
    @Override
    public long getItemId(int position) {

        if (position < profiles.size()) {
            try {
                if (profiles.get(position) != null) {
                    return profiles.get(position).hashCode();
                } else {
                    return position;
                }
            } catch (IndexOutOfBoundsException e) {
                return 0;
            }
        } else if (position < displayedDestinations.size() + profiles.size()) {
            try {
                if (displayedDestinations.get(position - profiles.size()) != null) {
                    return displayedDestinations.get(position - profiles.size()).hashCode();
                } else {
                    return position;
                }
            } catch (IndexOutOfBoundsException e) {
                return 0;
            }
        } else {
            try {
                if (forwardTypes.get(position - profiles.size() - displayedDestinations.size()) != null) {
                    return forwardTypes.get(position - profiles.size() - displayedDestinations.size()).hashCode();
                } else {
                    return position;
                }
            } catch (IndexOutOfBoundsException e) {
                return 0;
            }
        }
    }

    /**
     * Binding picks the row kind in this order: profile, forward condition, destination, and
     * otherwise separator.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call instead of reusing convertView, so the listeners
        // attached below belong only to this row's item.
        View view = createProfileItemView(parent);

        // isForwardTypeItem is checked before isDestinationItem because isDestinationItem would
        // read past the end of displayedDestinations for positions in the forward type block.
        if (isProfileItem(position)) {
            bindProfileView(view, profiles.get(position));
        } else if (isForwardTypeItem(position)) {
            bindForwardTypeView(view, forwardTypes.get(position - profiles.size() - displayedDestinations.size()));
        } else if (isDestinationItem(position)) {
            // The same destination row kind is drawn with forward or presentation controls
            // depending on which backing list holds the object.
            if (containsForwardDestination(displayedDestinations.get(position - profiles.size()))) {
                bindForwardDestinationView(view, displayedDestinations.get(position - profiles.size()));
            } else {
                bindPresentationDestinationView(view, displayedDestinations.get(position - profiles.size()));
            }
        } else {
            // Null entries in profiles or displayedDestinations fall through to this branch, which
            // builds a separator instead of the inflated row.
            view = createSeparatorView(parent, position);
        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }



    /**
     * Callers must first rule out the forward type block, since larger positions index past
     * displayedDestinations.
     */
    private boolean isDestinationItem(int position) {
        return position >= profiles.size() && displayedDestinations.get(position - profiles.size()) != null;
    }

    private boolean isForwardTypeItem(int position) {
        return position >= profiles.size() + displayedDestinations.size() &&
                forwardTypes.get(position - profiles.size() - displayedDestinations.size()) != null;
    }

    private boolean isProfileItem(int position) {
        return position < profiles.size() && profiles.get(position) != null;
    }

    /**
     * Toggles the OTHER presentation route to the scanned number; returns false, with nothing
     * changed, when no OTHER destination exists.
     */
    public boolean onNfcScanned(String scannedNumber, NFCAndQRCodeSwitchHelper helper) {
        pendingDestination = findOtherDestination();

        if (pendingDestination == null) {
            return false;
        }

        // Compared and stored in dialable form so that a second scan of the same tag matches the
        // stored number.
        String phoneNumber = NumberingUtils.toDialableNumber(scannedNumber);

        // A repeated scan while the OTHER route is already on that number undoes the earlier scan.
        if (pendingDestination.isSelected() && phoneNumber.equals(pendingDestination.getNumber())) {
            helper.stopRevertRoutingTimer();
            if (!legacyRouting) {
                selectedProfileId = helper.getPreviousProfilId();
            } else {
                selectedProfileId = null;
            }
            // Restores the presentation routes saved by the helper and keeps the current forward
            // destinations; this is dropped entirely if the user has already edited the list.
            setCustomizedRoutes(helper.getPreviousPresentationRoutes(), forwardDestinations, null);
        } else {
            // Saves the current state before changing it, so a later scan of the same number can
            // restore it.
            helper.saveRoutingState();
            if (!legacyRouting) {
                for (InternalProfile profile : profiles) {
                    if (profile == null) {
                        continue;
                    }
                    // The name is upper-cased with the root locale before comparing, so the
                    // match ignores the case of the profile name.
                    if (profile.getName().toUpperCase(Locale.ROOT).equals("OTHER_AND_MOBILE")) {
                        selectedProfileId = profile.getId();
                        break;
                    }
                }
            } else {
                selectedProfileId = null;
            }
            // setDestinationNumber also unchecks the other acceptable presentation routes except
            // mobile and rebinds the list, so OTHER ends up selected together with mobile.
            pendingDestination.setSelected(true);
            setDestinationNumber(phoneNumber, pendingDestination);
        }

        return true;
    }

    /**
     * Allows to reflect in list changes due to profile change or NFC
     */
    public void setCustomizedRoutes(List<InternalDestination> presentationDestinations,
                                    List<InternalDestination> forwardDestinations,
                                    ForwardType forwardType) {
        // The lists are passed through InternalDestination.copyList before display, and
        // presentation entries of type HOME are removed on the way.
        LoggerHolder.getLogger().info(TAG, "setCustomizedRoutesToDisplay");
        if (userChanged) {
            LoggerHolder.getLogger().debug(TAG, "User has changed configuration, decline incoming changes");
            return;
        }

        // Replaces both destination lists and rebuilds the displayed rows, so any unsaved
        // selections on the old objects are discarded.
        updateDisplayedRoutes(InternalDestination.copyList(presentationDestinations), InternalDestination.copyList(forwardDestinations));

        currentForwardType = forwardType;


        // With no condition given, a checked forward destination defaults to IMMEDIATE, so a
        // forward is never shown without a condition.
        if (forwardType == null && hasCheckedForward()) {
            currentForwardType = ForwardType.IMMEDIATE;
        }
    }

    /**
     * If no USER forward destination exists, both helpers below log a warning and change nothing.
     */
    public void setNumberToUserForward(String number, String userInformation) {
        LoggerHolder.getLogger().debug(TAG, ">setNumberToUserForward");

        //Find User item
        InternalDestination userItem = findUserDestination();

        // Besides setting the number, this selects the user destination and unchecks the
        // acceptable presentation routes except mobile.
        setDestinationNumber(number, userItem);

        setUserInformationToDestination(userInformation, userItem);
    }

    public ForwardType getForwardType() {
        return currentForwardType;
    }

    /**
     * Builds the routes to show for a profile and then replaces the displayed lists; the profile
     * id must parse as an integer in the branch below or parseInt throws NumberFormatException.
     */
    public void applyProfile(InternalProfile profile) {

        List<InternalDestination> profilePresentationRoutes = InternalDestination.copyList(profile.getAcceptablePresentationDestinations());

        // Legacy users without custom routing take the profile's acceptable presentation routes as
        // they are.
        if (!legacyRouting || allowCustomRouting) {
            // Profiles with ids up to 10 keep their own route list; only their first OTHER route
            // gets the number currently entered on screen.
            if (10 >= Integer.parseInt(profile.getId())) {
                for (InternalDestination item : profilePresentationRoutes) {
                    if (DestinationType.OTHER.toString().equals(item.getType())) {
                        String otherNumber = getOtherPresentationNumber();
                        // An empty on-screen OTHER number is replaced by the value returned by
                        // routingManager.getSelectedProfileId().
                        item.setNumber(StringUtils.isNullOrEmpty(otherNumber) ? routingManager.getSelectedProfileId() : otherNumber);
                        break;
                    }
                }
            } else {

                // For other profiles the current presentation order is kept and each type is taken
                // from the profile; for example current [MOBILE, OFFICE, OTHER] and profile
                // [OTHER, MOBILE] give [profile MOBILE, current OFFICE unselected, profile OTHER].
                List<InternalDestination> filteredProfileRoutes = new ArrayList<>();

                for (InternalDestination presItem : presentationDestinations) {
                    // Falls back to the current destination when the profile has none of this type
                    InternalDestination profItem = presItem;
                    for (InternalDestination candidate : profilePresentationRoutes) {
                        if (presItem.getType().equals(candidate.getType())) {
                            profItem = candidate;
                            break;
                        }
                    }
                    // The current object kept as a fallback is deselected in place; profile routes
                    // whose type is absent from the current list are dropped.
                    if (profItem == presItem) {
                        profItem.setSelected(false);
                    }
                    filteredProfileRoutes.add(profItem);
                }

                profilePresentationRoutes.clear();
                profilePresentationRoutes.addAll(filteredProfileRoutes);
            }
        }

        // The profile's forward condition is applied only when routing profiles are enabled;
        // otherwise the current condition is kept.
        if (MyIcContext.getInfrastructure().getUser().isRoutingProfileEnabled()) {
            currentForwardType = profile.getForwardType();
        }

        // Unlike setCustomizedRoutes, this does not check userChanged, so applying a profile
        // always replaces the displayed routes.
        updateDisplayedRoutes(profilePresentationRoutes, InternalDestination.copyList(profile.getAcceptableForwardDestinations()));
    }

    public List<InternalDestination> getForwardDestinations() {
        return forwardDestinations;
    }

    /**
     * Callers reset this to false after saving or discarding, so that later profile or NFC updates
     * are shown again.
     */
    public void setUserChanged(boolean changed) {
        this.userChanged = changed;
    }

    public List<InternalDestination> getPresentationDestinations() {
        return presentationDestinations;
    }

    /**
     * Handles click on the check box of a presentation destination
     */
    private void onDestinationClicked(final InternalDestination item, View v) {
        // Only for custom routing on non-mobile routes: a click always selects, and selecting an
        // acceptable route first deselects the other acceptable ones except mobile, so such a
        // route cannot be unchecked by tapping.
        userChanged = true;
        if (allowCustomRouting && !isMobile(item)) {
            if (item.isAcceptable()) {
                uncheckOtherAcceptableDestinations(findMobileDestination());
            }
            item.setSelected(true);
            notifyDataSetChanged();
        }
    }

    /**
     * Handles check change on a presentation destination
     */
    private void onPresentationDestinationCheckChanged(InternalDestination item, CompoundButton buttonView, boolean isChecked) {
        // Android delivers this checked change before the click listener; any change clears the
        // selected profile because the routes no longer match it.
        userChanged = true;
        selectedProfileId = null;
        // With custom routing only the mobile route follows the checkbox here, and other routes
        // are set by onDestinationClicked; notifyDataSetChanged then rebinds so the box shows the
        // model value.
        if (!allowCustomRouting || isMobile(item)) {
            item.setSelected(isChecked);
        }

        notifyDataSetChanged();
    }

    /**
     * Handles check change on a forward destination
     */
    private void onForwardDestinationChecked(AppCompatCheckBox item, InternalDestination destination, CompoundButton buttonView, boolean isChecked) {
        selectedProfileId = null;
        userChanged = true;
        if (isChecked) {
            // Remembered so that unchecking this same box later clears the forward condition.
            checkedDestinationBox = item;
            // A newly checked forward gets the service's current condition, or else the first
            // listed condition (IMMEDIATE once initForwardTypes has run); it stays null when both
            // are unavailable.
            if (currentForwardType == null) {
                if (routingManager.getForwardType() != null) {
                    currentForwardType = routingManager.getForwardType();
                } else if (!forwardTypes.isEmpty()) {
                    currentForwardType = forwardTypes.get(0);
                }
            }
            // All forward destinations are cleared before this one is set below, so at most one
            // forward stays selected.
            if (hasCheckedForward()) {
                LoggerHolder.getLogger().debug(TAG, "uncheck All Fwd Items");
                uncheckAllForwardDestinations();
            }
            // With profile routing, forwarding replaces presentation: every acceptable
            // presentation route is deselected, since null excludes none.
            if (!legacyRouting) {
                uncheckOtherAcceptableDestinations(null);
            }
        } else {
            // Unchecking another forward box keeps the condition that the remembered box set.
            if (checkedDestinationBox == item) {
                currentForwardType = null;
                checkedDestinationBox = null;
            }
        }
        destination.setSelected(isChecked);
        notifyDataSetChanged();
    }


    /**
     * Handles check change on a forward condition
     */
    private void onForwardTypeChecked(ForwardType item, AppCompatCheckBox item2, CompoundButton buttonView, boolean isChecked) {
        // No rebind happens here; the previous box is unchecked directly on screen.
        userChanged = true;
        selectedProfileId = null;
        if (isChecked) {
            currentForwardType = item;
            // Unchecking the old box fires its own listener, which sets checkedForwardBox to null;
            // the assignment below then records the new box, and currentForwardType keeps the new
            // value.
            if (checkedForwardBox != null) {
                checkedForwardBox.setChecked(false);
            }
            checkedForwardBox = item2;
        } else {
            checkedForwardBox = null;
        }
    }

    /**
     * Opens the number dialog for the given destination
     */
    private void onOtherDestinationConfigClicked(InternalDestination item, View v) {
        // The dialog's getInitialNumber and onNumberValidated both work on pendingDestination, so
        // it must be set before the dialog is shown.
        userChanged = true;
        pendingDestination = item;
        activity.showRegisteredDialog(NUMBER_REQUEST_CODE);
    }

    /**
     * Opens contact search for a user destination or the number dialog for a number destination
     */
    private void onDestinationConfigClicked(InternalDestination item, View v) {
        userChanged = true;
        if (isUser(item)) {
            // The chosen contact comes back through the activity's onActivityResult with request
            // code 0.
            Intent intent = new Intent(activity, SearchContactActivity.class);
            intent.putExtra("requestCode", 0);
            activity.startActivityForResult(intent, 0);
        } else if (isNumber(item)) {
            pendingDestination = item;
            activity.showRegisteredDialog(NUMBER_REQUEST_CODE);
        }
    }

    /**
     * Flips only the mute flag; the row is rebound to swap the ringing and no-ringing icons.
     */
    private void onRingingToggled(InternalDestination item, View v) {
        userChanged = true;
        item.setMuted(!item.isMuted());
        notifyDataSetChanged();
    }

    /**
     * Reloads the profiles on the UI thread
     */
    private void scheduleRefresh() {
        // Runs the reload on the looper that the handler was created on, which is the thread that
        // built the adapter.
        handler.post(() -> refreshList());
    }

    /**
     * Rebuilds only the profiles list; destination rows are left as they are.
     */
    private void refreshList() {
        loadProfiles();
        notifyDataSetChanged();
    }

    /**
     * Relies on InternalDestination.equals, so the object from displayedDestinations must match
     * one held in forwardDestinations.
     */
    private boolean containsForwardDestination(InternalDestination item) {
        return forwardDestinations.contains(item);
    }

    private boolean hasCheckedForward() {
        for (InternalDestination selection : forwardDestinations) {
            if (selection.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checking a profile reloads the profile list and applies the profile's routes, whether or not
     * the user had edits; unchecking only clears the selection and notifies the listener with
     * null.
     */
    private void onProfileChecked(final InternalProfile item, CompoundButton buttonView, boolean isChecked) {
        userChanged = true;
        if (isChecked) {
            selectedProfileId = item.getId();
            loadProfiles();
            applyProfile(item);
            notifyDataSetChanged();
            if (listener != null) {
                listener.onProfileSelected(item);
            }
        } else {
            selectedProfileId = null;
            if (listener != null) {
                listener.onProfileSelected(null);
            }
        }
    }

    /**
     * findOtherDestination may return null; the dialog then finds no pending destination and
     * dismisses itself.
     */
    private void onOtherConfigClicked(View v) {
        onOtherDestinationConfigClicked(findOtherDestination(), v);
    }

    /**
     * Create an itemView from the inflater.
     */
    private View createProfileItemView(ViewGroup v) {
        // Profile, destination and forward condition rows all share this layout; each binder hides
        // the parts it does not use.
        return inflater.inflate(R.layout.listitem_routingmanagement_profile, v, false);
    }

    /**
     * Creates and populates separator view
     */
    private View createSeparatorView(ViewGroup v, int position) {
        LoggerHolder.getLogger().debug(TAG, ">createSeparatorChildItem");

        //inflate the separator item
        View separatorItemView = inflater.inflate(R.layout.listitem_callrouting_separator_control, v, false);
        // Each separator is recognised by comparing the position with a stored separator index;
        // for example with 3 profile entries, list position 3 maps to displayed index 0, the
        // receive separator.
        TextView txtSeparator = (TextView) separatorItemView.findViewById(R.id.separatorTextView);


        // Setting element depending on Item
        if ((position - profiles.size()) == receiveSeparatorPos) {
            txtSeparator.setText(activity.getResources().getString(R.string.routingmanagement_receive_calls).toUpperCase(Locale.getDefault()));
        } else if ((position - profiles.size()) == forwardSeparatorPos) {
            txtSeparator.setText(activity.getResources().getString(R.string.routingmanagement_forward_calls).toUpperCase(Locale.getDefault()));
        } else if (position == profilesSeparatorPos) {
            txtSeparator.setText(activity.getResources().getString(R.string.routingmanagement_profiles).toUpperCase(Locale.getDefault()));
        } else if ((position - profiles.size()) == conditionSeparatorPos) {
            txtSeparator.setText(activity.getResources().getString(R.string.routingmanagement_forward_condition).toUpperCase(Locale.getDefault()));
        }

        return separatorItemView;
    }

    /**
     * Populates all fields necessary to display individual Profile Item
     */
    private void bindProfileView(View v, final InternalProfile item) {
        // The checked state is set before the listener is attached, so binding does not trigger
        // onProfileChecked.
        final AppCompatCheckBox profileCheckBox = (AppCompatCheckBox) v.findViewById(R.id.list_checkbox);

        if (item.getId().equals(selectedProfileId)) {
            profileCheckBox.setChecked(true);
        } else {
            profileCheckBox.setChecked(false);
        }

        // Checking or unchecking the box goes straight to onProfileChecked, which applies the
        // profile or clears the selection.
        profileCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onProfileChecked(item, buttonView, isChecked));

        final ImageView btnChoiceRouting = (ImageView) v.findViewById(R.id.list_configButton);

        // The configure button is shown only for profiles whose acceptable presentation routes
        // include a selected OTHER, and in legacy routing it is always hidden; it edits the
        // on-screen OTHER destination, not one inside the profile.
        if (profileHasOtherChecked(item)) {
            btnChoiceRouting.setVisibility(View.VISIBLE);
            btnChoiceRouting.setOnClickListener(v1 -> onOtherConfigClicked(v1));
        } else {
            btnChoiceRouting.setVisibility(View.GONE);
        }

        // Profiles with ids below 10 get a display name built by RoutingManagementUtil from their
        // name and the current OTHER number; higher ids show their name as it is.
        if (Integer.parseInt(item.getId()) < 10) {
            profileCheckBox.setText(RoutingManagementUtil.getProfileDisplayName(activity, item.getName(), getOtherPresentationNumber()));
        } else {
            profileCheckBox.setText(item.getName());
        }
    }

    /**
     * Checks the profile's own routes, not the on-screen ones.
     */
    private boolean profileHasOtherChecked(InternalProfile item) {
        if (legacyRouting) return false;
        for (InternalDestination dest : item.getAcceptablePresentationDestinations()) {
            if (DestinationType.OTHER.toString().equals(dest.getType()) && dest.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Populates all fields necessary to display individual Forward Condition Item
     */
    private void bindForwardTypeView(View v, final ForwardType item) {
        // Forward condition rows reuse the profile layout, with a blank icon and no configure
        // button.
        LoggerHolder.getLogger().debug(TAG, ">bindItemFwdConditionView");
        if (item != null) {
            ImageView typeImage = (ImageView) v.findViewById(R.id.imageViewType);
            typeImage.setImageResource(R.drawable.ic_empty);
            typeImage.setVisibility(View.VISIBLE);

            final AppCompatCheckBox itemCheckBox = (AppCompatCheckBox) v.findViewById(R.id.list_checkbox);
            // Setting the box before attaching the listener keeps binding from firing
            // onForwardTypeChecked.
            itemCheckBox.setChecked(item.equals(currentForwardType));
            // Records the bound box so that a later check on another condition can uncheck it.
            if (itemCheckBox.isChecked()) {
                checkedForwardBox = itemCheckBox;
            }
            itemCheckBox.setText(activity.getString(RoutingManagementUtil.getForwardTypeResId(activity, item)));
            itemCheckBox.setOnCheckedChangeListener((btn, isChecked) -> onForwardTypeChecked(item, itemCheckBox, btn, isChecked));

            ImageView btnChoiceRouting = (ImageView) v.findViewById(R.id.list_configButton);
            btnChoiceRouting.setVisibility(View.GONE);

            // Conditions are only editable while a forward destination is checked
            if (hasCheckedForward()) {
                setViewEnabled(itemCheckBox, true);
                setViewEnabled(btnChoiceRouting, true);
            } else {
                setViewEnabled(itemCheckBox, false);
                setViewEnabled(btnChoiceRouting, false);
            }
        }
    }

    /**
     * Populates all fields necessary to display individual Forwarding Item
     */
    private void bindForwardDestinationView(View v, final InternalDestination item) {
        // Rows whose type is null or empty are left as the bare inflated layout.
        LoggerHolder.getLogger().debug(TAG, ">bindItemFwdDestinationView");
        if (!StringUtils.isNullOrEmpty(item.getType())) {
            ImageView typeImage = (ImageView) v.findViewById(R.id.imageViewType);
            typeImage.setImageResource(RoutingManagementUtil.getDestinationIconResId(item.getType()));
            typeImage.setVisibility(View.VISIBLE);

            final AppCompatCheckBox itemCheckBox = (AppCompatCheckBox) v.findViewById(R.id.list_checkbox);
            if (itemCheckBox != null) {
                String label = RoutingManagementUtil.getDestinationName(activity, item, true);
                // Checked state comes from the model before the listener is attached, so binding
                // does not count as a user change.
                itemCheckBox.setChecked(item.isSelected());
                itemCheckBox.setText(label);
                itemCheckBox.setOnCheckedChangeListener((btn, isChecked) ->
                        onForwardDestinationChecked(itemCheckBox, item, btn, isChecked));
            }

            ImageView btnChoiceRouting = (ImageView) v.findViewById(R.id.list_configButton);
            if (btnChoiceRouting != null) {
                // OTHER, USER and NUMBER destinations get a configure button; USER opens contact
                // search and NUMBER opens the number dialog.
                if (isConfigurable(item)) {
                    btnChoiceRouting.setVisibility(View.VISIBLE);
                    btnChoiceRouting.setOnClickListener(v3 -> onDestinationConfigClicked(item, v3));
                } else {
                    btnChoiceRouting.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Populates all fields necessary to display individual Presentation Route Item
     */
    private void bindPresentationDestinationView(View v, final InternalDestination item) {
        // Rows whose type is null or empty are left as the bare inflated layout.
        LoggerHolder.getLogger().debug(TAG, ">bindItemPresDestinationView");
        if (!StringUtils.isNullOrEmpty(item.getType())) {
            LoggerHolder.getLogger().verbose(TAG, "* destinationItem Type; " + item.getType());
            LoggerHolder.getLogger().verbose(TAG, "* destinationItem Number; " + item.getNumber());

            ImageView typeImage = (ImageView) v.findViewById(R.id.imageViewType);
            typeImage.setImageResource(RoutingManagementUtil.getDestinationIconResId(item.getType()));
            typeImage.setVisibility(View.VISIBLE);

            final AppCompatCheckBox itemCheckBox = (AppCompatCheckBox) v.findViewById(R.id.list_checkbox);
            // The model is written to the box before the listeners are attached, so binding fires
            // neither handler.
            itemCheckBox.setChecked(item.isSelected());
            itemCheckBox.setText(RoutingManagementUtil.getDestinationName(activity.getContext(), item, true));
            // Both listeners are needed: the checked-change handler covers mobile and non-custom
            // routing, and the click handler covers custom routing on other routes.
            itemCheckBox.setOnClickListener(v1 -> onDestinationClicked(item, v1));
            itemCheckBox.setOnCheckedChangeListener((btn, isChecked) -> onPresentationDestinationCheckChanged(item, btn, isChecked));

            // Routes that are not acceptable are only tinted as disabled; the box itself stays
            // enabled.
            if (!item.isAcceptable()) {
                itemCheckBox.setSupportButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(activity,
                        R.color.text_color_disable)));
            }

            final ImageView btnChoiceRouting = (ImageView) v.findViewById(R.id.list_configButton);
            // A configurable presentation route always opens the number dialog, even for a USER
            // type.
            if (isConfigurable(item)) {
                btnChoiceRouting.setVisibility(View.VISIBLE);
                btnChoiceRouting.setOnClickListener(v3 -> onOtherDestinationConfigClicked(item, v3));
            } else if (item.isMutable() && item.isSelected()) {
                btnChoiceRouting.setVisibility(View.VISIBLE);
                if (item.isMuted()) {
                    btnChoiceRouting.setImageResource(R.drawable.noringing);
                } else {
                    btnChoiceRouting.setImageResource(R.drawable.ringing);
                }
                btnChoiceRouting.setOnClickListener(v2 -> onRingingToggled(item, v2));
            } else {
                btnChoiceRouting.setVisibility(View.GONE);
            }

            setViewEnabled(itemCheckBox, true);
            setViewEnabled(btnChoiceRouting, true);
        }
    }

    /**
     * Sets both flags so the view neither looks active nor reacts to taps.
     */
    private void setViewEnabled(View v, boolean isEnabled) {
        v.setClickable(isEnabled);
        v.setEnabled(isEnabled);
    }

    private boolean hasDect() {
        return !StringUtils.isNullOrEmpty(MyIcContext.getInfrastructure().getUser().getDectNumber());
    }

    private boolean hasOfficeNumber() {
        return !StringUtils.isNullOrEmpty(MyIcContext.getInfrastructure().getUser().getColleagueNumber());
    }

    private boolean isUserForwardAllowed() {
        return MyIcContext.getInfrastructure().getUser().isBusinessCommunicationLicenseEnabled();
    }

    private boolean hasPcNumber() {
        return !StringUtils.isNullOrEmpty(MyIcContext.getInfrastructure().getUser().getMyIcPcSoftPhoneNumber());
    }

    /**
     * Compares by identity; routes that are not acceptable, such as the fixed office, PC and DECT
     * rows, keep their selection. Passing null deselects every acceptable route.
     */
    private void uncheckOtherAcceptableDestinations(@Nullable InternalDestination destination) {
        LoggerHolder.getLogger().debug(TAG,
                String.format("uncheckAllAcceptableDestinationsOtherThan %s", destination != null ? destination.getType() : null));
        for (InternalDestination item : presentationDestinations) {
            if (item != destination && item.isAcceptable()) {
                item.setSelected(false);
            }
        }
    }

    /**
     * Deselects without rebinding; callers call notifyDataSetChanged afterwards.
     */
    private void uncheckAllForwardDestinations() {
        for (InternalDestination item : forwardDestinations) {
            item.setSelected(false);
        }
    }

    /**
     * Clears first so that repeated route updates do not duplicate the four conditions.
     */
    private void initForwardTypes() {
        forwardTypes.clear();
        forwardTypes.add(ForwardType.IMMEDIATE);
        forwardTypes.add(ForwardType.BUSY);
        forwardTypes.add(ForwardType.NO_ANSWER);
        forwardTypes.add(ForwardType.BUSY_NO_ANSWER);
    }

    /**
     * Uses the full profile list when routing profiles are enabled, and otherwise the profiles
     * already loaded by the service.
     */
    private void loadProfiles() {
        LoggerHolder.getLogger().verbose(TAG, "setProfiles");
        List<InternalProfile> profileList = routingManager.getLoadedProfiles();

        if (MyIcContext.getInfrastructure().getUser().isRoutingProfileEnabled()) {
            profileList = routingManager.getProfiles();
        }

        profiles.clear();
        // The profile separator sits at list position 0; when profiles are hidden or none exist
        // the list stays empty and destinations start at position 0.
        profilesSeparatorPos = 0;
        // The null placeholder is added only together with at least one profile, so the profiles
        // list is either empty or starts with the separator.
        if (showProfiles && !profileList.isEmpty()) {
            profiles.add(null);// placeholder for the separator
            profiles.addAll(profileList);
        }
    }

    /**
     * This and the other type checks below call getType() on the item, so a null type throws.
     */
    private boolean isNumber(InternalDestination item) {
        return item.getType().equals(DestinationType.NUMBER.toString());
    }

    private boolean isUser(InternalDestination item) {
        return item.getType().equals(DestinationType.USER.toString());
    }

    /**
     * These types are the ones whose number or user can be set through a configure button.
     */
    private boolean isConfigurable(InternalDestination item) {
        return isOther(item) || isUser(item) || isNumber(item);
    }

    private boolean isOffice(InternalDestination item) {
        return item.getType().equals(DestinationType.OFFICE.toString());
    }

    /**
     * A route is mutable when the routing service reports hasProfile for its device id.
     */
    private boolean isPresentationEnabled(InternalDestination item) {
        return routingManager.hasProfile(item.getDeviceId());
    }

    /**
     * A route starts muted when the routing service reports isNameTaken for its device id.
     */
    private boolean isPresentationMuted(InternalDestination item) {
        return routingManager.isNameTaken(item.getDeviceId());
    }

    private boolean isOther(InternalDestination item) {
        return item.getType().equals(DestinationType.OTHER.toString());
    }

    private boolean isPc(InternalDestination item) {
        return item.getType().equals(DestinationType.PC.toString());
    }

    /**
     * Only forward destinations are searched, because a USER target exists only as a forward.
     */
    private InternalDestination findUserDestination() {
        for (InternalDestination routItem : forwardDestinations) {
            if (isUser(routItem)) return routItem;
        }
        return null;
    }

    private InternalDestination findOfficeDestination() {
        for (InternalDestination routItem : presentationDestinations) {
            if (isOffice(routItem)) return routItem;
        }
        return null;
    }

    /**
     * Used as the exception when other acceptable routes are deselected, so mobile keeps its
     * state.
     */
    private InternalDestination findMobileDestination() {
        for (InternalDestination routItem : presentationDestinations) {
            if (isMobile(routItem)) return routItem;
        }
        return null;
    }

    private boolean isMobile(InternalDestination item) {
        return item.getType().equals(DestinationType.MOBILE.toString());
    }

    /**
     * Installs new destination lists and rebuilds the middle block as: optional receive separator
     * and presentation rows (legacy routing only), optional forward separator and forward rows,
     * then optional condition separator.
     */
    private void updateDisplayedRoutes(List<InternalDestination> presentationDestinations, List<InternalDestination> forwardDestinations) {
        LoggerHolder.getLogger().debug(TAG, ">setRoutesToDisplay");
        // If either list is null the whole update is skipped and the previous rows stay in place.
        if (presentationDestinations == null || forwardDestinations == null)
            return;

        // HOME routes are never displayed; the list passed in is changed in place.
        removeHomeDestination(presentationDestinations);

        this.presentationDestinations = presentationDestinations;


        this.forwardDestinations = forwardDestinations;

        // Forward types are not cleared here; they are rebuilt only when the condition section is
        // created below.
        displayedDestinations.clear();

        // With profile routing the presentation routes are kept in presentationDestinations but
        // never shown as rows.
        if (legacyRouting) {
            // receive Separator
            if (this.presentationDestinations.size() > 0) {
                // Always 0 here because displayedDestinations was just cleared.
                receiveSeparatorPos = 0;
                displayedDestinations.add(null);
            }


            // Routes already marked mutable keep their mute state; the others take both flags from
            // the routing service.
            for (InternalDestination dest : this.presentationDestinations) {
                if (!dest.isMutable()) {
                    dest.setMutable(isPresentationEnabled(dest));
                    dest.setMuted(isPresentationMuted(dest));
                }
            }
            displayedDestinations.addAll(this.presentationDestinations);

            // Custom routing adds fixed rows that are selected but not acceptable, so they show
            // checked and greyed and are never deselected by uncheckOtherAcceptableDestinations.
            if (allowCustomRouting) {

                if (hasOfficeNumber()) {
                    InternalDestination officeDest = findOfficeDestination();
                    // Nothing is added when both an office route and an OTHER route already exist;
                    // the existing office row stays where it was.
                    if (officeDest == null || findOtherDestination() == null) {
                        if (officeDest == null) {
                            Destination dto = new Destination();
                            dto.setType(DestinationType.OFFICE.toString());
                            dto.setSelected(true);
                            dto.setAcceptable(false);
                            dto.setDeviceId(MyIcContext.getInfrastructure().getUser().getColleagueNumber());
                            officeDest = new InternalDestination(dto, true);
                        } else {
                            // An existing office route is moved rather than copied, and it is
                            // changed in place inside presentationDestinations as well.
                            displayedDestinations.remove(officeDest);
                            officeDest.setSelected(true);
                            officeDest.setAcceptable(false);
                        }
                        // Places the office row directly after the receive separator, at index 1.
                        displayedDestinations.add(receiveSeparatorPos + 1, officeDest);
                    }
                }

                if (hasPcNumber()) {
                    InternalDestination pcDest = findPcDestination();
                    // A PC route in the list is replaced at the same index by a synthetic one
                    // carrying the softphone number; otherwise the synthetic row is appended.
                    int pcIdx = pcDest != null ? displayedDestinations.indexOf(pcDest) : -1;
                    if (pcIdx >= 0) {
                        displayedDestinations.remove(pcIdx);
                    }
                    Destination dto = new Destination();
                    dto.setType(DestinationType.PC.toString());
                    dto.setSelected(true);
                    dto.setAcceptable(false);
                    dto.setDeviceId(MyIcContext.getInfrastructure().getUser().getMyIcPcSoftPhoneNumber());
                    if (pcIdx >= 0) {
                        displayedDestinations.add(pcIdx, new InternalDestination(dto, true));
                    } else {
                        displayedDestinations.add(new InternalDestination(dto, true));
                    }
                }

                if (hasDect()) {
                    Destination dto = new Destination();
                    dto.setType(DestinationType.DECT.toString());
                    dto.setSelected(true);
                    dto.setAcceptable(false);
                    dto.setDeviceId(MyIcContext.getInfrastructure().getUser().getDectNumber());
                    // With an OTHER route present, DECT is inserted two entries before the end;
                    // for example [null, OFFICE, MOBILE, OTHER] has size 4, so DECT goes to index
                    // 2, giving [null, OFFICE, DECT, MOBILE, OTHER].
                    if (findOtherDestination() != null) {
                        displayedDestinations.add(displayedDestinations.size() - 2, new InternalDestination(dto, true));
                    } else {
                        displayedDestinations.add(new InternalDestination(dto, true));
                    }
                }

            }
        }

        // forward Separator
        if (this.forwardDestinations.size() > 0) {
            // The separator's index is the current size, taken just before it is added.
            forwardSeparatorPos = displayedDestinations.size();
            displayedDestinations.add(null);
        }

        displayedDestinations.addAll(this.forwardDestinations);

        // The condition separator is the last displayed entry, so it sits directly above the
        // forward type rows that getCount appends after this block.
        if (allowCustomRouting && this.forwardDestinations.size() > 0) {
            initForwardTypes();

            conditionSeparatorPos = displayedDestinations.size();
            displayedDestinations.add(null);
        }

        notifyDataSetChanged();
    }


    /**
     * Logs and returns when there is no destination; otherwise sets the number, deselects the
     * acceptable presentation routes except mobile, and then selects this item.
     */
    private void setDestinationNumber(String number, InternalDestination item) {
        if (item == null) {
            LoggerHolder.getLogger().warn(TAG, ">setNumberToDestination; destination is NULL");
            return;
        }

        LoggerHolder.getLogger().debug(TAG, ">setNumberToDestination(" + item.getType() + ");" + number);
        item.setNumber(number);
        uncheckOtherAcceptableDestinations(findMobileDestination());
        // Selecting after the uncheck pass matters: if the item is itself an acceptable
        // presentation route, the pass deselects it first.
        item.setSelected(true);
        notifyDataSetChanged();
    }

    /**
     * Logs and returns when there is no destination; otherwise stores the user information and
     * rebinds.
     */
    private void setUserInformationToDestination(String userInformation, InternalDestination item) {
        if (item == null) {
            LoggerHolder.getLogger().warn(TAG, ">setUserInformationToDestination; destination is NULL");
            return;
        }

        LoggerHolder.getLogger().debug(TAG, ">setUserInformationToDestination(" + item.getType() + ");" + userInformation);
        item.setUserInformation(userInformation);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first HOME route found; comparison is against the type's getName() value.
     */
    private void removeHomeDestination(List<InternalDestination> destList) {
        InternalDestination home = null;
        for (InternalDestination dest : destList) {
            if (dest.getType().equals(DestinationType.HOME.getName())) {
                home = dest;
                break;
            }
        }
        if (home != null) {
            destList.remove(home);
        }
    }


    /**
     * The listener reads pendingDestination when the dialog opens, so each caller sets that field
     * before showing it.
     */
    private void showNumberDialog() {
        activity.registerDialog(NUMBER_REQUEST_CODE, new AskNumberDialogBuilder(activity.getContext(), new AskNumberDialogBuilder.IAskNumberListener() {
            @Override
            public String getInitialNumber() {
                // Prefills the dialog with the destination's current number.
                if (pendingDestination != null) {
                    return pendingDestination.getNumber();
                }

                // With no pending destination the dialog closes itself right away.
                if (activity != null) {
                    activity.dismissRegisteredDialog(NUMBER_REQUEST_CODE);
                }

                return "";
            }

            @Override
            public void onNumberValidated(String text) {
                // The typed text is converted to dialable form before it is stored on
                // pendingDestination.
                setOtherDestinationNumber(NumberingUtils.toDialableNumber(text));
            }
        }));
    }

    /**
     * Forwards to setDestinationNumber, which logs and does nothing when no pending destination is
     * set.
     */
    private void setOtherDestinationNumber(String number) {
        LoggerHolder.getLogger().debug(TAG, ">setNumberToOtherDestination");
        setDestinationNumber(number, pendingDestination);
    }

}
