/*
 * Shows the signed-in user's banner: name, photo, presence ring, availability text with a routing
 * icon, supervision and hunting-group icons, a filtering icon and a strip of assistant avatars.
 * The constructor inflates the layout. bind then stores the user and the infrastructure proxies,
 * registers listeners with them and draws each part once. Callbacks hand their redraws to the
 * view's Handler, to the host's runOnUiThread, or to AsyncTask before posting back.
 * onDetachedFromWindow removes the user and proxy listeners through the same instances kept in
 * fields.
 */
package com.lorrero.myicm.gui.controls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.forward.ForwardRuleView;
import app.logging.LoggerHolder;

import com.lorrero.ice_ws.types.FilteringLevel;
import com.lorrero.ice_ws.types.PresenceState;
import com.lorrero.ice_ws.types.UserType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.callrouting.ICallRoutingState;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.contact.ContactNameFormatter;
import com.lorrero.ics_frk.proxy.managerassistant.Filter;
import com.lorrero.ics_frk.proxy.managerassistant.ManagerAssistantUser;
import com.lorrero.ics_frk.proxy.managerassistant.ManagerAssistantService;
import com.lorrero.ics_frk.proxy.managerassistanticm.AssistantFilteringLevelService;
import com.lorrero.ics_frk.proxy.routingmanagement.RoutingProfileService;
import com.lorrero.ics_frk.proxy.supervision.SupervisionProxyApi;
import com.lorrero.ics_frk.user.ClirMode;
import com.lorrero.ics_frk.user.ForwardChecker;
import com.lorrero.ics_frk.user.IMutableUser;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.util.Util;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.activities.MyICActivityHost;
import com.lorrero.myicm.gui.adapters.UserBannerCallRoutingStateAdapter;
import com.lorrero.myicm.gui.adapters.reachability.RoutingManagementStateAdapter;
import com.lorrero.myicm.localcontact.ContactPhotoSetter;

/**
 * A simple view that displays the banner for the logged in user.
 *
 */
public class UserBanner extends RelativeLayout {

    /**
     * Diameter in dp of the presence outline. setPresenceLayout converts it to pixels and halves
     * it to get the corner radius.
     */
    public static final int CORNER_RADIUS_DP = 50;

    /**
     * Stroke width in dp of the presence outline for every presence color except the unknown one,
     * which uses 1 dp.
     */
    public static final int STROKE_WIDTH_DP = 3;

    private static final String TAG = "UserBanner";

    /**
     * Listener fields keep the exact instances so onDetachedFromWindow can remove them. Each stays
     * null until its monitor method runs, which is why removal checks most of them for null.
     */
    private IMutableUser.CallListener avatarListener;
    private IMutableUser.StateListener presenceListener;
    private IMutableUser.UserListener photoListener;

    /**
     * Both stay null when bind finds no supervision proxy.
     */
    private SupervisionProxyApi.SupervisionListener supervisionListener;
    private SupervisionProxyApi.HuntingGroupListener huntingGroupListener;
    private ICallRoutingState.CallRoutingStateListener callRoutingListener;
    private AssistantFilteringLevelService.FilteringLevelListener filteringLevelListener;

    /**
     * Set only on the routing-profile branch of bind, so it may stay null.
     */
    private RoutingProfileService.ProfilesLoadedListener profileLoadedListener;

    private RoutingProfileService.RouteUpdateListener profileChangeListener;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the view. Every handler.post here relies on that thread being the one allowed to touch the
     * child views.
     */
    private Handler handler = new Handler();

    /**
     * Assigned in bind. The display and monitor methods read these fields, so bind has to set them
     * before any of those methods runs.
     */
    private IUser user;
    /**
     * Source of the voicemail and forwarding flags read by setImageForwardState.
     */
    private ForwardChecker forwardState;
    private SupervisionProxyApi supervisionProxy;
    private RoutingProfileService routingManagementProxy;
    private ManagerAssistantService managerAssistantProxy;

    /**
     * The four assistant avatar slots of the layout, filled in this order by
     * updateManagerAssistantIcons.
     */
    private static final int ASSISTANT_VIEW_IDS[] = {
            R.id.Assistant0,
            R.id.Assistant1,
            R.id.Assistant2,
            R.id.Assistant3};
    private static final int ASSISTANT_VIEW_COUNT = ASSISTANT_VIEW_IDS.length;

    private ManagerAssistantService.ManagerAssistantListener managerAssistantListener;

    /**
     * Host supplying the context, runOnUiThread and registerManagedReceiver.
     */
    private MyICActivityHost activity;

    /**
     * Inflates user_banner with this view as parent, so the children are reachable through
     * findViewById. Nothing is filled in until bind is called.
     */
    public UserBanner(Context context, AttributeSet attr) {
        super(context, attr);
        LayoutInflater.from(context).inflate(R.layout.user_banner, this);
    }

    /**
     * Reads the CLIR mode from the infrastructure's user, not the bound user. Either ACTIVE or
     * ACTIVE_NOT_UPDATABLE counts as active.
     */
    private boolean isClirActive() {
        ClirMode myClir = MyIcContext.getInfrastructure().getUser().getClirMode();
        return (ClirMode.ACTIVE_NOT_UPDATABLE.equals(myClir) || ClirMode.ACTIVE.equals(myClir));
    }

    /**
     * Asks the managerassistanticm service, which is a different type from the
     * managerAssistantProxy field. A missing service counts as not a manager.
     */
    private boolean isManager() {
        com.lorrero.ics_frk.proxy.managerassistanticm.ManagerAssistantService assistantService = MyIcContext.getInfrastructure().getManagerAssistantIm();
        return (assistantService != null && assistantService.isManager());
    }

    /**
     * Must run on the handler thread. NO_FILTER and ASSISTANT_NOTIFICATION hide the icon, while
     * FORWARD_TO_ASSISTANT and MANAGER_NOTIFICATION show it. Any other level leaves its visibility
     * as it was.
     */
    private void updateFilteringIcon(FilteringLevel level) {
        ImageView filteringIcon = (ImageView) findViewById(R.id.imageAssistantFiltering);
        if (!level.equals(FilteringLevel.NO_FILTER)
                && !level.equals(FilteringLevel.ASSISTANT_NOTIFICATION)) {
            if (level.equals(FilteringLevel.FORWARD_TO_ASSISTANT)
                    || level.equals(FilteringLevel.MANAGER_NOTIFICATION)) {
                filteringIcon.setVisibility(View.VISIBLE);
            }
        } else {
            filteringIcon.setVisibility(View.GONE);
        }
    }

    private void displayForwardState(String value) {
        setImageForwardState(value);
    }

    /**
     * Each call change redraws the photo through the handler. The photo also depends on the CLIR
     * state, which is read again on every refresh.
     */
    private void monitorAvatarChanges() {
        avatarListener = new IMutableUser.CallListener() {
            private void refresh() {
                displayMyPhoto();
            }

            @Override
            public void onCallChanged() {
                handler.post(this::refresh);
            }
        };
        user.addCallListener(avatarListener);
    }

    /**
     * Presence changes redraw the outline color through the handler, using the same checks as the
     * first draw in bind.
     */
    private void monitorPresenceChanges() {
        presenceListener = new IMutableUser.StateListener() {
            private void refresh() {
                displayMyPresence();
            }

            @Override
            public void onStateChanged() {
                handler.post(this::refresh);
            }
        };
        user.addStateListener(presenceListener);
    }

    /**
     * User-data changes redraw only the photo, the same refresh avatarListener uses. The display
     * name is not redrawn by this listener.
     */
    private void monitorUserChanges() {

        photoListener = new IMutableUser.UserListener() {
            private void refresh() {
                displayMyPhoto();
            }

            @Override
            public void onUserChanged() {
                handler.post(this::refresh);
            }
        };
        user.addUserListener(photoListener);
    }

    /**
     * Registers on the bound user's manager-assistant proxy. The callback goes through
     * displayFilteringLevel, which drops the update for non-managers and posts the rest to the
     * handler.
     */
    private void monitorFilteringLevelChanges() {
        LoggerHolder.getLogger().debug(TAG, ">monitorAssistantFilteringLevelChanges");

        filteringLevelListener = new AssistantFilteringLevelService.FilteringLevelListener() {
            @Override
            public void onFilteringLevelChanged(FilteringLevel newFilteringLevel) {
                displayFilteringLevel(newFilteringLevel);
            }
        };
        user.getManagerAssistantProxy().addListener(filteringLevelListener);
    }

    /**
     * Reached only on the routing-profile branch of bind. Each notification goes through
     * Util.runIfNotShutdown and then AsyncTask.execute. The adapter text is therefore built off
     * the calling thread, and only the final view update is posted to the handler.
     */
    private void monitorProfilesLoaded() {
        LoggerHolder.getLogger().debug(TAG, ">monitorProfilesLoaded");

        profileLoadedListener = new RoutingProfileService.ProfilesLoadedListener() {
            private void refresh() {
                displayRoutingProfileState();
            }

            private void dispatch() {
                LoggerHolder.getLogger().debug(TAG, ">onProfileLoaded listener called");
                AsyncTask.execute(this::refresh);
            }

            @Override
            public void onProfilesLoaded() {
                Util.runIfNotShutdown(this::dispatch);
            }
        };
        routingManagementProxy.addProfilesLoadedListener(profileLoadedListener);
    }

    /**
     * Same dispatch path as monitorProfilesLoaded, used for route status updates instead of the
     * profile load.
     */
    private void monitorRoutingChanges() {
        profileChangeListener = new RoutingProfileService.RouteUpdateListener() {

            private void refresh() {
                displayRoutingProfileState();
            }

            private void dispatch() {
                AsyncTask.execute(this::refresh);
            }

            @Override
            public void onStatusUpdate() {
                Util.runIfNotShutdown(this::dispatch);
            }
        };

        routingManagementProxy.addPresentationRoute(profileChangeListener);
    }

    /**
     * The receiver is handed to the host's registerManagedReceiver and kept in no field, so
     * onDetachedFromWindow does not remove it. Each matching broadcast re-reads the format
     * preference on the handler thread.
     */
    private void monitorDisplayNameFormatChange() {
        LoggerHolder.getLogger().debug(TAG, ">monitorSettingDisplayNameFormatChange");
        activity.registerManagedReceiver(new BroadcastReceiver() {
            private void refresh() {
                updateDisplayName();
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                handler.post(this::refresh);
            }
        }, new IntentFilter("act_myic2_display_name_format_setting_changed"), 4);
    }

    /**
     * Used on OXO nodes and for OTHER users. Mobility-number changes are ignored. Forward and
     * nomad changes rebuild the text through displayCallRouting, which posts only the view update.
     */
    private void monitorCallRoutingState() {
        callRoutingListener = new ICallRoutingState.CallRoutingStateListener() {
            @Override
            public void onMobilityNumberChanged() {
            }
            @Override
            public void onForwardStateChanged(ForwardRuleView rule) {
                displayCallRouting();
            }
            @Override
            public void onNomadModeChanged(boolean newIsNomadMode) {
                displayCallRouting();
            }
        };
        user.getCallRoutingState().addCallRoutingStateListener(callRoutingListener);
    }

    /**
     * A null proxy leaves no listener registered, and the null checks in onDetachedFromWindow
     * allow for that. onChanged recomputes the assistant strip, while onSetFilterFailed does
     * nothing.
     */
    private void monitorManagerAssistantState() {
        if (managerAssistantProxy == null) {
            LoggerHolder.getLogger().warn(TAG, "ManagerAssistant Proxy is null");
            return;
        }

        managerAssistantListener = new ManagerAssistantService.ManagerAssistantListener() {
            @Override
            public void onSetFilterFailed() {
            }

            @Override
            public void onChanged() {
                LoggerHolder.getLogger().debug(TAG, "onManagerAssistantStateChanged");
                updateManagerAssistantIcons();
            }
        };
        managerAssistantProxy.addListener(managerAssistantListener);
    }

    /**
     * Both supervision callbacks and both hunting-group callbacks lead to a posted refresh of the
     * matching icon, and their boolean arguments are ignored. With a null proxy neither listener
     * is registered.
     */
    private void monitorSupervisionChanges() {
        if (supervisionProxy == null) {
            LoggerHolder.getLogger().warn(TAG, "Supervision Proxy is null");
            return;
        }

        supervisionListener = new SupervisionProxyApi.SupervisionListener() {
            private void refresh() {
                updateSupervisionIcon();
            }

            private void dispatch() {
                LoggerHolder.getLogger().verbose(TAG, "Supervision has changed; refresh Supervision");
                handler.post(this::refresh);
            }

            @Override
            public void onSupervisionChanged() {
                dispatch();
            }

            @Override
            public void onSupervisionChangeFinished(boolean searchMode) {
                dispatch();
            }
        };
        supervisionProxy.addSupervisionListener(supervisionListener);

        huntingGroupListener = new SupervisionProxyApi.HuntingGroupListener() {
            private void refresh() {
                updateHuntingGroupIcon();
            }

            private void dispatch() {
                LoggerHolder.getLogger().verbose(TAG, "Hunting group has changed; refresh Hunting group");
                handler.post(this::refresh);
            }

            @Override
            public void onHuntingGroupChangeFinished(boolean b) {
                dispatch();
            }

            @Override
            public void onHuntingGroupChanged() {
                dispatch();
            }
        };

        supervisionProxy.addHuntingGroupListener(huntingGroupListener);
    }

    /**
     * Logs level.getName() before the manager check, so level must be non-null here. The icon is
     * updated only for managers, and the update is posted so the view is touched on the handler
     * thread.
     */
    private void displayFilteringLevel(FilteringLevel level) {
        LoggerHolder.getLogger().debug(TAG, ">displayAssistantFilteringLevelPicture; " + level.getName());

        if (!isManager()) {
            LoggerHolder.getLogger().info(TAG, "User is an Assistant -> do not show MANAGER icon");
            return;
        }
        handler.post(() -> UserBanner.this.updateFilteringIcon(level));
    }

    /**
     * Builds the text from the bound user's call routing state on the current thread. Only the
     * TextView and icon update is posted.
     */
    private void displayCallRouting() {
        LoggerHolder.getLogger().debug(TAG, ">displayCallRoutingState");

        UserBannerCallRoutingStateAdapter displayText = new UserBannerCallRoutingStateAdapter(getContext(), user.getCallRoutingState());
        setForwardStateOnUIThead(displayText.getDisplayText());
    }

    /**
     * Format "0" gives the formatted first name, a space, then the formatted name: for first name
     * Ann and name Lee, roughly "Ann Lee". Format "1" reverses the order. A null or other format,
     * or a null user, leaves the TextView as it was.
     */
    private void updateDisplayName() {
        if (user != null) {
            StringBuilder displayName = new StringBuilder();
            String displayNameFormat = MyIcContext.getConfiguration().getUserPreferences().getDisplayNameFormat();
            if (displayNameFormat != null) {
                if (displayNameFormat.equals("0")) {
                    displayName.append(ContactNameFormatter.formatName(user.getFirstName()))
                            .append(" ")
                            .append(ContactNameFormatter.formatLabel(user.getName()));
                } else if (displayNameFormat.equals("1")) {
                    displayName.append(ContactNameFormatter.formatLabel(user.getName()))
                            .append(" ")
                            .append(ContactNameFormatter.formatName(user.getFirstName()));
                }
            }

            // An empty builder means no recognized format, so the previous text is kept rather
            // than cleared.
            if (displayName.length() > 0) {
                TextView nameText = (TextView) findViewById(R.id.TextViewName);
                String formattedDisplayName = displayName.toString();
                nameText.setText(formattedDisplayName);
            }
        }
    }

    /**
     * The icon is visible only when a supervision proxy exists and reports a hunting-group role.
     * If the view is not found, nothing happens.
     */
    private void updateHuntingGroupIcon() {
        ImageView huntingGroupState = (ImageView) findViewById(R.id.huntingGroupState);
        if (huntingGroupState != null) {
            if (supervisionProxy != null && supervisionProxy.hasHuntingGroupRole()) {
                huntingGroupState.setVisibility(View.VISIBLE);
            } else {
                huntingGroupState.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both availability paths write through here, the routing-profile one and the call-routing
     * one. This way the TextView and routing icon are only changed on the handler thread.
     */
    private void setForwardStateOnUIThead(String value) {
        handler.post(() -> UserBanner.this.displayForwardState(value));
    }

    /**
     * The routing icon is hidden first, and voicemail forwarding takes precedence. Without
     * voicemail forwarding, the not-ringing icon shows only when neither mobile nor user
     * forwarding is active. In every other case the icon stays hidden.
     */
    private void setImageForwardState(String value) {
        TextView textAvaibility = (TextView) findViewById(R.id.TextViewAvaibility);
        textAvaibility.setText(value);

        ImageView routingState = (ImageView) findViewById(R.id.imageViewRoutingManagement);
        if (routingState != null) {
            routingState.setVisibility(View.GONE);
            if (forwardState.isVoiceMailForwarded()) {
                routingState.setVisibility(View.VISIBLE);
                routingState.setImageResource(R.drawable.voicemail_on);
            } else if (!forwardState.isMobileOrUserForwarded()) {
                routingState.setVisibility(View.VISIBLE);
                routingState.setImageResource(R.drawable.not_ringing_on);
            }
        }
    }

    /**
     * Builds a new rounded outline for the presence area on each call. The radius is
     * CORNER_RADIUS_DP in pixels, halved: at density 2.0, 50 dp is 100 px, giving a 50 px radius.
     * The stroke is 3 dp (6 px at density 2.0), or 1 dp for the unknown color, truncated to whole
     * pixels.
     */
    private void setPresenceLayout(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS_DP, getResources().getDisplayMetrics()) / 2);

        // Compares resource ids, so only the presence_unknown id gets the thin stroke.
        float strokeWidthDp = (color == R.color.presence_unknown ? 1 : STROKE_WIDTH_DP);
        int strokeWidth = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidthDp, getResources().getDisplayMetrics()));
        drawable.setStroke(strokeWidth, getResources().getColor(color));
        LinearLayout layout = (LinearLayout) findViewById(R.id.ImPresenceLayout);
        layout.setBackground(drawable);
    }

    /**
     * Reads the manager's filters on the calling thread. The strip counts as assigned once any
     * filter names a non-empty assignee that getAssistantByLogin resolves. Assignees that do not
     * resolve count as no assignment.
     */
    private void updateManagerAssistantIcons() {
        ManagerAssistantUser me = managerAssistantProxy.getCurrentUser();
        boolean noAssignment = true;
        for (Integer media : me.getFilterKeys()) {
            Filter filter = me.getFilter(media);
            if (filter.getAssignee() != null && !filter.getAssignee().isEmpty()) {
                ManagerAssistantUser delegate = me.getAssistantByLogin(filter.getAssignee());
                if (delegate != null) {
                    noAssignment = false;
                }
            }
        }
        // With no assignment, the no-filtering icon is shown and all four slots plus the overflow
        // dots are hidden.
        if (noAssignment) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    View icon = findViewById(R.id.managerAssistantNoFilteringIcon);
                    icon.setVisibility(View.VISIBLE);

                    for (int i = 0; i < ASSISTANT_VIEW_IDS.length; i++) {
                        View assisantView = findViewById(ASSISTANT_VIEW_IDS[i]);

                        assisantView.setVisibility(View.GONE);
                    }

                    findViewById(R.id.Assistant3_dots).setVisibility(View.GONE);

                }
            });

        }
        else {

            activity.runOnUiThread(new Runnable() {
                public void run() {

                    View icon = findViewById(R.id.managerAssistantNoFilteringIcon);
                    icon.setVisibility(View.GONE);

                    // Example: with 6 assistants, maxAssistant is 3 and slots 0 to 2 are filled.
                    // The fourth key reaches the limit, which shows the dots and stops the loop,
                    // and the trailing loop then hides slot 3. With 4 assistants, all four slots
                    // are filled and no dots show.
                    int startIndex = 0;
                    int maxAssistant = ASSISTANT_VIEW_COUNT;
                    // keep the last slot for the "more" dots when there are too many assistants
                    if (me.getAssistantCount() <= maxAssistant) {
                        maxAssistant = ASSISTANT_VIEW_COUNT;
                    } else {
                        maxAssistant = ASSISTANT_VIEW_COUNT - 1;
                    }

                    int viewIndex = startIndex;

                    // Reset first so the dots appear only when this pass reaches the limit.
                    findViewById(R.id.Assistant3_dots).setVisibility(View.GONE);

                    for (Integer phoneNumberKey : me.getAssistantKeys()) {

                        if (viewIndex >= startIndex + maxAssistant) {
                            findViewById(R.id.Assistant3_dots).setVisibility(View.VISIBLE);
                            break;
                        }

                        ManagerAssistantUser assistant = me.getAssistant(phoneNumberKey);
                        View assisantView = findViewById(ASSISTANT_VIEW_IDS[viewIndex]);

                        assisantView.setVisibility(View.VISIBLE);

                        AvatarView avatar = (AvatarView) assisantView.findViewById(R.id.avatar);
                        avatar.setUsePresence(false);
                        avatar.setContact(managerAssistantProxy.getOrCreateContact(assistant.getPhoneNumber(), assistant.getLoginName()));

                        // INVISIBLE rather than GONE keeps the badge's space in the slot for
                        // assistants without a filter.
                        View filterView = assisantView.findViewById(R.id.filter_state);
                        boolean filtered = me.hasFilterAssignedTo(assistant.getPhoneNumber());
                        filterView.setVisibility(filtered ? View.VISIBLE : View.INVISIBLE);
                        // Absent assistants are dimmed to half opacity. Present ones get a fully
                        // opaque avatar and a 0.8 alpha badge. Both branches set alpha because the
                        // same slot views are reused on every refresh.
                        if (assistant.isAbsent()) {
                            assisantView.findViewById(R.id.avatar).setAlpha(0.5f);
                            assisantView.findViewById(R.id.filter_state).setAlpha(0.5f);
                        } else {
                            assisantView.findViewById(R.id.avatar).setAlpha(1f);
                            assisantView.findViewById(R.id.filter_state).setAlpha(0.8f);
                        }
                        viewIndex++;
                    }

                    // Hides any slots this pass did not fill, including ones shown by an earlier
                    // refresh with more assistants.
                    for (int i = viewIndex; i < ASSISTANT_VIEW_COUNT; i++) {
                        findViewById(ASSISTANT_VIEW_IDS[i]).setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Runs on the handler thread from listeners and directly from bind. With CLIR active, the
     * fixed clir image replaces the photo. Otherwise the self contact's photo and default avatar
     * are passed to ContactPhotoSetter.
     */
    private void displayMyPhoto() {
        LoggerHolder.getLogger().debug(TAG, "findAndDisplayMyOwnPhoto");

        ImageView imageView = (ImageView) findViewById(R.id.myphoto);
        if (isClirActive()) {
            imageView.setImageResource(R.drawable.clir);
        } else {
            IContact contact = MyIcContext.getContactManager().contactForSelf();
            ContactPhotoSetter.setSmallAvatar(
                    activity.getContext(),
                    (Bitmap) contact.getPhoto(),
                    contact.getDefaultAvatar(),
                    imageView, false);
        }
    }

    /**
     * Does nothing once the application state is STOPPED. A null presence state leaves the outline
     * as it was drawn before.
     */
    private void displayMyPresence() {
        LoggerHolder.getLogger().debug(TAG, "findAndDisplayMyOwnPresenceState");
        if (MyIcContext.getApplicationState() == MyIcContext.ApplicationState.STOPPED) {
            return;
        }

        if (user.getPresenceState() != null) {
            displayPresenceState(user.getPresenceState());
        }
    }

    /**
     * Builds the text on the current thread, which is an AsyncTask thread when called from the
     * routing listeners. A null or empty routing name leaves the previous text in place.
     */
    private void displayRoutingProfileState() {
        RoutingManagementStateAdapter displayText = new RoutingManagementStateAdapter(getContext());
        String activeRoutingName = displayText.getCallRoutingText();
        if (!StringUtils.isNullOrEmpty(activeRoutingName)) {
            setForwardStateOnUIThead(activeRoutingName);
        }
    }

    /**
     * Works like updateHuntingGroupIcon, but keyed on the supervised role.
     */
    private void updateSupervisionIcon() {
        ImageView supervisionState = (ImageView) findViewById(R.id.supervisionState);
        if (supervisionState != null) {
            if (supervisionProxy != null && supervisionProxy.isSupervisedRole()) {
                supervisionState.setVisibility(View.VISIBLE);
            } else {
                supervisionState.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only non-OTHER users with routing profiles enabled get a colored outline. ONLINE maps to
     * free; lunch, be-right-back and away map to coming soon; busy and on-the-phone map to busy;
     * OFFLINE maps to offline; anything else maps to unknown.
     */
    private void displayPresenceState(PresenceState state) {
        if (user.getUserType() != UserType.OTHER && user.isRoutingProfileEnabled()) {
            if (state == PresenceState.ONLINE) {
                setPresenceLayout(R.color.presence_free);
            } else if (state == PresenceState.OUT_TO_LUNCH || state == PresenceState.BE_RIGHT_BACK || state == PresenceState.AWAY) {
                setPresenceLayout(R.color.presence_coming_soon);
            } else if (state == PresenceState.BUSY || state == PresenceState.ON_THE_PHONE) {
                setPresenceLayout(R.color.presence_busy);
            } else if (state == PresenceState.OFFLINE) {
                setPresenceLayout(R.color.presence_offline);
            } else {
                setPresenceLayout(R.color.presence_unknown);
            }
        }
    }

    /**
     * Removes each listener from the object it was added to. The null checks cover monitors
     * skipped by bind's branch, monitors skipped because a proxy was missing, and a view that was
     * never bound.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (user != null) {
            user.removeUserListener(photoListener);
            user.removeCallListener(avatarListener);
            user.removeStateListener(presenceListener);
            if (user.getCallRoutingState() != null && callRoutingListener != null) {
                user.getCallRoutingState().removeCallRoutingStateListener(callRoutingListener);
            }

            if (user.getManagerAssistantProxy() != null && filteringLevelListener != null){
                user.getManagerAssistantProxy().removeListener(filteringLevelListener);
            }
        }

        if (supervisionProxy != null) {
            if(huntingGroupListener!=null){
                supervisionProxy.removeHuntingGroupListener(huntingGroupListener);
            }
            if (supervisionListener != null) {
                supervisionProxy.removeSupervisionListener(supervisionListener);
            }
        }

        if (routingManagementProxy != null) {
            if (profileLoadedListener != null) {
                routingManagementProxy.removeProfilesLoadedListener(profileLoadedListener);
            }
            if (profileChangeListener != null) {
                routingManagementProxy.removePresentationRoute(profileChangeListener);
            }
        }

        if (managerAssistantProxy != null) {
            if (managerAssistantListener != null) {
                managerAssistantProxy.removeListener(managerAssistantListener);

            }
        }
    }

    /**
     * Needs a non-null user, since its type is read at once. The fields are assigned before any
     * monitor because the monitors and first draws read them. Each monitor registers its listener
     * and a matching display call draws the current state, so the banner is filled without waiting
     * for an event.
     */
    public void bind(MyICActivityHost activityHost, IUser myUser) {
        activity = activityHost;
        user = myUser;
        forwardState = MyIcContext.getInfrastructure().getUserSettings();
        supervisionProxy = MyIcContext.getInfrastructure().getSupervision();

        routingManagementProxy = MyIcContext.getInfrastructure().getRoutingManagement();
        managerAssistantProxy = MyIcContext.getInfrastructure().getManagerAssistant();

        // Off an OXO node, a non-OTHER user's availability text comes from routing-management
        // profiles. Otherwise it comes from the call routing state. Both paths write the same
        // TextView.
        if (!MyIcContext.getConfiguration().getClientManagementConfig().isOxoNode() && user.getUserType() != UserType.OTHER) {
            monitorRoutingChanges();
            monitorProfilesLoaded();
            displayRoutingProfileState();
        }
        else{
            monitorCallRoutingState();
            displayCallRouting();
        }

        monitorFilteringLevelChanges();
        monitorDisplayNameFormatChange();
        monitorSupervisionChanges();
        monitorManagerAssistantState();
        updateDisplayName();
        updateSupervisionIcon();
        updateHuntingGroupIcon();
        monitorAvatarChanges();
        displayMyPhoto();
        monitorPresenceChanges();
        displayMyPresence();
        monitorUserChanges();

        // The assistant strip is drawn at bind only for managers, although the listener above is
        // registered whenever the proxy exists.
        if (managerAssistantProxy != null && managerAssistantProxy.isManager()) {
            updateManagerAssistantIcons();
        }
    }

}
