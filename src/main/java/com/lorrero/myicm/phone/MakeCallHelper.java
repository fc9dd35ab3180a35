/*
 * Places outgoing calls for whichever activity host the caller passes in, and turns the call
 * outcomes that arrive as broadcasts into dialogs on that host. Each public call method first
 * rebinds the helper through setActivity, then hands the request to the phone state machine.
 * beginCallTypeSelection and beginDialFromSelection open menus whose clicks lead to
 * makeCallToNumber, makePrivateCall or dialNumber. When the user picks an "other" destination with
 * no number, the ask-number dialog collects one, routeNumber saves it into the routing profile,
 * and the call is dialed only after that save succeeds. Shared state is the bound host, the chosen
 * number, the pending destination, the wait dialog and a throttle timer that runWithDelay and
 * markCallActivity drive together.
 */
package com.lorrero.myicm.phone;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lorrero.ice_ws.types.DestinationType;
import com.lorrero.ice_ws.types.ResultCode;
import com.lorrero.ice_ws.types.UserType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.list.ArrayItemList;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;
import com.lorrero.ics_frk.proxy.routingmanagement.InternalDestination;
import com.lorrero.ics_frk.proxy.routingmanagement.RoutingProfileService;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.myic.opentouch.MyICApplication;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.AskNumberDialogBuilder;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;
import com.lorrero.myic.opentouch.list.MenuIconListAdapter;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.activities.MakeCallTypeItem;
import com.lorrero.myicm.gui.activities.MyICActivityHost;
import com.lorrero.myicm.gui.adapters.reachability.RoutingManagementUtil;
import app.logging.LoggerHolder;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance serves one phone state machine but can move between hosts; every dialog, string and
 * receiver call goes through the host most recently passed to setActivity.
 */
public class MakeCallHelper
{
  private static final String LOG_TAG = "MakeCallHelper";
  /**
   * Minimum time between two call actions, kept by runWithDelay.
   */
  private static final long MIN_CALL_INTERVAL_MS = 2000L;

  /**
   * Each of these values is distinct, so each one names one builder registered on the host;
   * showRegisteredDialog and removeRegisteredDialog look the builder up by this id.
   */
  private static final int DIALOG_CALL_FAILED = 26542;
  private static final int DIALOG_FAIL_MESSAGE = 26543;
  private static final int DIALOG_GPRS = 26544;
  private static final int DIALOG_PRIVATE = 26545;
  private static final int DIALOG_ABORT_BUSINESS_CALL = 26546;
  private static final int DIALOG_NOT_ALLOWED = 26547;
  private static final int DIALOG_NO_DISA = 26548;
  private static final int DIALOG_OXO_OFFICE_ONLY = 26549;
  private static final int DIALOG_SCHEDULED_CONF = 26550;
  /**
   * The three menu dialogs: the call type choice, the device to dial from, and the number prompt
   * for an "other" destination.
   */
  private static final int DIALOG_CALL_TYPE = 78910;
  private static final int DIALOG_DIAL_FROM = 78911;
  private static final int DIALOG_ASK_NUMBER = 78912;

  /**
   * Receives every call request, and its getLastCall supplies the number and title shown in the
   * wait dialog.
   */
  private final PhoneStateMachine callManager;

  /**
   * A Handler built with no arguments uses the looper of the thread that constructs this helper,
   * so runnables posted from routing callbacks run on that thread.
   */
  private final Handler uiHandler = new Handler();

  /**
   * Null until the first setActivity; the receivers and dialog helpers dereference it, so each
   * public entry point binds a host before anything is shown.
   */
  private MyICActivityHost activity;
  /**
   * The callee chosen in the begin...Selection methods; dialNumber always calls this number,
   * whichever device is picked, and the menus show it in their titles.
   */
  private String number;
  /**
   * The last number handed to the call manager, read back through getCurrentNumber.
   */
  private String currentNumber;
  /**
   * Written only by markCallActivity; while it is still zero the elapsed time is far above the
   * interval, so the first runWithDelay runs at once.
   */
  private long lastCallTime;
  /**
   * Holds the timer of the single pending delayed action, if there is one; a new delay or
   * cancelDelayedCall replaces or clears it.
   */
  private Timer delayTimer;
  private ProgressDialog waitDialog;
  private RingingListener ringingListener;
  /**
   * The "other" destination picked in the dial-from menu while it had no number; the ask-number
   * dialog and the routing success callback both read it.
   */
  private InternalDestination pendingNumber;

  /**
   * A "make call failed" broadcast opens one of two failure dialogs, chosen in onMakeCallFailed.
   */
  private BroadcastReceiver makeCallFailedReceiver = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      MakeCallHelper.this.onMakeCallFailed();
    }


  };
  private BroadcastReceiver ringingReceiver = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      MakeCallHelper.this.onMakeCallRinging();
    }


  };
  private BroadcastReceiver gprsReceiver = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      // Receivers only fire while registered on the current activity, so the dialog goes to that
      // activity.
      MakeCallHelper.this.activity.showRegisteredDialog(DIALOG_GPRS);
    }


  };
  /**
   * Each receiver from here on maps one broadcast action, bound in registerReceivers, to one
   * registered failure dialog, or to showing or hiding the wait dialog.
   */
  private BroadcastReceiver notAllowedReceiver = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      MakeCallHelper.this.activity.showRegisteredDialog(DIALOG_NOT_ALLOWED);
    }


  };
  private BroadcastReceiver privateReceiver = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      MakeCallHelper.this.activity.showRegisteredDialog(DIALOG_PRIVATE);
    }


  };
  private BroadcastReceiver abortBusinessReceiver = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      MakeCallHelper.this.activity.showRegisteredDialog(DIALOG_ABORT_BUSINESS_CALL);
    }


  };
  private BroadcastReceiver scheduledConfReceiver = new BroadcastReceiver()
  {

    public void onReceive(Context context, Intent intent)
    {
      MakeCallHelper.this.activity.showRegisteredDialog(DIALOG_SCHEDULED_CONF);
    }


  };
  private BroadcastReceiver oxoOfficeReceiver = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      MakeCallHelper.this.activity.showRegisteredDialog(DIALOG_OXO_OFFICE_ONLY);
    }
  };

  /**
   * Rebuilds the wait dialog from the state machine's last call each time the show action arrives.
   */
  private BroadcastReceiver showDialogReceiver = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      MakeCallHelper.this.updateWaitDialog();
    }


  };
  private BroadcastReceiver hideDialogReceiver = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      MakeCallHelper.this.dismissWaitDialog();
    }


  };
  private BroadcastReceiver noDisaReceiver = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      MakeCallHelper.this.activity.showRegisteredDialog(DIALOG_NO_DISA);
    }


  };


  /**
   * No host is bound yet; the first public call method binds one.
   */
  public MakeCallHelper(PhoneStateMachine callManager)
  {
    this.callManager = callManager;
  }


  /**
   * Resolves the resource through the bound host's context, so a host must already be set.
   */
  private String resolveString(int id)
  {
    return this.activity.getContext().getString(id);
  }


  private String resolveFormattedString(int id, String parameter)
  {
    return this.activity.getContext().getString(id, parameter);
  }


  /**
   * Places a call to the stored callee, passing the device number picked in the dial-from menu,
   * and records the callee as current.
   */
  private void dialNumber(String a_destinationNumber)
  {
    setActivity(this.activity);
    // The -1 and false match the values makeCallToNumber passes; only the last argument differs,
    // since it carries the chosen device number where makeCallToNumber passes null.
    this.callManager.makeCall(this.number, -1, false, a_destinationNumber);
    this.currentNumber = this.number;
  }


  /**
   * In restricted mode the plain "call failed" dialog is shown; otherwise the fail-message dialog,
   * which names the last call's number when there is one.
   */
  private void onMakeCallFailed()
  {
    LoggerHolder.getLogger().info(LOG_TAG, "onMakeCallFailed");

    if (MyIcContext.getConfiguration().getClientManagementConfig().isRestrictedMode())
    {
      this.activity.showRegisteredDialog(DIALOG_CALL_FAILED);
    }
    else
    {
      this.activity.showRegisteredDialog(DIALOG_FAIL_MESSAGE);
    }
  }


  /**
   * The wait dialog is closed before the listener hears of ringing, so the listener never sees it
   * still open.
   */
  private void onMakeCallRinging()
  {
    LoggerHolder.getLogger().info(LOG_TAG, "onMakeCallRinging");

    dismissWaitDialog();
    onRinging();
  }


  /**
   * A title resource id of -1 from the last call means "no own title": the formatted wait title is
   * used instead. For example, id -1 and number "1234" give make_call_wait_title formatted with
   * "1234". With no last call, nothing is shown.
   */
  private void updateWaitDialog()
  {
    PendingCall call = this.callManager.getLastCall();

    if (call != null)
    {
      int a = call.getTitleResId();
      String b = call.getNumber();
      String msg = a == -1 ? resolveFormattedString(R.string.make_call_wait_title, b) : resolveString(a);

      showWaitDialog(msg);
    }
  }

  /**
   * Writes the given value into the number of every forward destination of type OTHER, then saves
   * those destinations together with the current presentation destinations. The result goes to the
   * callback, which may be null.
   */
  private void routeOtherDestinations(String a_destinationValue, final RoutingProfileService.DestinationUpdateCallback callback)
  {
    RoutingProfileService infra = MyIcContext.getInfrastructure().getRoutingManagement();
    List<InternalDestination> destinations = infra.getForwardDestinations(true);

    for (InternalDestination dest : destinations)
    {
      if (dest.getType().equals(DestinationType.OTHER.toString()))
      {
        dest.setNumber(a_destinationValue);
      }
    }

    infra.saveProfile(destinations, infra.getPresentationDestinations(true), null, callback);
  }

  /**
   * Converts the typed number to dialable form, saves it into the OTHER destinations, and dials
   * only from the success callback.
   */
  private void routeNumber(String phoneNumber)
  {
    String normalizedNumber = NumberingUtils.toDialableNumber(phoneNumber);
    routeOtherDestinations(normalizedNumber, new RoutingProfileService.DestinationUpdateCallback()
    {
      // The error toast names the callee stored in number, not the number the user typed.
      public void onError(ResultCode a_resultCode, DestinationType a_destinationType)
      {
        // The failure callback may arrive off the UI thread, so the Toast is posted to the
        // handler.
        MakeCallHelper.this.uiHandler.post(new Runnable() {
          public void run()
          {
            Context context = MakeCallHelper.this.activity.getContext();
            String text = context.getString(R.string.make_call_fail_message, new Object[] { MakeCallHelper.this.number });
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
          }
        });
      }


      public void onSuccess()
      {
        // The destination picked in the dial-from menu supplies the device number passed to
        // dialNumber.
        String destinationNumber = MakeCallHelper.this.pendingNumber.getFormattedNumber();

        MakeCallHelper.this.dialNumber(destinationNumber);

        // reset the "other" destinations once the call has been placed
        MakeCallHelper.this.uiHandler.postDelayed(new Runnable() {
          public void run() {
            // A null value is written into every OTHER entry, and the profile is saved with no
            // callback, so the result of this reset is not reported.
            MakeCallHelper.this.routeOtherDestinations(null, null);
          }
        }, 5000L);
      }


      // A cancelled save neither dials nor shows a message.
      public void onCancel()
      {
      }
    });
  }


  /**
   * Runs each time a new host is bound. The fail-message dialog and the menus are built at show
   * time from current state, so they reflect the latest call and number. The other failure dialogs
   * are fixed title and message pairs.
   */
  private void registerDialogBuilders()
  {
    this.activity.registerDialog(DIALOG_FAIL_MESSAGE, new IDialogBuilder() {
      public Dialog createDialog(AlertDialog.Builder a_dialogBuilder)
      {
        return MakeCallHelper.this.buildFailDialog(a_dialogBuilder);
      }


      public boolean isCancelable()
      {
        return true;
      }
    });

    this.activity.registerDialog(DIALOG_GPRS, new MyICDialogBuilder(R.string.make_call_fail_title, R.string.make_call_fail_gprs));
    this.activity.registerDialog(DIALOG_PRIVATE, new MyICDialogBuilder(R.string.make_call_fail_title, R.string.make_call_fail_private));
    this.activity.registerDialog(DIALOG_ABORT_BUSINESS_CALL, new MyICDialogBuilder(R.string.make_call_fail_title, R.string.make_call_fail_private));
    this.activity.registerDialog(DIALOG_SCHEDULED_CONF, new MyICDialogBuilder(R.string.make_call_fail_title, R.string.make_call_fail_acs_conf));
    this.activity.registerDialog(DIALOG_NOT_ALLOWED, new MyICDialogBuilder(R.string.make_call_fail_title, R.string.make_call_fail_not_allowed));
    this.activity.registerDialog(DIALOG_NO_DISA, new MyICDialogBuilder(R.string.make_call_fail_title, R.string.service_unavailable));
    this.activity.registerDialog(DIALOG_OXO_OFFICE_ONLY, new MyICDialogBuilder(R.string.make_call_fail_title, R.string.make_call_fail_oxo_office_only));
    // This is the dialog onMakeCallFailed picks in restricted mode.
    this.activity.registerDialog(DIALOG_CALL_FAILED, new MyICDialogBuilder(R.string.Call_failed, R.string.scheduledConference_genericError));
    this.activity.registerDialog(DIALOG_CALL_TYPE, new IDialogBuilder() {
      public Dialog createDialog(AlertDialog.Builder a_dialogBuilder)
      {
        return MakeCallHelper.this.buildCallTypeDialog(a_dialogBuilder);
      }


      public boolean isCancelable()
      {
        return true;
      }
    });
    this.activity.registerDialog(DIALOG_DIAL_FROM, new IDialogBuilder() {
      public Dialog createDialog(AlertDialog.Builder a_dialogBuilder)
      {
        return MakeCallHelper.this.buildDialFromDialog(a_dialogBuilder);
      }


      public boolean isCancelable()
      {
        return true;
      }
    });
    // The prompt is filled from the pending destination. With none pending, it closes itself and
    // starts empty.
    this.activity.registerDialog(DIALOG_ASK_NUMBER, new AskNumberDialogBuilder(this.activity.getContext(), new AskNumberDialogBuilder.IAskNumberListener()
    {
      @Override
      public String getInitialNumber()
      {
        if (MakeCallHelper.this.pendingNumber != null)
        {
          return MakeCallHelper.this.pendingNumber.getNumber();
        }
        else
        {
          if (MakeCallHelper.this.activity != null)
          {
            MakeCallHelper.this.activity.dismissRegisteredDialog(DIALOG_ASK_NUMBER);
          }
        }

        return "";
      }

      // A validated number goes through the routing save, and the call is placed only after that
      // save succeeds.
      @Override
      public void onNumberValidated(String a_number)
      {
        MakeCallHelper.this.routeNumber(a_number);
      }
    }));
  }


  /**
   * Does nothing when the host is unchanged. Otherwise the old host's receivers and dialogs must
   * be released before the field is overwritten, because both helpers act on this.activity. After
   * that, the same set is registered on the new host.
   */
  private void setActivity(MyICActivityHost a_newActivity)
  {
    if (this.activity != a_newActivity)
    {
      if (this.activity != null)
      {
        unregisterReceivers();
        removeDialogs();
      }
      this.activity = a_newActivity;
      registerReceivers();
      registerDialogBuilders();
    }
  }


  /**
   * Returns without showing anything while the host is finishing or not running, so no window is
   * opened on an activity that cannot display it.
   */
  private void showWaitDialog(String a_message)
  {
    if (this.activity.isFinishing() || !this.activity.isRunning())
    {
      return;
    }

    this.waitDialog = new ProgressDialog(this.activity.getContext());
    this.waitDialog.setTitle(a_message);
    this.waitDialog.setMessage(resolveString(R.string.make_call_wait_message));
    this.waitDialog.setIndeterminate(true);
    this.waitDialog.setCancelable(false);
    // Button id -3 is the neutral button. Since the dialog is not cancelable, this button, a hide
    // broadcast or ringing are what close it.
    this.waitDialog.setButton(-3, resolveString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  LoggerHolder.getLogger().info(LOG_TAG, "Cancel make call button pressed");
                  // Drops any action still waiting in runWithDelay, then puts the application's
                  // phone state machine back into call mode.
                  MakeCallHelper.this.cancelDelayedCall();
                  MyICApplication.instance().getPhoneStateMachine().enableCallMode();
                }
              });
    this.waitDialog.show();
  }


  /**
   * Returns early when the host is not created or no wait dialog is showing; the field is cleared
   * only after an actual dismiss.
   */
  private void dismissWaitDialog()
  {
    if (!this.activity.isCreated())
    {
      return;
    }

    if ((this.waitDialog == null) || (!this.waitDialog.isShowing())) {
      return;
    }
    this.waitDialog.dismiss();
    this.waitDialog = null;
  }


  /**
   * Binds each of the eleven receivers to one action string through the host's managed
   * registration; these strings must match the actions the broadcasts are sent with.
   */
  private void registerReceivers()
  {
    // flag 4 is Context.RECEIVER_NOT_EXPORTED
    this.activity.registerManagedReceiver(this.makeCallFailedReceiver, new IntentFilter("act_myic2_makecall_failed"), 4);
    this.activity.registerManagedReceiver(this.ringingReceiver, new IntentFilter("act_myic2_makecall_ringing"), 4);
    this.activity.registerManagedReceiver(this.gprsReceiver, new IntentFilter("act_myic2_makecall_gprs"), 4);
    this.activity.registerManagedReceiver(this.privateReceiver, new IntentFilter("act_myic2_makecall_private"), 4);
    this.activity.registerManagedReceiver(this.abortBusinessReceiver, new IntentFilter("act_myic2_makecall_abort_businesscall_not_allowed"), 4);
    this.activity.registerManagedReceiver(this.oxoOfficeReceiver, new IntentFilter("act_myic2_makecall_abort_oxo_office_only"), 4);
    this.activity.registerManagedReceiver(this.showDialogReceiver, new IntentFilter("act_myic2_makecall_show_dialog"), 4);
    this.activity.registerManagedReceiver(this.hideDialogReceiver, new IntentFilter("act_myic2_makecall_hide_dialog"), 4);
    this.activity.registerManagedReceiver(this.notAllowedReceiver, new IntentFilter("act_myic2_makecall_not_allowed"), 4);
    this.activity.registerManagedReceiver(this.noDisaReceiver, new IntentFilter("act_myic2_makecall_no_disa"), 4);
    this.activity.registerManagedReceiver(this.scheduledConfReceiver, new IntentFilter("act_myic2_makecall_abort_scheduled_conf_in_progress"), 4);
  }


  /**
   * Releases the same eleven receiver objects from the current host; setActivity calls this before
   * switching hosts.
   */
  private void unregisterReceivers()
  {
    this.activity.unregisterManagedReceiver(this.makeCallFailedReceiver);
    this.activity.unregisterManagedReceiver(this.ringingReceiver);
    this.activity.unregisterManagedReceiver(this.gprsReceiver);
    this.activity.unregisterManagedReceiver(this.privateReceiver);
    this.activity.unregisterManagedReceiver(this.showDialogReceiver);
    this.activity.unregisterManagedReceiver(this.hideDialogReceiver);
    this.activity.unregisterManagedReceiver(this.notAllowedReceiver);
    this.activity.unregisterManagedReceiver(this.abortBusinessReceiver);
    this.activity.unregisterManagedReceiver(this.noDisaReceiver);
    this.activity.unregisterManagedReceiver(this.oxoOfficeReceiver);
    this.activity.unregisterManagedReceiver(this.scheduledConfReceiver);
  }


  /**
   * Drops the fixed failure-dialog builders from the current host before a new host is bound.
   */
  private void removeDialogs()
  {
    this.activity.removeRegisteredDialog(DIALOG_CALL_FAILED);
    this.activity.removeRegisteredDialog(DIALOG_FAIL_MESSAGE);
    this.activity.removeRegisteredDialog(DIALOG_GPRS);
    this.activity.removeRegisteredDialog(DIALOG_PRIVATE);
    this.activity.removeRegisteredDialog(DIALOG_ABORT_BUSINESS_CALL);
    this.activity.removeRegisteredDialog(DIALOG_NOT_ALLOWED);
    this.activity.removeRegisteredDialog(DIALOG_NO_DISA);
    this.activity.removeRegisteredDialog(DIALOG_OXO_OFFICE_ONLY);
    this.activity.removeRegisteredDialog(DIALOG_SCHEDULED_CONF);
  }


  /**
   * The destination is stored before the prompt opens, because the prompt's getInitialNumber reads
   * it.
   */
  private void setSelectedDestinationAndAskNumber(InternalDestination destination)
  {
    this.pendingNumber = destination;
    this.activity.showRegisteredDialog(DIALOG_ASK_NUMBER);
  }

  /**
   * Whether the "dial from" entry is offered in the call type menu.
   */
  private boolean canDialFrom()
  {
    // Restricted mode never offers the entry. With multi-device off, OXE and OXE_FLEXOFFICE users
    // get it only when call routing is not editable. Every other case offers it.
    if (MyIcContext.getConfiguration().getClientManagementConfig().isRestrictedMode())
    {
      return false;
    }

    if (!MyIcContext.getConfiguration().getClientManagementConfig().isMultiDeviceEnabled())
    {
      IUser user = MyIcContext.getInfrastructure().getUser();

      if ((user.getUserType() == UserType.OXE) ||
          user.getUserType() == UserType.OXE_FLEXOFFICE)
      {
        boolean isCRMeditable = MyIcContext.getInfrastructure().getRoutingManagement().isCallRoutingEditable();

        return !isCRMeditable;
      }
    }

    return true;
  }

  /**
   * Builds the call type menu. The business call, type 0, is always the first entry; the dial-from
   * and private entries are added only when their conditions hold. The adapter shows items in list
   * order, so the click index maps straight back to an item. For example, if dial-from is hidden
   * and a GSM phone is available, the list is business then private, and index 1 places a private
   * call.
   */
  private Dialog buildCallTypeDialog(AlertDialog.Builder a_alertDialogBuilder)
  {
    final ArrayItemList<MakeCallTypeItem> items = new ArrayItemList<MakeCallTypeItem>();

    items.addItem(new MakeCallTypeItem(0, R.string.business_phone_call, R.drawable.carddetails_phone_number_active));

    if (canDialFrom())
    {
      items.addItem(new MakeCallTypeItem(MakeCallTypeItem.TYPE_DIAL_FROM, R.string.dial_from, R.drawable.carddetails_phone_number_active));
    }

    if (MyIcContext.getConfiguration().getGsmPhone().isPhoneAvailable())
    {
      items.addItem(new MakeCallTypeItem(MakeCallTypeItem.TYPE_PRIVATE_CALL, R.string.private_phone_call, R.drawable.carddetails_phone_number_active));
    }

    MenuIconListAdapter<MakeCallTypeItem> adapter = new MenuIconListAdapter<MakeCallTypeItem>(this.activity.getContext(), items);

    a_alertDialogBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface a_dialog, int a_whichButton) {
              MakeCallTypeItem item = items.get(a_whichButton);

              if (item.getType() == 0)
              {
                MakeCallHelper.this.makeCallToNumber(MakeCallHelper.this.activity, MakeCallHelper.this.number);
              }
              else if (item.getType() == MakeCallTypeItem.TYPE_PRIVATE_CALL)
              {
                MakeCallHelper.this.makePrivateCall(MakeCallHelper.this.activity, MakeCallHelper.this.number);
              }
        else if (item.getType() == MakeCallTypeItem.TYPE_DIAL_FROM)
        {
          MakeCallHelper.this.activity.showRegisteredDialog(DIALOG_DIAL_FROM);
        }
            }
          });

    // The menu title reuses the wait title resource, formatted with the callee.
    a_alertDialogBuilder.setTitle(resolveFormattedString(R.string.make_call_wait_title, this.number));
    a_alertDialogBuilder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface a_dialog, int a_whichButton)
        {
          a_dialog.dismiss();
        }
    });
    return a_alertDialogBuilder.create();
  }


  /**
   * Builds the dial-from menu from the same item list used to decode clicks. The destinations list
   * captured here is the one buildDestinationItems walked, so each hash-typed item finds its own
   * entry again.
   */
  private Dialog buildDialFromDialog(AlertDialog.Builder a_alertDialogBuilder)
  {
    RoutingProfileService infra = MyIcContext.getInfrastructure().getRoutingManagement();
    final List<InternalDestination> destinations = infra.getForwardDestinations(false);
    final ArrayItemList<MakeCallTypeItem> items = buildDestinationItems(destinations);
    final IUser user = MyIcContext.getInfrastructure().getUser();

    MenuIconListAdapter<MakeCallTypeItem> adapter = new MenuIconListAdapter<MakeCallTypeItem>(this.activity.getContext(), items);

    a_alertDialogBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface a_dialog, int a_whichButton) {
              MakeCallTypeItem item = items.get(a_whichButton);

              // The main device entry and the deskphone entry, type 5, both dial from the user's
              // deskphone number.
              if (item.getType() == MakeCallTypeItem.TYPE_MAIN_DEVICE)
              {
                MakeCallHelper.this.dialNumber(user.getDeskphoneNumber());
              }
              else if (item.getType() == 5)
              {
                // dial deskphone number
                MakeCallHelper.this.dialNumber(user.getDeskphoneNumber());
              }
              else if (item.getType() == 4) {
          MakeCallHelper.this.dialNumber(user.getMyIcPcSoftPhoneNumber());
              }
        else if (item.getType() == 8) {
          MakeCallHelper.this.dialNumber(user.getDectNumber());
        }
        else {
                // Hash-typed items are matched back to their destination by comparing hashCode
                // with the item type.
                for (InternalDestination dest : destinations)
                {
            if (item.getType() == dest.hashCode())
            {
              // if it is Other, we need a phone number
              if (DestinationType.OTHER.toString().equals(dest.getType()))
              {
                // An OTHER destination with no number needs one first; the prompt collects it, and
                // routeNumber stores it before dialing.
                if (StringUtils.isEmpty(dest.getNumber()))
                {
                  MakeCallHelper.this.setSelectedDestinationAndAskNumber(dest);
                }
                else
                {
                  // other number is defined, dial it
                  MakeCallHelper.this.dialNumber(dest.getFormattedNumber());
                }
              }
              else
              {
                MakeCallHelper.this.dialNumber(dest.getFormattedNumber());
              }
            }
          }
              }
            }
          });

    // The dial_from string is formatted with the callee for the title.
    a_alertDialogBuilder.setTitle(resolveFormattedString(R.string.dial_from, this.number));
    a_alertDialogBuilder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface a_dialog, int a_whichButton)
        {
          a_dialog.dismiss();
        }
    });
    return a_alertDialogBuilder.create();
  }


  /**
   * Reads the last call from the application's phone state machine. With no call, or an empty
   * number, the generic message is used; otherwise the message is formatted with that number.
   */
  private Dialog buildFailDialog(AlertDialog.Builder a_alertDialogBuilder)
  {
    a_alertDialogBuilder.setTitle(R.string.make_call_fail_title);

    PendingCall call = MyICApplication.instance().getPhoneStateMachine().getLastCall();

    if ((call == null) || (StringUtils.isEmpty(call.getNumber())))
    {
      a_alertDialogBuilder.setMessage(R.string.make_call_fail_message_generic);
    }
    else
    {
      String msg = resolveFormattedString(R.string.make_call_fail_message, call.getNumber());

      a_alertDialogBuilder.setMessage(msg);
    }

    a_alertDialogBuilder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface a_dialog, int a_whichButton)
        {
          a_dialog.dismiss();
        }
    });
    return a_alertDialogBuilder.create();
  }


  /**
   * With no listener set, ringing is ignored.
   */
  private void onRinging()
  {
    if (this.ringingListener != null)
    {
      this.ringingListener.onRinging();
    }
  }


  /**
   * For ICM users, every destination becomes an item typed by its hashCode, with its name and icon
   * from RoutingManagementUtil. For other users with multi-device on, the deskphone (5), softphone
   * (4) and DECT (8) entries are each added only when their number is non-empty, so the list can
   * be empty. The deskphone is labelled as the main device when it equals the user's phone number.
   * For example, phone "100", deskphone "100", softphone empty and DECT "200" give a main device
   * entry (5) and a DECT entry (8). With multi-device off, there is a single main device entry.
   */
  private ArrayItemList<MakeCallTypeItem> buildDestinationItems(List<InternalDestination> destinations)
  {
    ArrayItemList<MakeCallTypeItem> items = new ArrayItemList<MakeCallTypeItem>();
    IUser user = MyIcContext.getInfrastructure().getUser();

    if (user.getUserType() == UserType.ICM)
    {
      for (InternalDestination dest : destinations)
      {
        String displayName = RoutingManagementUtil.getDestinationName(this.activity.getContext(), dest, true);

        items.addItem(new MakeCallTypeItem(dest.hashCode(), displayName, RoutingManagementUtil.getDestinationIconResId(dest.getType())));
      }
    }
    else
    {
      if (MyIcContext.getConfiguration().getClientManagementConfig().isMultiDeviceEnabled())
      {
        if (!StringUtils.isEmpty(user.getDeskphoneNumber()))
        {
          if (user.getPhoneNumber().equals(user.getDeskphoneNumber()))
          {
            items.addItem(new MakeCallTypeItem(5, R.string.dial_from_main_device, R.drawable.ic_deskphone));
          }
          else
          {
            items.addItem(new MakeCallTypeItem(5, R.string.phone_type_deskphone, R.drawable.ic_deskphone));
          }
        }
        if (!StringUtils.isEmpty(user.getMyIcPcSoftPhoneNumber()))
        {
          items.addItem(new MakeCallTypeItem(4, R.string.phone_type_softphone, R.drawable.ic_pc));
        }
        if (!StringUtils.isEmpty(user.getDectNumber()))
        {
          items.addItem(new MakeCallTypeItem(8, R.string.phone_type_dect, R.drawable.carddetails_mobile_number_active));
        }
      }
      else
      {
        items.addItem(new MakeCallTypeItem(MakeCallTypeItem.TYPE_MAIN_DEVICE, R.string.dial_from_main_device, R.drawable.ic_deskphone));
      }
    }

    return items;
  }

  /**
   * An empty number, as judged by StringUtils.isEmpty, returns before anything happens: no host is
   * bound and no call is made.
   */
  public void makeCallToNumber(MyICActivityHost activity, String number)
  {
    if (StringUtils.isEmpty(number))
    {
      return;
    }
    setActivity(activity);
    this.callManager.makeCall(number, -1, false, null);

    currentNumber = number;
  }


  /**
   * Binds the host, then asks the call manager to start a handover; currentNumber is left as it
   * was.
   */
  public void makeCallRoutingManagementTui(MyICActivityHost activity)
  {
    LoggerHolder.getLogger().debug(LOG_TAG, ">makeCallRoutingManagementTui");
    setActivity(activity);
    this.callManager.startHandover();
  }


  /**
   * Binds the host, then asks the call manager to call voicemail; currentNumber is left as it was.
   */
  public void makeCallVoicemailTui(MyICActivityHost activity)
  {
    LoggerHolder.getLogger().debug(LOG_TAG, ">makeCallVoicemailTui");
    setActivity(activity);
    this.callManager.callVoiceMail();
  }


  /**
   * Unlike makeCallToNumber, this has no empty-number check before the request is passed on.
   */
  public void makePrivateCall(MyICActivityHost activity, String newNumber)
  {
    LoggerHolder.getLogger().debug(LOG_TAG, ">makePrivateCallAndSetCurrentActivity; " + newNumber);

    setActivity(activity);
    this.callManager.makePrivateCall(newNumber);

    currentNumber = newNumber;
  }


  public void setRingingListener(RingingListener listener)
  {
    this.ringingListener = listener;
  }


  /**
   * Measures the time since markCallActivity. Under 2000 ms, any earlier pending action is
   * cancelled and this one is scheduled for the remainder; otherwise it runs at once on the
   * caller's thread. For example, a last mark 1500 ms ago delays the action by 500 ms. A delayed
   * action runs on the Timer's own thread, and this method never updates lastCallTime itself.
   */
  public void runWithDelay(final Runnable a_action)
  {
    long millis = System.currentTimeMillis() - this.lastCallTime;

    if (millis < MIN_CALL_INTERVAL_MS)
    {
      if (this.delayTimer != null)
      {
        this.delayTimer.cancel();
      }
      // The task keeps its own Timer in a local so it can cancel that Timer after running, which
      // ends its thread even if delayTimer has been replaced since.
      final Timer timer = this.delayTimer = new Timer();
      this.delayTimer.schedule(new TimerTask() {
        public void run()
        {
          LoggerHolder.getLogger().info(LOG_TAG, "Execute makeCallAction");
          timer.cancel();

          a_action.run();
        }
      }, MIN_CALL_INTERVAL_MS - millis);

      LoggerHolder.getLogger().info(LOG_TAG, "Delayed call was scheduled");
      LoggerHolder.getLogger().info(LOG_TAG, "Time after last call activity: " + millis);
    }
    else
    {
      a_action.run();
    }
  }


  /**
   * Starts the 2000 ms window that runWithDelay measures against; callers must call this for the
   * throttle to take effect.
   */
  public void markCallActivity()
  {
    this.lastCallTime = System.currentTimeMillis();
  }


  /**
   * The callee is stored before the menu opens, because the menu title and its click handlers read
   * it.
   */
  public void beginCallTypeSelection(MyICActivityHost activity, String a_number)
  {
    this.number = a_number;
    setActivity(activity);
    this.activity.showRegisteredDialog(DIALOG_CALL_TYPE);
  }


  /**
   * Cancels a pending delayed action; with no timer set, it only clears the field.
   */
  public void cancelDelayedCall()
  {
    if (this.delayTimer != null)
    {
      LoggerHolder.getLogger().info(LOG_TAG, "Cancel scheduled delayed call action");

      this.delayTimer.cancel();
    }
    this.delayTimer = null;
  }


  /**
   * Opens the dial-from menu directly, skipping the call type menu.
   */
  public void beginDialFromSelection(MyICActivityHost activity, String a_number)
  {
    this.number = a_number;
    setActivity(activity);
    this.activity.showRegisteredDialog(DIALOG_DIAL_FROM);
  }


  /**
   * Notified once a ringing broadcast arrives and the wait dialog has been dismissed.
   */
  public interface RingingListener
  {
    public abstract void onRinging();
  }


  /**
   * Null until a call method has run; voicemail and handover calls leave it unchanged.
   */
  public String getCurrentNumber() {
    return this.currentNumber;
  }
}
