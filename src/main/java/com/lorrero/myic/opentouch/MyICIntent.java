package com.lorrero.myic.opentouch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lorrero.myicm.gui.activities.StartupActivity;

/**
 * Central access to application Intents.
 */
public final class MyICIntent
{
    /**
     * Senders and receivers match these actions by their string value alone. Renaming a constant
     * changes nothing at runtime, but changing a value breaks every filter registered for the old
     * string.
     */
    public final static String ACTION_SHOW_WARNING_SIP_LOST_SCREEN             = "act_myic2_show_warning_sip_lost_screen";
    
    /**
     * intent holding session id of call to be displayed on communication screen
     */
    public final static String ACTION_SHOW_COMMUNICATION_SCREEN                = "act_myic2_show_communication_screen";

    /**
     * intent broadcasted to update the communication screen
     */
    public final static String ACTION_UPDATE_COMMUNICATION_SCREEN              = "act_myic2_update_communication_screen";

    /**
     * Every value here must stay distinct. A receiver filtering on a shared string would react to
     * both actions.
     */
    public final static String ACTION_NEW_CALL                                 = "act_myic2_new_call";

    public final static String ACTION_CALL_HANG_UP                             = "act_myic2_call_hang_up";

    public final static String ACTION_CALL_PICK_UP                             = "act_myic2_call_pick_up";

    public final static String ACTION_MAKECALL_SHOW_DIALOG                     = "act_myic2_makecall_show_dialog";

    public final static String ACTION_MAKECALL_HIDE_DIALOG                     = "act_myic2_makecall_hide_dialog";

    public final static String ACTION_MAKECALL_FAILED                          = "act_myic2_makecall_failed";
    
    public final static String ACTION_DELETE_SESSIONIM_FAILURE                 = "act_myic2_delete_sessionim_failure";
    
    public final static String ACTION_DELETE_SINGLEIM_FAILURE                  = "act_myic2_delete_singleim_failure";
    
    public final static String ACTION_DELETE_SESSIONIM_SUCCESS                 = "act_myic2_delete_sessionim_success";
    
    public final static String ACTION_DELETE_ALL_SESSIONIM_SUCCESS            = "act_myic2_delete_all_sessionim_success";
    
    public final static String ACTION_DELETE_ALL_SESSIONIM_FAILURE             = "act_myic2_delete_all_sessionim_failure";
    
    /**
     * The value spells out "get_im_message" with extra underscores, unlike the constant name.
     * Receivers match the value.
     */
    public final static String ACTION_GETIMMESSAGE_SUCCESS                     = "act_myic2_get_im_message_success";
    
    public final static String ACTION_GETIMMESSAGE_FAILURE                     = "act_myic2_get_im_message_failure";
    
    /**
     * The value reads "scheduled" where the constant name reads "SCHEDULE". Keep the value as is,
     * since that string is what receivers compare.
     */
    public final static String ACTION_MAKECALL_ABORT_SCHEDULE_CONF_IN_PROGRESS = "act_myic2_makecall_abort_scheduled_conf_in_progress";

    public final static String ACTION_MAKECALL_ABORT_BUSINESSCALL_NOT_ALLOWED  = "act_myic2_makecall_abort_businesscall_not_allowed";
    
    /**
     * The value drops the "in" that appears in the constant name. Receivers compare the value, not
     * the name.
     */
    public final static String ACTION_MAKECALL_ABORT_OXO_IN_OFFICE_ONLY        = "act_myic2_makecall_abort_oxo_office_only";

    /**
     * intent broadcasted for makecall already ringing
     */
    public final static String ACTION_MAKECALL_RINGING                         = "act_myic2_makecall_ringing";

    /**
     * intent broadcasted for making gprs call to the switch
     */
    public final static String ACTION_MAKECALL_GPRS                            = "act_myic2_makecall_gprs";

    public final static String ACTION_CUSTOM_NUMBER_CHOOSEN                   = "act_myic2_custom_number_choosen";

    /**
     * intent broadcasted for no disa
     */
    public final static String ACTION_MAKECALL_NO_DISA                         = "act_myic2_makecall_no_disa";

    /**
     * intent broadcasted for makecall private
     */
    public final static String ACTION_MAKECALL_PRIVATE                         = "act_myic2_makecall_private";

    /**
     * intent broadcasted for makecall not allowed
     */
    public final static String ACTION_MAKECALL_NOT_ALLOWED                     = "act_myic2_makecall_not_allowed";

    public final static String ACTION_PICKUP_CALL_SHOW_DIALOG                  = "act_myic2_pickup_call_show_dialog";

    public final static String ACTION_PICKUP_CALL_HIDE_DIALOG                  = "act_myic2_pickup_call_hide_dialog";

    public final static String ACTION_TRANSFER_CALL_FAILED                     = "act_myic2_transfer_call_failed";

    public final static String ACTION_TELEPHONY_REQUEST_FAILED                 = "act_myic2_telephony_request_failed";

    /**
     * The value names a transfer to deskphone rather than a device switch. Filters registered
     * under this constant still match because they use the same constant.
     */
    public final static String ACTION_SWITCH_DEVICE_FAILED                     = "act_myic2_transfer_call_to_deskphone_failed";

    public final static String ACTION_BLINDTRANSFER_CALL_FAILED                = "act_myic2_blindtransfer_call_failed";

    /**
     * This value uses the "act_myic_" prefix without the "2". Code that assumes every action
     * starts with "act_myic2_" will not match it.
     */
    public final static String ACTION_OXO_FAVORITES_ADD                        = "act_myic_oxo_favorites_add";

    /**
     * intent broadcasted for missed call notification
     */
    public final static String ACTION_MISSED_CALL                              = "act_myic2_missed_call";

    /**
     * intent broadcasted for IMCall notification
     */
    public final static String ACTION_IM_CALL                                  = "act_myic2_im_call";

    /**
     * intent broadcasted for IMDismiss notification
     */
    public final static String ACTION_IM_DISMISS                               = "act_myic2_im_dismiss";

    public final static String ACTION_IM_DEFERRED_FAILED                       = "act_myic2_im_deferred_failed";

    public final static String ACTION_DUPLICATE_SESSION                        = "act_myic2_duplicate_session";

    /**
     * intent broadcasted for items in call log received
     */
    public final static String ACTION_CALLLOG_IN_OUT                           = "act_myic2_calllog_in_out";

    /**
     * intent broadcasted for retrieve callog items failed
     */
    public final static String ACTION_CALLLOG_IN_OUT_FAILED                    = "act_myic2_calllog_in_out_failed";

    public final static String ACTION_CALLBACK_CALL                            = "act_myic2_callback_call";

    /**
     * The value says "cleared_in_out_failed" while the name says CLEAR_ALL. Only the value is seen
     * by receivers.
     */
    public final static String ACTION_CALLLOG_CLEAR_ALL_FAILED                 = "act_myic2_calllog_cleared_in_out_failed";

    /**
     * intent broadcasted for items in missed call log cleared
     */
    public final static String ACTION_CALLLOG_MISSED_CLEARED                   = "act_myic2_calllog_missed_cleared";

    /**
     * The value says "cleared_missed_failed", following the same pattern as the clear-all failure
     * above, not the constant name.
     */
    public final static String ACTION_CALLLOG_CLEAR_MISSED_FAILED              = "act_myic2_calllog_cleared_missed_failed";

    public final static String ACTION_CALLBACK_JOURNAL_DELETED                 = "act_myic2_callback_journal_deleted";

    public final static String ACTION_CALLBACK_DELETE_FAILED                   = "act_myic2_callback_delete_failed";

    /**
     * The value uses the singular "callback" where the name uses CALLBACKS. Receivers depend on
     * the value.
     */
    public final static String ACTION_ALL_CALLBACKS_DELETE_FAILED              = "act_myic2_all_callback_delete_failed";

    /**
     * intent broadcasted for calllog item delete
     */
    public final static String ACTION_CALLLOG_ITEM_DELETED                     = "act_myic2_calllog_item_delete";

    /**
     * intent broadcasted for calllog item delete failed
     */
    public final static String ACTION_CALLLOG_ITEM_DELETE_FAILED               = "act_myic2_calllog_item_delete_failed";

    /**
     * intent broadcasted for calllog item acknowledge
     */
    public final static String ACTION_CALLLOG_ITEM_ACKNOWLEDGE                 = "act_myic2_calllog_item_acknowledge";

    /**
     * intent broadcasted for calllog item acknowledge failed
     */
    public final static String ACTION_CALLLOG_ITEM_ACKNOWLEDGE_FAILED          = "act_myic2_calllog_item_acknowledge_failed";

    public final static String ACTION_CALLLOG_ACKNOWLEDGE_ALL_FAILED           = "act_myic2_calllog_acknowledge_all_failed";

    /**
     * Activation uses "smartwatch" in its value, while the matching deconnection action below uses
     * "wearable". Do not align them without updating the filters too.
     */
    public final static String ACTION_SMARTWATCH_ACTIVATION                    = "act_myic2_smartwatch_activation";

    /**
     * intent broadcasted for wearable deconnection
     */
    public final static String ACTION_SMARTWATCH_DECONNECTION                  = "act_myic2_wearable_deconnection";

    /**
     * intent broadcasted for IM tab activated
     */
    public final static String ACTION_TAB_IM_ANIMATION                         = "act_myic2_tab_im_animation";

    /**
     * intent broadcasted for Voicemail tab activated
     */
    public final static String ACTION_TAB_VOICEMAIL_ANIMATION                  = "act_myic2_tab_voicemail_animation";

    /**
     * intent broadcasted for Meeting tab activated
     */
    public final static String ACTION_TAB_MEETING_ANIMATION                    = "act_myic2_tab_meeting_animation";

    public final static String ACTION_TAB_EVENT_ANIMATION                      = "act_myic2_tab_event_animation";

    /**
     * The dialpad and contact tab actions end in "activated", while the other tab actions end in
     * "animation". Keep this in mind when matching tab actions by suffix.
     */
    public final static String ACTION_TAB_DIALPAD_ACTIVATED                    = "act_myic2_tab_dialpad_activated";

    public final static String ACTION_TAB_CONTACT_ACTIVATED                    = "act_myic2_tab_contact_activated";

    /**
     * intent broadcasted when favorites tab activated
     */
    public final static String ACTION_TAB_FAVORIS_ANIMATION                    = "act_myic2_tab_favoris_animation";

    /**
     * intent broadcasted for remove missed call notification
     */
    public final static String ACTION_REMOVE_MISSED_NOTIFICATION               = "act_myic2_remove_missed_notification";

    /**
     * intent broadcasted for remove callback notification
     */
    public final static String ACTION_REMOVE_CALLBACK_NOTIFICATION             = "act_myic2_remove_callback_notification";

    /**
     * intent broadcasted for remove IM notification
     */
    public final static String ACTION_REMOVE_IM_NOTIFICATION                   = "act_myic2_remove_im_notification";

    /**
     * intent broadcasted for remove meeting notification
     */
    public final static String ACTION_REMOVE_MEETING_NOTIFICATION              = "act_myic2_remove_meeting_notification";

    /**
     * intent broadcasted for missed call notification
     */
    public final static String ACTION_NOTIF_MISSED_CALL                        = "act_myic2_notif_missed_call";

    /**
     * intent broadcasted for callback notification
     */
    public final static String ACTION_NOTIF_CALLBACK                           = "act_myic2_notif_callback";

    public final static String ACTION_NOTIF_JOIN_MEETING                       = "act_myic2_notif_join_meeting";

    public final static String ACTION_NOTIF_DETAIL_MEETING                     = "act_myic2_notif_detail_meeting";

    /**
     * intent broadcasted for voicemail notification
     */
    public final static String ACTION_NOTIF_VOICEMAIL                          = "act_myic2_notif_voicemail";

    /**
     * intent broadcasted to update dashboard
     */
    public final static String ACTION_DASHBOARD_UPDATE                         = "act_myic2_dashboard_update";

    /**
     * intent broadcasted for during update
     */
    public final static String ACTION_UPDATE_IN_PROGRESS                       = "act_myic2_update_in_progress";

    /**
     * intent broadcasted for config screen cancel
     */
    public final static String ACTION_CONFIG_CANCELED                          = "act_myic2_config_canceled";

    /**
     * intent checking if configuration is saved
     */
    public final static String ACTION_CONFIG_SAVED                             = "act_myic2_config_saved";

    /**
     * intent broadcasted for login screen cancel
     */
    public final static String ACTION_LOGIN_CANCELED                           = "act_myic2_login_canceled";

    /**
     * intent broadcasted for authentication failed
     */
    public final static String ACTION_MYIC_LOGIN_AUTHENTICATION_FAILED         = "act_myic2_login_authentication_failed";

    /**
     * intent broadcasted for login failed
     */
    public final static String ACTION_MYIC_LOGIN_ERROR                         = "act_myic2_login_failed";

    /**
     * intent broadcasted for login success
     */
    public final static String ACTION_MYIC_LOGIN_SUCCESS                       = "act_myic2_login_success";

    /**
     * intent broadcasted for terminate current activity
     */
    public final static String ACTION_FINISH                                   = "act_myic2_finish";

    /**
     * intent broadcasted for terminate application: all should stop
     */
    public final static String ACTION_QUIT                                     = "act_myic2_quit";

    /**
     * intent broadcasted for password change in profile service
     */
    public final static String ACTION_MYIC_PWD_TO_CHANGE                       = "act_myic2_pwd_to_change";

    /**
     * intent broadcasted for synchronization in progress in profile service
     */
    public final static String ACTION_MYIC_SYNCHRONIZATION_PROGRESS            = "act_myic2_synchronization_progress";

    /**
     * intent broadcasted for provisioning failed in profile service
     */
    public final static String ACTION_MYIC_PROVISIONING_FAILED                 = "act_myic2_provisioning_failed";

    /**
     * intent broadcasted to bring app back to front
     */
    public final static String ACTION_BRING_APP_TO_FRONT                       = "act_myic2_bring_app_to_front";

    public final static String ACTION_MYIC_ACQUIRE_SESSION                     = "act_myic2_acquire_session";

    /**
     * intent broadcasted to revert routing icon to previous state
     */
    public final static String ACTION_REVERT_ROUTING                           = "act_myic2_revert_routing";

    /**
     * The three routing-scanned values differ only by suffix ("", "_oxo", "_call"). Each needs its
     * own filter entry, because an action is matched exactly, never by prefix.
     */
    public final static String ACTION_ROUTING_SCANNED                          = "act_myic2_routing_scanned";

    public final static String ACTION_ROUTING_SCANNED_OXO                      = "act_myic2_routing_scanned_oxo";

    public final static String ACTION_ROUTING_SCANNED_CALL                     = "act_myic2_routing_scanned_call";

    public final static String ACTION_SET_RINGING                              = "act_myic2_set_ringing";

    public final static String ACTION_GET_MESSAGES_FAILED                      = "act_myic2_get_messages_failed";

    /**
     * intent broadcasted for verification if it is possible to use Cellular
     * network for VOIP or not
     */
    public final static String ACTION_CELLULAR_VOIP_SETTING_CHANGED            = "act_myic2_cellular_voip_setting_changed";

    public final static String ACTION_VOIP_SETTING_CHANGED                     = "act_myic2_voip_setting_changed";

    /**
     * intent broadcasted for assign to voicemail
     */
    public final static String ACTION_FORWARD_TO_VOICEMAIL                     = "act_myic2_forward_to_voicemail";

    /**
     * intent broadcasted for play a voicemail msg
     */
    public final static String ACTION_PLAY_VOICEMAIL_MSG                       = "act_myic2_play_voicemail_msg";

    /**
     * intent broadcasted for open a voicemail msg
     */
    public final static String ACTION_OPEN_VOICEMAIL_MSG                       = "act_myic2_open_voicemail_msg";

    /**
     * intent broadcasted for deleted a voicemail msg
     */
    public final static String ACTION_MESSAGE_DELETED                          = "act_myic2_message_deleted";

    public final static String ACTION_MESSAGE_PLAY                             = "act_myic2_message_play";

    public final static String ACTION_MESSAGE_DELETE_FAILED                   = "act_myic2_message_delete_failed";

    /**
     * intent broadcasted for clearing voicemail msgs failed
     */
    public final static String ACTION_MESSAGE_CLEAR_FAILED                    = "act_myic2_message_clear_failed";

    /**
     * The value is "send_im" with an underscore, unlike the SENDIM name. Success and failure use
     * the same "send_im" stem.
     */
    public final static String ACTION_SENDIM                                   = "act_myic2_send_im";

    /**
     * intent broadcasted for displaying a failure for IM
     */
    public final static String ACTION_SENDIM_FAILURE                           = "act_myic2_send_im_failure";

    public final static String ACTION_IM_SUMMARY_FAILURE                       = "act_myic2_im_summary_failure";

    public final static String ACTION_IM_SUMMARY_SUCCESS                       = "act_myic2_im_summary_success";

    /**
     * intent broadcasted for displaying a success for IM
     */
    public final static String ACTION_SENDIM_SUCCESS                           = "act_myic2_send_im_success";

    public final static String ACTION_IM_UPDATED                               = "act_myic2_im_updated";

    /**
     * intent broadcasted for open keyboard action
     */
    public final static String ACTION_OPEN_KEYBOARD                            = "act_myic2_open_keyboard";

    /**
     * intent broadcasted for close keyboard action
     */
    public final static String ACTION_CLOSE_KEYBOARD                           = "act_myic2_close_keyboard";

    /**
     * intent broadcasted for home action
     */
    public final static String ACTION_HOME                                     = "act_myic2_home";

    public final static String ACTION_MESSAGES                                 = "act_myic2_messages";

    public final static String ACTION_CALLBACKS                                = "act_myic2_callbacks";

    public final static String ACTION_HIDE                                     = "act_myic2_hide";

    public final static String ACTION_UPDATE                                   = "act_myic2_update";

    /**
     * This is declared "static final" rather than "final static". The two are identical in Java,
     * so the order carries no meaning.
     */
    public static final String ACTION_CALLBACKS_FAILED                         = "act_myic2_callbacks_failed";

    public final static String ACTION_DIRECTORY_SEARCH_FINISHED                = "act_myic2_directory_search_finished";
    
    /**
     * The value drops the "on_error" part of the name. The no-data-network variant below extends
     * this same string with a suffix.
     */
    public final static String ACTION_DIRECTORY_SEARCH_FAILED_ON_ERROR        = "act_myic2_directory_search_failed";

    /**
     * This value starts with the on-error value above. Matching is exact, so a filter for one
     * never receives the other.
     */
    public final static String ACTION_DIRECTORY_SEARCH_FAILED_NO_DATANETWORK_AVAILABLE        = "act_myic2_directory_search_failed_no_datanetwork_available";

    public final static String ACTION_UNAUTHORIZED                             = "act_myic2_unauthorized";

    // message feedback for proxy login screen
    public final static String ACTION_PROXY_LOGIN_UNAUTHORIZED                 = "act_proxy_login_unauthorized";

    /**
     * This action and the unauthorized one above use the "act_proxy_" prefix, so they fall outside
     * any "act_myic2_" naming scheme.
     */
    public final static String ACTION_PROXY_LOGIN_CANCEL                       = "act_proxy_login_cancel";

    public final static String ACTION_ALL_LOADED                               = "act_myic2_all_loaded";

    public final static String ACTION_LIST_INVALIDATED                         = "act_myic2_list_invalidated";

    public final static String ACTION_ACCOUNT_REMOVED                          = "act_myic2_account_removed";

    public final static String ACTION_IM_PARTICIPANT_TYPING                    = "act_myic2_im_participant_typing";

    /**
     * The certificate actions from here to the SIP cleared action use the bare "act_" prefix, not
     * "act_myic2_". Keep them as they are, since existing filters match them exactly.
     */
    public final static String ACTION_CERTIFICATE_INVALID                      = "act_certificate_invalid";

    public final static String ACTION_CERTIFICATE_PASSWORD_INVALID             = "act_certificate_password_invalid";

    public final static String ACTION_CERTIFICATE_UNKNOWN                      = "act_certificate_unknown";

    public final static String ACTION_CERTIFICATE_REJECTED                     = "act_certificate_rejected";

    public final static String ACTION_CERTIFICATE_IMPORT_FAILED                = "act_certificate_import_failed";

    public final static String ACTION_SIP_CERTIFICATE_ACCEPTED                 = "act_sip_certificate_accepted";

    public final static String ACTION_SIP_CERTIFICATE_REJECTED                 = "act_sip_certificate_rejected";

    public final static String ACTION_SIP_CERTIFICATE_CLEARED                  = "act_sip_certificate_cleared";

    /**
     * These two values differ only by "sip_". They are separate actions, and a filter for one does
     * not catch the other.
     */
    public final static String ACTION_UNKNOWN_SIP_CERTIFICATES                 = "act_myic2_unknown_sip_certificates";
    public final static String ACTION_UNKNOWN_CERTIFICATES                     = "act_myic2_unknown_certificates";

    public final static String ACTION_IM_SENT                                  = "act_myic2_im_sent";

    public final static String ACTION_IM_PARTICIPANT_ADDED                     = "act_myic2_im_participant_added";

    public final static String ACTION_IM_PARTICIPANT_DROPPED                   = "act_myic2_im_participant_dropped";

    /**
     * The value adds "_setting" and splits "display_name_format", so it does not mirror the
     * constant name.
     */
    public final static String ACTION_DISPLAYNAMEFORMAT_CHANGED                = "act_myic2_display_name_format_setting_changed";

    public static final String ACTION_IM_RECEIVED                              = "act_myic2_im_received";

    public static final String ACTION_IM_MSG_DELETED                           = "act_myic2_im_msg_deleted";

    public static final String ACTION_IM_SESSION_REMOVED                       = "act_myic2_im_session_removed";

    /**
     * The value carries a "_screen" suffix that the constant name lacks.
     */
    public static final String ACTION_SHOW_OXO_IM_CONVERSATION                 = "act_myic2_show_oxo_im_conversation_screen";

    /**
     * The "act_" prefix has no "myic2" here, the same as the certificate actions.
     */
    public static final String ACTION_COLLABORATION_ENABLED_CHANGED            = "act_collaboration_enabled_changed";

    public static final String ACTION_PHONESET_STATE_UNAVAILABLE               = "act_myic2_phoneset_state_unavailable";

    public static final String ACTION_GREETINGS_STATE_UNAVAILABLE              = "act_myic2_greetings_state_unavailable";

    public static final String ACTION_PHONESET_STATE_FAILED                    = "act_myic2_phoneset_state_failed";

    public static final String ACTION_DELETED_GREETING                         = "act_myic2_deleted_greeting";

    public static final String ACTION_ACTIVATED_GREETING                       = "act_myic2_activated_greeting";

    public static final String ACTION_RECORDED_GREETING                        = "act_myic2_recorded_greeting";

    // number of new unanswered calls
    public static final int UNANSWERED_CALLS                                   = 0;

    // number of new voice mails
    public static final int VOICE_MAILS                                        = 1;

    // number of new Callbacks
    public static final int CALLBACK_REQUESTS                                  = 2;

    // number of new unreads IM
    public static final int UNREAD_IMS                                         = 3;

    // number of new deferred messages
    public static final int DEFERRED_IMS                                       = 4;

    // number of new followers
    public static final int NEW_FOLLOWERS                                      = 5;

    /**
     * Builds the same MAIN/LAUNCHER intent the home screen uses. The explicit component makes it
     * resolve only to StartupActivity, whatever other activities declare launcher filters.
     */
    public static Intent getLauncherIntent(final Context context)
    {
        final Intent launchIntent = new Intent();
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The explicit ComponentName is what pins resolution. The action and category alone could
        // match other launcher entries.
        launchIntent.setComponent(new ComponentName(context, StartupActivity.class));

        return launchIntent;
    }

    /**
     * Holds only constants and a static factory, so instances are never needed.
     */
    private MyICIntent()
    {
        // Throwing also blocks instantiation through reflection, which the private modifier alone
        // does not prevent.
        throw new UnsupportedOperationException();
    }

}
