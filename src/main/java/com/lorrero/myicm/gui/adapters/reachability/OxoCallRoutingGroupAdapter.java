/*
 * Backs the call-routing screen with a fixed list of three rows: a radio group choosing office or
 * mobility (optionally with SIP), a separator label, and a group of forward options whose layout
 * depends on whether nomad mode is active. getView inflates new rows on each call and stores them
 * in fields, and onCheckedChanged compares the firing group against those fields to pick a
 * handler. Selections call the phone set to switch nomadic mode or program or cancel a forward,
 * and most of them then finish the activity. When a number is missing, a one-shot broadcast
 * receiver is registered before the number chooser activity starts; the receiver unregisters
 * itself, refreshes the list and may complete the pending action. The call-routing state listener
 * added in the constructor stays attached until unregisterStateListener is called.
 */
package com.lorrero.myicm.gui.adapters.reachability;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrero.ice_ws.types.BasicForwardType;
import com.lorrero.ice_ws.types.ForwardTargetType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.callrouting.ICallRoutingState;
import com.lorrero.ics_frk.callrouting.OxoCallRoutingNumber;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.nfc.NFCAndQRCodeSwitchHelper;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.activities.OxoCallRoutingActivity;
import com.lorrero.myicm.gui.activities.OxoCallRoutingNumbersActivity;
import com.lorrero.myicm.gui.adapters.UserBannerCallRoutingStateAdapter;

import app.forward.ForwardRuleView;
import app.logging.LoggerHolder;

import androidx.core.content.ContextCompat;

import java.util.Locale;

/**
 * Acts both as the list adapter and as the single OnCheckedChangeListener for every radio group it
 * inflates, so one callback must tell the groups apart.
 */
public class OxoCallRoutingGroupAdapter extends BaseAdapter implements RadioGroup.OnCheckedChangeListener {

    /**
     * Matches the three POS_ constants, so getView's default branch is reached only for positions
     * outside 0 to 2.
     */
    private static final int ITEM_COUNT = 3;
    // OFFICE/MOBILE related views
    private static final int POS_OFFICE_NOMADIC = 0;
    /**
     * Position 1 holds only the separator label; position 2 holds the forward options shown under
     * it.
     */
    private static final int POS_ROUTE_CALL_TO = 1;
    private static final int POS_ROUTE_CALL_SUB = 2;

    protected static final String TAG = "OxoCallRoutingGroup";
    private final OxoCallRoutingActivity   activity;
    /**
     * The three row views below hold the views from the most recent getView call for their
     * position and are replaced on each rebuild; onCheckedChanged relies on them pointing at the
     * views currently displayed.
     */
    private View                     officeNomadicView      = null;
    /**
     * Both this and the office variant are inflated on each build of row 2, though only one is
     * returned and configured.
     */
    private View                     regRouteCallToNomadicView  = null;
    private View                     regRouteCallToOfficeView   = null;


    /**
     * The {@link BroadcastReceiver} listened for GUI refresh
     */
    private BroadcastReceiver guiRefreshReceiver;

    /**
     * The {@link BroadcastReceiver} listened to set the nomadic state
     */
    private BroadcastReceiver nomadicReceiver;

    /**
     * The {@link BroadcastReceiver} listened to set the forward state
     */
    private BroadcastReceiver fwdReceiver;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the adapter; the state listener uses it to run notifyDataSetChanged there.
     */
    private final Handler handler = new Handler();

    /**
     * Only forward state changes refresh the list here; nomad mode and mobility number changes are
     * ignored by this listener.
     */
    private final ICallRoutingState.CallRoutingStateListener callRoutingListener = new ICallRoutingState.CallRoutingStateListener() {

        @Override
        public void onNomadModeChanged(boolean active) {
        }

        @Override
        public void onMobilityNumberChanged() {
        }

        @Override
        public void onForwardStateChanged(final ForwardRuleView forward) {
            // The refresh is posted rather than run directly so the adapter is not touched from
            // the thread delivering the callback.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    LoggerHolder.getLogger().debug(TAG,">onForwardStateChanged");
                    OxoCallRoutingGroupAdapter.this.notifyDataSetChanged();
                }
            });
        }
    };
    private final IUser user;

    /**
     * The receivers are created before any click handler can register them, and the state listener
     * is attached here, which is why the owner must later call unregisterStateListener.
     */
    public OxoCallRoutingGroupAdapter(OxoCallRoutingActivity activity) {
        this.activity = activity;
        user = MyIcContext.getInfrastructure().getUser();
        subscribeIntents();
        subscribeCallRoutingState();
    }

    private View createRouteCallToSeparatorView(Context context, ViewGroup parent) {
        // Separator view
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false so the list, not the inflater, adds the row to its
        // parent.
        View sepView = li.inflate(R.layout.listitem_callrouting_separator_control, parent, false);

        TextView separator = (TextView) sepView.findViewById(R.id.separatorTextView);
        String routeCallToLabel = activity.getResources().getString(R.string.routing_profile_routecallto);
        // Uppercasing uses the device's default locale, so the label follows locale-specific case
        // rules.
        separator.setText(routeCallToLabel.toUpperCase(Locale.getDefault()));
        return sepView;
    }

    /**
     * Builds row 0: initRadioGroup sets the checked button and labels, then the "..." buttons and
     * SIP option are shown or hidden according to dual mode and GSM availability.
     */
    private View createOfficeAndNomadicItemView(ViewGroup parent) {
        LoggerHolder.getLogger().verbose(TAG, ">createOfficeAndNomadicItemView");
        officeNomadicView = createRadioGroupItem(parent, R.layout.listitem_oxocallrouting_profileselection_control);
        RadioGroup group = (RadioGroup) officeNomadicView.findViewById(R.id.group);
        initRadioGroup(group);
        // Add Listener for the "..." button
        ImageView nomadicNumberButton = (ImageView) officeNomadicView.findViewById(R.id.nomadicNumberButton);
        ImageView nomadicWithSipNumberButton = (ImageView) officeNomadicView.findViewById(R.id.nomadicWithSipNumberButton);
        RadioButton nomadicWithSip = (RadioButton) group.findViewById(R.id.nomadicWithSip);
        RadioButton nomadic = (RadioButton) group.findViewById(R.id.nomadic);
        // Shared by both "..." buttons. In office mode only a GUI refresh is wanted after
        // choosing, while in nomad mode nomadicReceiver also re-activates nomadic routing if the
        // new mobility number is valid.
        android.view.View.OnClickListener nomadicListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    if (isOfficeActive()) {
                        // receiver: to refresh the GUI
                        activity.registerManagedReceiver(guiRefreshReceiver, new IntentFilter("act_myic2_custom_number_choosen"), 4);
                    } else {
                        // receiver: to refresh the GUI and to perform phone call if mobility number is correct
                        activity.registerManagedReceiver(nomadicReceiver, new IntentFilter("act_myic2_custom_number_choosen"), 4);
                    }
                    // Passing true asks the chooser for a mobility number rather than a forward
                    // number.
                    startNumberChooser(true);

            }
        };
        nomadicNumberButton.setOnClickListener(nomadicListener);
        //Listener for the "..." button of the Sip mobility
        if(MyIcContext.getConfiguration().getClientManagementConfig().isDualModeActivated()){
            // With dual mode on but no GSM phone, the SIP option is the only mobility choice left:
            // the plain nomadic button and the SIP "..." button are hidden, so the nomadic "..."
            // button is the only remaining way to edit the number.
            nomadicWithSip.setVisibility(View.VISIBLE);
            if(!MyIcContext.getConfiguration().getGsmPhone().isPhoneAvailable()){
                nomadic.setVisibility(View.GONE);
                nomadicWithSipNumberButton.setVisibility(View.GONE);
            }else{
                nomadicWithSipNumberButton.setVisibility(View.VISIBLE);
                nomadicWithSipNumberButton.setOnClickListener(nomadicListener);
            }
        }else{
            nomadicWithSip.setVisibility(View.GONE);
            nomadicWithSipNumberButton.setVisibility(View.GONE);
        }
        // Attached after initRadioGroup has set the checked state, so the initial check does not
        // trigger phone-set actions.
        group.setOnCheckedChangeListener(this);
        return officeNomadicView;
    }

    /**
     * Inflates a row layout against the parent without attaching it, as the list adds the returned
     * view itself.
     */
    private View createRadioGroupItem(ViewGroup parent, int layoutId) {
        LoggerHolder.getLogger().verbose(TAG, ">createRadioGroupItem");
        LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Create RadioGroup view
        return li.inflate(layoutId, parent, false);
    }

    /**
     * Both layouts are inflated and stored, but only the one matching the current mode is
     * configured and returned; the other field still refers to a new, unshown view.
     */
    private View createRouteCallSubItemView(ViewGroup parent) {
        LoggerHolder.getLogger().verbose(TAG, ">createRouteCallSubItemView; "+isOfficeActive());

        regRouteCallToNomadicView = createRadioGroupItem(parent, R.layout.listitem_oxocallrouting_routecall_mobilityprofile_control);
        regRouteCallToOfficeView  = createRadioGroupItem(parent, R.layout.listitem_oxocallrouting_routecall_officeprofile_control);
        if (isOfficeActive()) {
            configureOfficeProfile();
            return regRouteCallToOfficeView;
        } else {
            configureMobilityProfile();
            return regRouteCallToNomadicView;
        }
    }

    private View createRouteCallToItemView(ViewGroup parent) {
        LoggerHolder.getLogger().verbose(TAG, ">createRouteCallToItemView");
        // Row 1 is just the separator, built with the activity as the inflating context.
        return createRouteCallToSeparatorView(this.activity,parent);

    }

    private void adjustVoicemailRow(RadioGroup group,ImageView btnFwd) {
        // Users without a voicemail number lose the voicemail row, and the forward button's bottom margin is
        // zeroed so it does not leave a gap. programForwardVoicemail checks the number again.
        if (!user.hasVoiceMailNumber()) {
            group.findViewById(R.id.forward_vm).setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)btnFwd.getLayoutParams();
            lp.bottomMargin=0;
            btnFwd.setLayoutParams(lp);
        }
    }

    /**
     * True when the stored forward number is non-empty; it decides whether a forward can be
     * programmed at once or the chooser must run first.
     */
    private boolean isCustomNumberSet() {
        return !StringUtils.isEmpty(user.getCallRoutingState().getForwardNumber().getNumber());
    }

    /**
     * Office mode is defined as nomad mode being off; there is no separate office flag.
     */
    private boolean isOfficeActive() {
        return !user.getCallRoutingState().isNomadModeActive();
    }

    private void subscribeCallRoutingState() {
        user.getCallRoutingState().addCallRoutingStateListener(callRoutingListener);
    }

    @Override
    public int getCount() {
        // Always three rows, regardless of state; their content changes, not their number.
        return ITEM_COUNT;
    }

    @Override
    public Object getItem(int groupPosition) {
        // The position itself serves as the item and as its id, since rows have no backing data
        // objects.
        return groupPosition;
    }

    @Override
    public long getItemId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LoggerHolder.getLogger().debug(TAG, ">getChildView at position " + position);
        switch (position) {
            case POS_OFFICE_NOMADIC:
                return createOfficeAndNomadicItemView(parent);
            case POS_ROUTE_CALL_TO:
                return createRouteCallToItemView(parent);
            case POS_ROUTE_CALL_SUB:
                return createRouteCallSubItemView(parent);
            default:
                return createRouteCallToSeparatorView(this.activity,parent);
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        LoggerHolder.getLogger().verbose(TAG, ">onCheckedChanged");
        // The group is matched by equality with the group inside each stored row view; a group
        // that matches none of them is ignored.
        if (group.equals(officeNomadicView.findViewById(R.id.group))) {
            onOfficeNomadicChecked(checkedId);
        } else if (group.equals(regRouteCallToOfficeView.findViewById(R.id.group))) {
            onRouteCallOfficeChecked(checkedId);
        }  else if (group.equals(regRouteCallToNomadicView.findViewById(R.id.group))) {
            onRouteCallNomadicChecked(checkedId);
        }
    }

    /**
     * Acts only when the button for checkedId is checked. Office and plain nomadic both turn VoIP
     * off, nomadic with SIP turns it on, and the last two then go through activateMobility.
     * setVoipEnabled does nothing unless dual mode is on.
     */
    private void onOfficeNomadicChecked(int checkedId){
        LoggerHolder.getLogger().verbose(TAG, ">officeAndNomadicGroupOnCheckedChanged");
        RadioButton button = (RadioButton) officeNomadicView.findViewById(checkedId);
        if (button.isChecked()){
            if (checkedId==R.id.office){
                setVoipEnabled(false);
                activateOffice();
            }else if (checkedId==R.id.nomadic){
                setVoipEnabled(false);
                activateMobility();
            }else if (checkedId==R.id.nomadicWithSip){
                setVoipEnabled(true);
                activateMobility();
            }
        }
    }

    /**
     * Forwards immediately to the user's own phone number, converted to its dialable form first.
     */
    private void programForwardToMobility() {
        LoggerHolder.getLogger().info(TAG, ">programImmediateForwardToMobility");
        String targetFwd=NumberingUtils.toDialableNumber(user.getPhoneNumber());
        MyIcContext.getInfrastructure().getPhoneSet().forwardImmediateTo(targetFwd);
    }

    private void programForwardToNumber() {
        LoggerHolder.getLogger().info(TAG, ">programImmediateForwardToNumber");
        // Without a stored custom number the activity stays open: fwdReceiver will program the
        // forward and finish once a number is chosen. Otherwise the forward is programmed and the
        // screen closes at once.
        if (!isCustomNumberSet()){
            activity.registerManagedReceiver(fwdReceiver, new IntentFilter("act_myic2_custom_number_choosen"), 4);
            startNumberChooser(false);
        }else{
            programForwardToCustomNumber();
            activity.finish();
        }
    }


    /**
     * Program an immediate forward to the voicemail, if the user is allowed to.
     */
    private void programForwardVoicemail() {
        // See the comment below for what happens without a voicemail number.
        LoggerHolder.getLogger().info(TAG, ">programImmediateForwardVoicemail");
        // Users without a voicemail number get no forward, although the caller still finishes the activity.
        if (MyIcContext.getInfrastructure().getUser().hasVoiceMailNumber()){
            MyIcContext.getInfrastructure().getPhoneSet().forwardToVoiceMail();
        }
    }


    /**
     * Mapping for the nomad-mode layout: mobility forwards to the user's number,
     * mobilityofficephone cancels any forward, forward_number forwards to the custom number
     * (possibly via the chooser), forward_vm forwards to voicemail. All but forward_number finish
     * the activity here.
     */
    private void onRouteCallNomadicChecked(int checkedId){
        LoggerHolder.getLogger().verbose(TAG, ">routeCallNomadicSubGroupOnCheckedChanged");


        dispatchIfChecked(regRouteCallToNomadicView,checkedId, new RadioCheckListener(){
            @Override
            public void onRadioChecked(int checkedId) {
                if (checkedId == R.id.mobility) {
                    programForwardToMobility();
                    activity.finish();
                }else if (checkedId == R.id.mobilityofficephone) {
                    // stop the forward to remove any forward and programmed forward.
                    cancelProgrammedForward();
                    activity.finish();
                }else if (checkedId == R.id.forward_number){
                    programForwardToNumber();
                } else if (checkedId == R.id.forward_vm) {
                    programForwardVoicemail();
                    activity.finish();
                }
            }
        });

    }
    /**
     * Same dispatch for the office-mode layout, where officephone plays the role of cancelling the
     * forward and there is no mobility option.
     */
    private void onRouteCallOfficeChecked(int checkedId){
        LoggerHolder.getLogger().verbose(TAG, ">routeCallOfficeSubGroupOnCheckedChanged");

        dispatchIfChecked(regRouteCallToOfficeView,checkedId, new RadioCheckListener(){
            @Override
            public void onRadioChecked(int checkedId) {
                    if (checkedId == R.id.officephone) {
                        cancelProgrammedForward();
                        activity.finish();
                    } else if (checkedId == R.id.forward_number) {
                        programForwardToNumber();
                    } else if (checkedId == R.id.forward_vm) {
                        programForwardVoicemail();
                        activity.finish();
                    }
                }
        });
    }

    /**
     * Launch the number chooser activity
     */
    private void startNumberChooser(boolean nomadicNumRequired) {
        // The chooser is started without asking for a result, so its outcome reaches this adapter
        // only through a receiver registered before this call.
        final Intent settingsActivity = new Intent(this.activity, OxoCallRoutingNumbersActivity.class);
        settingsActivity.putExtra("isNomadic", nomadicNumRequired);
        activity.startActivity(settingsActivity);
    }


    /**
     * The label shows the forward number's dial number when it is non-empty, otherwise the banner
     * adapter's target text. For example, a dial number "A" is formatted into the resource string
     * in place of the banner text; an empty dial number leaves the banner text.
     */
    private void setForwardNumberLabel(RadioButton btnForwardNumber, int resForwardNumber) {
        String number;
        ICallRoutingState callRoutingState=user.getCallRoutingState();
        UserBannerCallRoutingStateAdapter userBannerState = new UserBannerCallRoutingStateAdapter(this.activity,callRoutingState);
        OxoCallRoutingNumber oxoForwardNumber = callRoutingState.getForwardNumber();
        String targetText=userBannerState.getTargetText();
        number=targetText;
        if (!StringUtils.isEmpty(oxoForwardNumber.getDialNumber())) {
            number = oxoForwardNumber.getDialNumber();
        }
        btnForwardNumber.setText(String.format(activity.getString(resForwardNumber), number));
    }

    /**
     * Create the receivers notified when a number has been chosen by the user, to update the GUI
     */
    private void subscribeIntents() {
        LoggerHolder.getLogger().info(TAG, ">subscribeIntents");
        // Refresh only: used when a new number just needs to be displayed.
        this.guiRefreshReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                LoggerHolder.getLogger().debug(TAG, ">BroadcastReceiver for Gui Refresh");
                // Receiver is now useless, unregister it
                activity.unregisterManagedReceiver(guiRefreshReceiver);
                notifyDataSetChanged();
            }
        };
        // After refreshing, routing switches to nomadic only if the chosen mobility number is
        // valid; an invalid one leaves the mode unchanged.
        this.nomadicReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                LoggerHolder.getLogger().debug(TAG, ">BroadcastReceiver for NomadicConfig and Gui Refresh");
                // Receiver is now useless, unregister it
                activity.unregisterManagedReceiver(nomadicReceiver);
                notifyDataSetChanged();
                if(user.getCallRoutingState().getMobilityNumber().isValid()){
                    makeDialable();
                }
            }
        };
        // After refreshing, the forward is programmed and the activity closed only when a custom
        // number is now set; otherwise the screen stays open.
        this.fwdReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                LoggerHolder.getLogger().debug(TAG, ">BroadcastReceiver for FwdConfig and Gui Refresh");
                // Receiver is now useless, unregister it
                activity.unregisterManagedReceiver(fwdReceiver);
                notifyDataSetChanged();
                if (isCustomNumberSet()){
                    programForwardToCustomNumber();
                    activity.finish();
                }
            }
        };
    }

    /**
     * A no-op without dual mode. Otherwise the preference is stored and a broadcast is sent
     * restricted to the app's own package through setPackage.
     */
    private void setVoipEnabled(boolean value){
        if(MyIcContext.getConfiguration().getClientManagementConfig().isDualModeActivated()){
            LoggerHolder.getLogger().debug(TAG, "VoIP status changed to "+ value);
            MyIcContext.getConfiguration().getUserPreferences().setVoipEnabled(value);
            final Intent intent = new Intent("act_myic2_voip_setting_changed");
            intent.setPackage("com.lorrero.myic.opentouch");
            activity.sendBroadcast(intent);
        }
    }

    /**
     * Launch a call to the mobility number
     */
    private void activateMobility() {
        LoggerHolder.getLogger().debug(TAG, ">activateMobility");
        // An invalid mobility number sends the user to the chooser first, and nomadicReceiver then
        // finishes the switch; a valid one switches immediately.
        if(!user.getCallRoutingState().getMobilityNumber().isValid()){
            // receiver: to refresh the GUI and to perform phone call if mobility number is correct
            activity.registerManagedReceiver(nomadicReceiver, new IntentFilter("act_myic2_custom_number_choosen"), 4);
            startNumberChooser(true);
        } else {
            makeDialable();
        }
    }

    /**
     * Launch a restore switch to the office number
     */
    private void activateOffice() {
        LoggerHolder.getLogger().debug(TAG, ">activateOffice");
        // Returning to office mode is a single phone-set call that turns nomadic routing off.
        MyIcContext.getInfrastructure().getPhoneSet().disableNomadic();
    }

    /**
     * Users without a desk number lose the mobility option, and the remaining mobilityofficephone
     * button is relabelled to stand for mobility alone.
     */
    private void hideMobilityOption(RadioGroup group) {
        // if not registered, then hide programmed forward and disable it.
        if (!user.hasOxoDesktopNumber()){
            // disable the mobility option
            group.findViewById(R.id.mobility).setVisibility(View.GONE);
            RadioButton mobilityOfficePhone=group.findViewById(R.id.mobilityofficephone);
            mobilityOfficePhone.setText(R.string.routing_profile_mobility_only);
        }
    }

    private void cancelProgrammedForward() {
        LoggerHolder.getLogger().info(TAG,">cancelProgrammedForward");
        MyIcContext.getInfrastructure().getPhoneSet().cancelForward();
    }

    /**
     * Replace the mobility number by a label when it is the device's own number
     */
    private String maskOwnNumber(final String mobilityNumber) {
        // From Android R (API above Q) onward the number is returned unchanged, without querying
        // the device's line number.
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.Q){
            return mobilityNumber;
        }
        TelephonyManager tMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String number=mobilityNumber;
        // Without the permission the number is shown as is.
        if(ContextCompat.checkSelfPermission(activity, "android.permission.READ_PHONE_STATE")!=PackageManager.PERMISSION_DENIED){
            String ownNumber = tMgr.getLine1Number();
            if (!StringUtils.isEmpty(ownNumber)&&NumberingUtils.normalizeNumber(ownNumber,false).equals(number)){
                number = activity.getString(R.string.id_card_mobile_phone_number);
            }
        }
        return number;
    }

    /**
     * Looks the button up inside the given row view, so each group resolves checkedId against its
     * own layout, and calls the listener only if that button is checked.
     */
    private void dispatchIfChecked(View groupView, int checkedId,RadioCheckListener listener){
        RadioButton button = (RadioButton) groupView.findViewById(checkedId);
        if (button.isChecked()) {
            LoggerHolder.getLogger().verbose(TAG,"   Normal RadioButton detected");
            listener.onRadioChecked(checkedId);
        }
    }

    /**
     * Must be called by the owner when the screen goes away; after that, forward state changes no
     * longer refresh this adapter.
     */
    public void unregisterStateListener() {
        user.getCallRoutingState().removeCallRoutingStateListener(callRoutingListener);
    }

    /**
     * Handles a number read from NFC or a QR code. Rescanning the current mobility number while in
     * nomad mode undoes the earlier switch; any other number is saved as the new mobility number
     * after the previous state is stored.
     */
    public void handleScannedNumber(String scannedNumber, NFCAndQRCodeSwitchHelper nfcAndQrCodeSwitchHelper) {

        ICallRoutingState callRoutingState=user.getCallRoutingState();

        // If nomadic switch mobility number is detected but corresponds to a nomadic config, ignore it !!
        if (callRoutingState.isNomadModeActive() && scannedNumber.equals(callRoutingState.getMobilityNumber().getNumber())) {
            // Example: the previous number was "A", then scanning "B" switched to nomad mode with
            // "B". Scanning "B" again stops the revert timer, restores "A" and re-activates
            // whichever mode was active before.
            nfcAndQrCodeSwitchHelper.stopRevertRoutingTimer();
            callRoutingState.setMobilityNumber(nfcAndQrCodeSwitchHelper.getPreviousOxoMobilityNumber());
            notifyDataSetChanged();

            // Re_active previous value (office or nomadic)
            if (nfcAndQrCodeSwitchHelper.isPreviousNomadicModeActive()) {
                makeDialable();
            } else {
                activateOffice();
            }
        }
        // Else it's a new mobility number, update value !
        else {
            // The current number and mode are saved before being overwritten, so a later rescan
            // can restore them.
            nfcAndQrCodeSwitchHelper.saveNomadicState(callRoutingState.getMobilityNumber().getNumber(), callRoutingState.isNomadModeActive());
            callRoutingState.setMobilityNumber(scannedNumber);
            notifyDataSetChanged();
            // Nomadic routing is activated only for a valid scanned number; an invalid one is
            // stored and displayed but does not switch the mode.
            if (callRoutingState.getMobilityNumber().isValid()) {
                makeDialable();
            }
        }
    }

    /**
     * Despite its name, activates nomadic routing to the mobility number in dialable form; without
     * a number it only logs a warning and changes nothing.
     */
    private void makeDialable(){
        ICallRoutingState callRoutingState=user.getCallRoutingState();
        if (!callRoutingState.getMobilityNumber().hasNumber()) {
            LoggerHolder.getLogger().warn(TAG, "Any number available");
            return;
        }
        LoggerHolder.getLogger().debug(TAG, "makedialable; "+callRoutingState.getMobilityNumber().getNumber());
        String dialableNumber=NumberingUtils.toDialableNumber(callRoutingState.getMobilityNumber().getNumber());
        LoggerHolder.getLogger().debug(TAG, "dialableNumber="+dialableNumber);
        MyIcContext.getInfrastructure().getPhoneSet().activateNomadic(dialableNumber);
    }

    /**
     * At most one of the three buttons is checked. Office when nomad mode is off; in nomad mode,
     * SIP only if dual mode is on and VoIP is enabled, otherwise plain nomadic. For example, nomad
     * mode with dual mode on and VoIP disabled checks plain nomadic.
     */
    private void initRadioGroup(RadioGroup group) {
        RadioButton officeButton       = (RadioButton) group.findViewById(R.id.office);
        RadioButton mobilityButton     = (RadioButton) group.findViewById(R.id.nomadic);
        RadioButton mobilitySipButton  = (RadioButton) group.findViewById(R.id.nomadicWithSip);
        boolean voipEnable=MyIcContext.getConfiguration().getUserPreferences().isVoipEnabled();
        boolean sipMobility=MyIcContext.getConfiguration().getClientManagementConfig().isDualModeActivated();
        // Check the radio button, based on the nomadic or office state
        officeButton.setChecked(isOfficeActive());
        mobilityButton.setChecked(!isOfficeActive() && (!sipMobility || !voipEnable));
        mobilitySipButton.setChecked(!isOfficeActive() && sipMobility && voipEnable);

        // Put the mobility number of the switch
        String number = maskOwnNumber(user.getCallRoutingState().getMobilityNumber().getDialNumber());
        mobilityButton.setText(String.format(activity.getString(R.string.routing_profile_mobility),number));
        mobilitySipButton.setText(String.format(activity.getString(R.string.routing_profile_mobility_with_sip),number));
        // Without a desk number the office button gets a different label, matching the relabelling
        // done in hideMobilityOption.
        if(user.hasOxoDesktopNumber()){
            officeButton.setText(activity.getString(R.string.routing_profile_office));
        }else{
            officeButton.setText(activity.getString(R.string.routing_profile_no_mobility));
        }
        // Attached only after the checked states are set, so the initial checks do not trigger
        // routing changes.
        group.setOnCheckedChangeListener(this);
    }

    /**
     * Callback used by dispatchIfChecked to run a row's handler only for a button that is actually
     * checked.
     */
    public interface RadioCheckListener  {
        void onRadioChecked(int checkedId);
    }
    /**
     * Forwards immediately to the stored custom forward number, converted to dialable form;
     * callers first check that the number is set.
     */
    private void programForwardToCustomNumber() {
        final String targetFwd=NumberingUtils.toDialableNumber(user.getCallRoutingState().getForwardNumber().getNumber());
        MyIcContext.getInfrastructure().getPhoneSet().forwardImmediateTo(targetFwd);
    }
    /**
     * Configures the nomad-mode forward row: forward label, "..." button handler, hidden options,
     * then the initially checked button, then the listener.
     */
    private void configureMobilityProfile() {
        RadioGroup group = (RadioGroup) regRouteCallToNomadicView.findViewById(R.id.group);
        RadioButton forwardNumberButton = (RadioButton)group.findViewById(R.id.forward_number);
        setForwardNumberLabel(forwardNumberButton,R.string.routing_profile_forward_number);
        ImageView btnFwd = (ImageView) regRouteCallToNomadicView.findViewById(R.id.forwardNumberButton);
        btnFwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // If forward_number is already selected, choosing a number should also program the
                // forward, so fwdReceiver is used; otherwise only a refresh is wanted.
                if (forwardNumberButton.isChecked()) {
                    // Register for the fwd custom number broadcast intent (Forward Number)
                    activity.registerManagedReceiver(fwdReceiver, new IntentFilter("act_myic2_custom_number_choosen"), 4);
                } else {
                    // Register for notify the GUI (Mobility)
                    activity.registerManagedReceiver(guiRefreshReceiver, new IntentFilter("act_myic2_custom_number_choosen"), 4);
                }
                startNumberChooser(false);
            }
        });
        hideMobilityOption(group);
        adjustVoicemailRow(group,btnFwd);
        // No forward checks mobilityofficephone. A number forward checks mobility if the target
        // equals the user's phone number, otherwise forward_number. A voicemail forward checks
        // forward_vm. Any other combination leaves nothing checked.
        if (user.getCallRoutingState().getForward().getType()==BasicForwardType.NO_FORWARD) {
            RadioButton mobilityofficephoneButton=group.findViewById(R.id.mobilityofficephone);
            mobilityofficephoneButton.setChecked(true);
        } else if(user.getCallRoutingState().getForward().getTarget()== ForwardTargetType.NUMBER){
            // forward to mobility
            if (user.getPhoneNumber().equals(user.getCallRoutingState().getForward().getNumber())) {
                RadioButton mobilityButton = (RadioButton) group.findViewById(R.id.mobility);
                mobilityButton.setChecked(true);
            }
            else{
                forwardNumberButton.setChecked(true);
            }
        }
        else if (user.getCallRoutingState().getForward().getTarget()== ForwardTargetType.VOICE_MAIL) {
            RadioButton voicemailButton = (RadioButton) group.findViewById(R.id.forward_vm);
            voicemailButton.setChecked(true);
        }
        // Set last, after the initial check, so the initial state does not fire a handler.
        group.setOnCheckedChangeListener(this);
    }

    /**
     * Configures the office-mode forward row. officephone is labelled as the desk phone or as "no
     * forward" depending on whether a desk number exists; the "..." handling and initial checks
     * mirror the mobility profile, except that a number forward always checks forward_number.
     */
    private void configureOfficeProfile() {
        LoggerHolder.getLogger().verbose(TAG,">configureOfficeProfile");
        RadioGroup group = (RadioGroup) regRouteCallToOfficeView.findViewById(R.id.group);
        RadioButton forwardNumberButton = (RadioButton)group.findViewById(R.id.forward_number);
        RadioButton officePhoneButton = (RadioButton)group.findViewById(R.id.officephone);
        if (user.hasOxoDesktopNumber()){
            officePhoneButton.setText(R.string.phone_type_deskphone);
        }else{
            officePhoneButton.setText(R.string.routing_profile_no_forward);
        }
        setForwardNumberLabel(forwardNumberButton,R.string.routing_profile_forward_number);
        ImageView btnFwd = (ImageView) regRouteCallToOfficeView.findViewById(R.id.forwardNumberButton);
        btnFwd.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // Same choice as in the mobility profile: fwdReceiver when forward_number is
                // selected, otherwise only a GUI refresh.
                if (forwardNumberButton.isChecked()) {
                    // Register for the fwd custom number broadcast intent (Forward Number)
                    activity.registerManagedReceiver(fwdReceiver, new IntentFilter("act_myic2_custom_number_choosen"), 4);

                } else {
                    // Register for notify the GUI (Mobility)
                    activity.registerManagedReceiver(guiRefreshReceiver, new IntentFilter("act_myic2_custom_number_choosen"), 4);
                }
                startNumberChooser(false);
            }
        });
        adjustVoicemailRow(group,btnFwd);
        LoggerHolder.getLogger().verbose(TAG,"ForwardType="+user.getCallRoutingState().getForward().getType());
        LoggerHolder.getLogger().verbose(TAG,"getTarget="+user.getCallRoutingState().getForward().getTarget());
        // The forward type is checked before the target, so a NO_FORWARD state checks officephone
        // whatever its target reports.
        if(user.getCallRoutingState().getForward().getType()==BasicForwardType.NO_FORWARD){
            LoggerHolder.getLogger().verbose(TAG,"NO Forward configured");
            officePhoneButton.setChecked(true);
        }
        else if(user.getCallRoutingState().getForward().getTarget()== ForwardTargetType.NUMBER){
            forwardNumberButton.setChecked(true);
        }
        else if(user.getCallRoutingState().getForward().getTarget()== ForwardTargetType.VOICE_MAIL){
                RadioButton voicemailButton = (RadioButton) group.findViewById(R.id.forward_vm);
                voicemailButton.setChecked(true);
        }
        group.setOnCheckedChangeListener(this);
    }
}
