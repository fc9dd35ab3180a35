/*
 * Shows the voicemail list in a tab and plays the selected message through one MediaPlayer, with a
 * progress bar and play/pause, loudspeaker and delete buttons. A message is selected with
 * selectMessage, which marks it as playing in the shared PlayableMessageList. The play button then
 * either resumes the prepared player from the progress-bar position or calls playMessage.
 * playMessage plays a stored audio file, downloads the file first, or places a voicemail call when
 * no data network is available. Broadcast receivers feed list results, delete and clear failures,
 * ringing and play-by-id requests into the same methods. The paused flag, audioFile, the wake lock
 * and mediaPlayer are shared state, and stopAndCleanPlayer resets them before a new selection and
 * on pause, destroy and the menu actions.
 */
package com.lorrero.myicm.gui.controls.tabs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.logging.LoggerHolder;
import app.services.DataNetworkMonitor;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.list.DataChangeListener;
import com.lorrero.ics_frk.list.PlayableMessageList;
import com.lorrero.ics_frk.proxy.messaging.IMessageItem;
import com.lorrero.ics_frk.proxy.messaging.MessagingProxy;
import com.lorrero.myic.opentouch.GoogleAnalyticsLogger;
import com.lorrero.myic.opentouch.LoudspeakerHelper;
import com.lorrero.myic.opentouch.MyICApplication;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.WallHelper;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;
import com.lorrero.myic.opentouch.widgets.VoiceMailProgressBarControl;
import com.lorrero.myicm.gui.activities.ContactDetailsActivity;
import com.lorrero.myicm.gui.adapters.VoicemailItemAdapter;
import com.lorrero.myicm.gui.adapters.VoicemailListAdapter;
import com.lorrero.myicm.gui.controls.OTCSwipeRefreshLayout;
import com.lorrero.myicm.gui.controls.buttons.LoudspeakerButton;
import com.lorrero.myicm.gui.controls.buttons.PlayPauseButton;
import com.lorrero.myicm.phone.MakeCallHelper;

import java.io.File;
import java.io.FileInputStream;

/**
 * Helpers, the shared list and the adapter are set up in onCreate and the views in onCreateView,
 * so most methods assume both have run. stopAndCleanPlayer and setControlsVisibility check
 * rootView before touching views; most other methods do not.
 */
public class VoicemailFragment extends AbstractTabFragment
{
    private static final String WAKE_LOCK_TAG = "myic:voicemail";
    private static final String TAG = "TabVoicemailFragment";
    /**
     * Progress-bar positions are whole seconds, and this factor turns them into the milliseconds
     * MediaPlayer.seekTo expects, e.g. 12 becomes 12000.
     */
    private static final int MS_PER_SECOND = 1000;
    private DataChangeListener dataListener;
    private ViewGroup rootView;
    private VoicemailListAdapter adapter;
    private PowerManager.WakeLock wakeLock;
    private PlayPauseButton playPauseButton;
    private LoudspeakerButton loudspeakerButton;
    private ImageButton deleteButton;
    /**
     * Decrypted copy of the selected message's audio, created by initializePlayer. Its existence
     * is the test deleteMessage and handleKeyDown use for "a message is loaded", and
     * stopAndCleanPlayer deletes it.
     */
    private File audioFile;
    /**
     * Replaced with a fresh instance by initializePlayer for every message and released by
     * stopAndCleanPlayer; a released player cannot be started again.
     */
    private MediaPlayer mediaPlayer;
    private OTCSwipeRefreshLayout refreshLayout;
    protected boolean messagesLoading = false;
    private ListView listView;
    private DataNetworkMonitor networkMonitor;
    private ProgressDialog progressDialog;
    private VoiceMailProgressBarControl progressBar = null;
    /**
     * True only between pausePlaying and the next startPlayback or stopAndCleanPlayer.
     * resumePlayback uses it to choose between restarting the prepared player and preparing the
     * message from scratch.
     */
    private boolean paused = false;
    private WallHelper wallHelper;
    /**
     * Shared application list that also records which message is selected for playback
     * (getPlayingMessage). dataListener is added to it in onCreate and removed in onDestroy.
     */
    private PlayableMessageList voicemailList;
    protected MakeCallHelper makeCallHelper;

    /**
     * Given to VoicemailListAdapter in onCreate; items it reports go to selectMessage, while plain
     * row clicks set up in onCreateView open contact details instead.
     */
    protected VoicemailItemAdapter.OnVoicemailClickListener messageSelectListener = new VoicemailItemAdapter.OnVoicemailClickListener() {
        @Override
        public void onItemClick(IMessageItem item) {
            selectMessage(item);
        }
    };

    /**
     * Creates a player up front, so mediaPlayer is not null when stopAndCleanPlayer or
     * initializePlayer releases it before any message has been prepared.
     */
    public VoicemailFragment()
    {
        this.mediaPlayer = new MediaPlayer();
    }

    /**
     * Pauses only audio that is really running, so it does not keep playing behind the
     * confirmation. It then shows dialog 3, the non-cancelable delete confirmation registered in
     * registerDialogBuilders. Nothing is deleted unless the user answers yes there.
     */
    private void deleteMessage()
    {
        LoggerHolder.getLogger().verbose(VoicemailFragment.TAG, ">doMessageDelete");

        // Pause the media player if a voicemail is playing
        if (this.paused == false && this.audioFile != null && this.audioFile.exists() && (this.mediaPlayer != null && this.mediaPlayer.isPlaying()))
        {
            this.pausePlayback();
        }

        showDialog(3);
    }

    /**
     * Runs on the get-messages-failed broadcast and ends the spinner and tab animation. When the
     * data network is down, showFailureDialog replaces dialog 4 with the no-network dialog.
     */
    private void handleGetMessagesError()
    {
        LoggerHolder.getLogger().verbose(VoicemailFragment.TAG, ">onGetMessagesError");
        this.stopRefreshing();
        this.showFailureDialog(4);
    }

    /**
     * Runs on the messages-received broadcast. After the spinner stops, the count text is rebuilt
     * from the dashboard and the controls are shown or hidden from the list size.
     */
    private void handleGetMessagesSuccess()
    {
        LoggerHolder.getLogger().verbose(VoicemailFragment.TAG, ">onGetMessagesSuccess");
        this.stopRefreshing();
        this.updateEmptyText(this.rootView);
        this.updateEmptyView();
    }

    /**
     * The spinner and tab animation are started only when the wall helper reports voicemail
     * loading and hasResumed() is true. A list-invalidated broadcast that arrives while the tab is
     * not resumed therefore changes nothing; onResume calls this again.
     */
    private void showRefreshingIfLoading()
    {
        if(wallHelper!=null && wallHelper.isVoicemailLoading() && hasResumed())
        {
            this.showRefreshing();
        }
    }

    /**
     * Called through the progress-bar notifier when the message reaches its end. Locks are
     * released and the button and bar return to the start, but paused stays false and the
     * selection is kept. Pressing play next goes through playMessage and prepares the message
     * again from the beginning.
     */
    private void onMessageFinished()
    {
        LoggerHolder.getLogger().verbose(VoicemailFragment.TAG, ">onMessageFinished");
        this.releaseWakeLock();
        this.activity.releaseProximityWakeLock();
        this.playPauseButton.setPause();
        this.progressBar.reset();
    }

    private void pausePlayback()
    {
        LoggerHolder.getLogger().verbose(VoicemailFragment.TAG, ">doPause");
        // Pause the current audio
        this.pausePlaying();
    }

    /**
     * Handler for the button in its not-playing state. After a pause, the prepared player seeks to
     * the second the bar shows (e.g. 7 becomes 7000 ms) and restarts. Otherwise no prepared player
     * is assumed, so playMessage loads and starts the selected message.
     */
    private void resumePlayback()
    {
        LoggerHolder.getLogger().verbose(VoicemailFragment.TAG, ">doPlay");

        if (this.paused)
        {
            this.seekPlayback(this.progressBar.getProgressCounter());
            this.startPlayback();
        }
        else
        {
            this.playMessage();
        }
    }

    private void onPlayNotAllowedAlreadyInComm()
    {
        LoggerHolder.getLogger().verbose(VoicemailFragment.TAG, ">onPlayNotAllowedAlreayInComm");
        showDialog(7);
    }

    /**
     * The progress bar reports the position the user moved its cursor to, in seconds. Playback
     * starts from there even if it was paused, because startPlayback clears paused.
     */
    private void onProgressClicked(int arg0)
    {
        LoggerHolder.getLogger().userAction("cursor moved");
        LoggerHolder.getLogger().verbose(VoicemailFragment.TAG, ">onProgressBarClicked");

        this.seekPlayback(arg0);
        this.startPlayback();
    }

    /**
     * Pauses the media player if necessary. Managed the pause button and the progress bar pause state.
     */
    private void pausePlaying()
    {
        this.mediaPlayer.pause();
        this.playPauseButton.setPause();
        // With paused set, the next play press seeks and restarts this prepared player instead of
        // decrypting and preparing the message again.
        this.paused = true;

        // Stopping the bar freezes its counter, which resumePlayback later reads as the resume
        // position.
        this.progressBar.stop();

        // Locks are dropped while paused, so the screen may dim and proximity handling stops;
        // startPlayback takes them again. The routing service's voicemail-playing flag stays set
        // while paused.
        this.releaseWakeLock();
        this.activity.releaseProximityWakeLock();
    }

    private void playMessage()
    {
        LoggerHolder.getLogger().verbose(VoicemailFragment.TAG, ">playMessage");

        // Playback is refused while the routing service reports it is active, and dialog 7 is
        // shown instead.
        if (MyIcContext.getRoutingService().isActive())
        {
            this.onPlayNotAllowedAlreadyInComm();
            return;
        }

        // No playback while the list is being cleared; dialog 2 reports this.
        if (voicemailList.isClearing())
        {
            LoggerHolder.getLogger().verbose(TAG, "Do not play if clear ALL msg is in progress");
            showDialog(2);
            return;
        }

        GoogleAnalyticsLogger.sendListenVoicemail();

        // The selection comes from selectMessage and is dereferenced on the next line, so a
        // message must be selected before playMessage runs.
        IMessageItem messageToPlay = voicemailList.getPlayingMessage();

        // A non-null audio file means the message is already stored on the device, so it is
        // decrypted and played straight away without a download.
        if (messageToPlay.getAudioFile() != null)
        {
            LoggerHolder.getLogger().verbose(VoicemailFragment.TAG, "Audio File available -> play it");
            this.initializePlayerAndPlay();
        }
        else
        {
            LoggerHolder.getLogger().verbose(VoicemailFragment.TAG, "Audio File unavailable");

            // A missing file is downloaded only with a data network. Without one, the else branch
            // places a voicemail call through makeCallHelper instead.
            if (networkMonitor.isAvailable())
            {
                // The progress dialog cannot be cancelled by the user; one of the download
                // callbacks below dismisses it.
                showDownloadProgressDialog();

                // The store reports the download result through this callback. Both branches move
                // to the UI thread and check that the activity still exists before touching
                // dialogs or the player.
                getInfrastructure().getMessageStore().playMessage(messageToPlay, new MessagingProxy.MessageDownloadCallback()
                {
                    @Override
                    public void onFailure()
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                dismissProgressDialog();
                                // check the fragment is still 'alive' before trying to
                                // show the error message.
                                if (getActivity() != null && !getActivity().isFinishing())
                                {
                                    showDialog(8);
                                }
                            }
                        });
                    }

                    @Override
                    public void onSuccess()
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                dismissProgressDialog();
                                // check the fragment is still 'alive' before trying to
                                // initialize the player
                                if (getActivity() != null && !getActivity().isFinishing())
                                {
                                    // initializePlayer reads the selected message from the list
                                    // again rather than using messageToPlay from this method.
                                    initializePlayerAndPlay();
                                }
                            }
                        });
                    }
                });
            }
            else
            {
            	//no datanetwork available, launch tui call to voicemail
                this.makeCallHelper.makeCallVoicemailTui(this.activity);
            }

        }
    }

    /**
     * Called from many exit paths. The isHeld check turns extra calls into no-ops, and because
     * createWakeLock turns reference counting off, one release undoes any number of acquire calls.
     */
    private void releaseWakeLock()
    {
        // Release the wake lock
        if (this.wakeLock.isHeld())
        {
            this.wakeLock.release();
        }
    }

    /**
     * The position arrives in seconds, e.g. 15 seeks to 15000 ms. The bar offset is moved only for
     * a non-zero position; seeking to 0 leaves the bar as it is.
     */
    private void seekPlayback(int arg0)
    {
        this.mediaPlayer.seekTo(arg0 * MS_PER_SECOND);

        if (arg0 != 0)
        {
            // Update the progress bar with the new offset
            this.progressBar.setOffset(arg0, true);
        }
    }

    /**
     * Returns early until onCreateView has built the view. After that, the separator, bar and
     * buttons found in initProgressBar and initButtons are expected to be present.
     */
    private void setControlsVisibility(int visibility)
    {
        if (this.rootView == null)
        {
            return;
        }
        View view = this.rootView.findViewById(R.id.layout_separator);
        view.setVisibility(visibility);
        this.progressBar.setVisibility(visibility);
        this.playPauseButton.setVisibility(visibility);
        this.loudspeakerButton.setVisibility(visibility);
        this.deleteButton.setVisibility(visibility);
    }

    /**
     * Kept in progressDialog so dismissProgressDialog can close it from the download callback or
     * from onDestroy.
     */
    private void showDownloadProgressDialog()
    {
        this.progressDialog = new ProgressDialog(this.getActivity());
        this.progressDialog.setTitle(R.string.forward_voice_mail);
        this.progressDialog.setMessage(this.getString(R.string.voicemail_not_downloaded_yet));
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    /**
     * A missing data network takes precedence over the specific error: when the monitor reports no
     * network, dialog 9 is shown whatever dialogId was passed.
     */
    private void showFailureDialog(int dialogId)
    {
        if(!MyIcContext.getConfiguration().getDataNetworkMonitor().isAvailable())
        {
            showDialog(9);
        }
        else
        {
            showDialog(dialogId);
        }
    }

    /**
     * Starts the tab icon animation, through a broadcast, and the swipe spinner. refreshLayout
     * stays null until onCreateView runs, hence the check.
     */
    private void showRefreshing()
    {
        this.setTabAnimation(true);

        if (this.refreshLayout != null)
        {
            this.refreshLayout.setRefreshing(true);
        }
    }

    /**
     * Starts the media player if necessary. Managed the play button and the progress bar state.
     */
    private void startPlayback()
    {
        // The flag set here stays on through pauses; only stopAndCleanPlayer clears it.
        MyIcContext.getRoutingService().setVoicemailPlaying(true);

        // The screen and proximity locks are held only while audio runs. pausePlaying,
        // onMessageFinished and stopAndCleanPlayer release them again.
        this.acquireWakeLock();
        this.activity.acquireProximityWakeLock();

        this.playPauseButton.setPlay();
        // Expects a player already prepared by initializePlayer, or one paused after being
        // prepared.
        this.mediaPlayer.start();

        this.progressBar.start();
        this.paused = false;
    }

    private void stopRefreshing()
    {
        this.messagesLoading = false;
        this.setTabAnimation(false);

        if (this.refreshLayout != null)
        {
            this.refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Stops the media player if necessary It is necessary to clean the play button and the progress bar state.
     */
    private void stopAndCleanPlayer()
    {
        // Before onCreateView the buttons and bar do not exist, so the method returns at once, and
        // the routing flag and locks are left as they are.
        if (this.rootView == null)
        {
            return;
        }

        this.paused = false;

        // The player is stopped only when a decrypted file exists, because only then has a message
        // been prepared. An IllegalStateException from a player in an unexpected state is logged,
        // and cleanup continues.
        if (this.audioFile != null && this.audioFile.exists())
        {
            try
            {
                this.mediaPlayer.stop();
            }
            catch (IllegalStateException e)
            {
                LoggerHolder.getLogger().error(TAG, "Impossible to stop the media player: ", e);
            }

            // The decrypted copy is removed once playback ends, so it is deleted on every stop,
            // selection change and pause with the screen on.
            this.audioFile.delete();
        }

        // From here on this player cannot be used; the next playback goes through
        // initializePlayer, which builds a new one.
        this.mediaPlayer.release();

        this.playPauseButton.setPause();
        this.progressBar.stop();
        this.progressBar.reset();
        // A duration of 0 and a disabled bar represent "nothing loaded" until initializePlayer
        // sets the next message's length.
        this.progressBar.setDuration(0);
        this.progressBar.disableProgressBar();

        // The buttons stay disabled until selectMessage marks a new message.
        this.updateButtonState(false);

        // Clears the playing message in the shared list, and the adapter redraws its rows to
        // match.
        this.voicemailList.stopPlaying();
        this.adapter.notifyDataSetChanged();

        // Mark the voicemail playback as stopped
        MyIcContext.getRoutingService().setVoicemailPlaying(false);

        this.releaseWakeLock();
        this.activity.releaseProximityWakeLock();
    }

    /**
     * Both receivers end playback through stopAndCleanPlayer; the ringing one also switches the
     * loudspeaker off. The message-deleted action also has a receiver in subscribeMessageIntents,
     * so one deletion stops the player and updates the control visibility.
     */
    private void subscribePlayIntents()
    {
        LoggerHolder.getLogger().verbose(VoicemailFragment.TAG, ">subscribePlayIntents");

        // Listen for the ACTION_MESSAGE_DELETED intent
        BroadcastReceiver messageDeletedReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                stopAndCleanPlayer();
            }
        };
        registerReceiver(messageDeletedReceiver, new IntentFilter("act_myic2_message_deleted"));

        // Listen for the ACTION_SET_RINGING intent
        BroadcastReceiver setRingingReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                stopAndCleanPlayer();
                LoudspeakerHelper.deactivateLoudspeaker(context);
            }
        };
        registerReceiver(setRingingReceiver, new IntentFilter("act_myic2_set_ringing"));
    }

    /**
     * Maps list results to the UI. Success refreshes the count text and control visibility, a get
     * failure goes through showFailureDialog with dialog 4, a clear failure shows dialog 6, and a
     * delete failure shows dialog 5.
     */
    private void subscribeMessageIntents()
    {
        // Subscribe to get messages success intent
        BroadcastReceiver messagesSuccessReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                handleGetMessagesSuccess();
            }
        };
        registerReceiver(messagesSuccessReceiver, new IntentFilter("act_myic2_messages"));

        // Subscribe to get messages error intent
        BroadcastReceiver messagesErrorReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                handleGetMessagesError();
            }
        };
        registerReceiver(messagesErrorReceiver, new IntentFilter("act_myic2_get_messages_failed"));

        // Subscribe to ACTION_MESSAGE_CLEAR_FAILED
        BroadcastReceiver clearMessagesReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                showDialog(6);
            }
        };
        registerReceiver(clearMessagesReceiver, new IntentFilter("act_myic2_message_clear_failed"));

        // Subscribe to ACTION_MESSAGE_DELETED intent
        BroadcastReceiver messageDeletedReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                updateEmptyView();
            }
        };
        registerReceiver(messageDeletedReceiver, new IntentFilter("act_myic2_message_deleted"));

        // Subscribe to ACTION_MESSAGE_DELETE_FAILED intent
        BroadcastReceiver messageDeleteFailReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // show the delete error dialog
                showDialog(5);
            }
        };
        registerReceiver(messageDeleteFailReceiver, new IntentFilter("act_myic2_message_delete_failed"));
    }

    /**
     * Steps the voice-call stream by arg0 and shows the system volume UI; initializePlayer routes
     * playback to that stream when isSpeakerSupported holds. Only values above the maximum are
     * clamped, e.g. current 7 of max 7 plus 1 gives 8, which is set back to 7.
     */
    @SuppressWarnings("deprecation")
    private void adjustVolume(int arg0)
    {
        // get AudioManager
        AudioManager audio = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
        if (audio != null)
        {
            int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            int currentVolume = audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL);

            int newVolume = currentVolume + arg0;

            if (newVolume > maxVolume)
            {
                newVolume = maxVolume;
            }

            audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, newVolume, AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * The loudspeaker button also needs isSpeakerSupported, so on the one excluded device it stays
     * disabled even with a message selected.
     */
    private void updateButtonState(boolean enable)
    {
        LoggerHolder.getLogger().verbose(VoicemailFragment.TAG, ">updateButtonState");
        this.playPauseButton.setEnabled(enable);
        this.loudspeakerButton.setEnabled(enable && this.isSpeakerSupported());
        this.deleteButton.setEnabled(enable);
    }

    /**
     * Show the playback controls when the list has messages, hide them otherwise.
     */
    private void updateEmptyView()
    {
        // voicemailList is only set in onCreate, so calls before that do nothing.
        if (voicemailList == null) return;
        if (voicemailList.getCount() > 0) {
            this.setControlsVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the space of the hidden controls in the layout.
            this.setControlsVisibility(View.INVISIBLE);
        }
    }

    private void acquireWakeLock()
    {
        this.wakeLock.acquire();
    }

    /**
     * Works as a toggle. The current player is torn down first, and the item that was already
     * playing is left deselected, with its buttons disabled by stopAndCleanPlayer. A different
     * item becomes the list's playing message and enables the buttons. Audio starts only when play
     * is pressed or playMessageById follows up.
     */
    private void selectMessage(IMessageItem selectedMessage)
    {
        IMessageItem currentVoiceMail = this.voicemailList.getPlayingMessage();
        this.stopAndCleanPlayer();

        if (currentVoiceMail != selectedMessage)
        {
            this.voicemailList.startPlaying(selectedMessage);
            this.updateButtonState(true);
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks the application's phone state rather than the routing service used by playMessage.
     * While that state is active, dialog 10 is shown instead of dialing.
     */
    private void callVoicemail()
    {
        LoggerHolder.getLogger().info(TAG, ">onCallVoiceMail");
        if (!MyICApplication.instance().getPhoneStateContext().isActive())
        {
            final MakeCallHelper mch = MyICApplication.instance().getMakeCallHelper();
            mch.makeCallVoicemailTui(activity);
        }
        else
        {
            showDialog(10);
        }
    }

    /**
     * Returns false only when both the manufacturer and the model match the two strings, ignoring
     * case; every other device counts as supported. The result controls the loudspeaker button,
     * the voice-call stream and volume-key handling.
     */
    private boolean isSpeakerSupported()
    {
        return !"Motorola Solutions".equalsIgnoreCase(Build.MANUFACTURER) || !"TC700H".equalsIgnoreCase(Build.MODEL);
    }

    /**
     * Yes runs the action from createDeleteAllReadVoiceMail; the player was already stopped by
     * onOptionsItemSelected before this dialog is shown. The dialog's result is not awaited here.
     */
    private Dialog createVoicemailDeleteAllDialog(AlertDialog.Builder builder)
    {
        LoggerHolder.getLogger().verbose(TAG, ">createVoiceMailDeleteALLDialog");
        builder.setTitle(R.string.callLog_deleteall);
        builder.setMessage(R.string.voicemail_delete_all_logs_question);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface iDialogInterface, int iI)
            {
                getActionManager().createDeleteAllReadVoiceMail().execute();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface iDialogInterface, int iI)
            {
                iDialogInterface.dismiss();
            }
        });
        return builder.create();
    }

    /**
     * Yes deletes the current message through the action manager. Its outcome is not handled here;
     * the message-deleted and delete-failed receivers react to it instead.
     */
    private Dialog createVoicemailDeleteDialog(AlertDialog.Builder builder)
    {
        LoggerHolder.getLogger().verbose(VoicemailFragment.TAG, ">createVoicemailDeleteDialog");

        builder.setTitle(R.string.button_delete);
        builder.setMessage(R.string.voicemail_delete_confirm);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            	LoggerHolder.getLogger().userAction("DeleteDialog; Yes button pressed");
                getActionManager().createDeleteCurrentMessage().execute();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            	LoggerHolder.getLogger().userAction("DeleteDialog; No button pressed");
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    /**
     * Setting the field to null makes a second call do nothing, e.g. the callback's dismiss
     * followed by the one in onDestroy.
     */
    private void dismissProgressDialog()
    {
        if (this.progressDialog != null)
        {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * Messages without a sender open nothing. The contact object goes to ContactDetailsActivity
     * through its static putContact, and only its hashCode travels in the intent extra.
     */
    private void displayContactDetails(IMessageItem messageItem)
    {
        if(!messageItem.hasSender())
        {
            return; // No contact
        }

        LoggerHolder.getLogger().verbose(TAG, "> displayContactDetails");

        Intent detailsActivity = new Intent(this.getActivity(), ContactDetailsActivity.class);

        ContactDetailsActivity.putContact(messageItem.getMessageContact());
        detailsActivity.putExtra("contactHashCode", messageItem.getMessageContact().hashCode());

        this.startActivity(detailsActivity);
    }

    /**
     * The text comes from the dashboard count rather than the list size. 0 or less shows the
     * no-voicemail label, 1 the singular label, and e.g. 5 the plural label with "5" inserted.
     */
    private void updateEmptyText(ViewGroup rootView)
    {
        if (rootView == null)
        {
            return;
        }

        int nbVoicemail = getInfrastructure().getUser().getDashboard().getVoiceMails();
        TextView view = (TextView) rootView.findViewById(R.id.emptyTextView);
        if (nbVoicemail <= 0)
        {
            view.setText(R.string.list_no_voicemail_label);
        } else if (nbVoicemail == 1) {
            view.setText(getString(R.string.list_voicemail_label, String.valueOf(nbVoicemail)));
        }
        else
        {
            view.setText(getString(R.string.list_voicemails_label, String.valueOf(nbVoicemail)));
        }
    }

    /**
     * The broadcast is limited to the package set on the intent. It is skipped while the fragment
     * is detached, because getActivity then returns null.
     */
    @SuppressWarnings("deprecation")
    private void setTabAnimation(boolean activate)
    {
        LoggerHolder.getLogger().debug(VoicemailFragment.TAG, ">activateIconTabAnimation");

        if ( getActivity() != null )
        {
            Intent i = new Intent("act_myic2_tab_voicemail_animation");
            i.putExtra("activate", activate);
            i.setPackage("com.lorrero.myic.opentouch");
            getActivity().sendBroadcast(i);
        }
    }

    /**
     * Searches the infrastructure item list, not voicemailList, for an id equal to msgIdToPlay. On
     * the first match it stops playback, selects that message and starts it at once. A null id
     * matches nothing, so only the warning is logged.
     */
    private void playMessageById(String msgIdToPlay)
    {
        LoggerHolder.getLogger().info(VoicemailFragment.TAG, ">findMessageInCacheAndPlayIt; " + msgIdToPlay);

        for (IMessageItem message : getInfrastructure().getItemList().getAllItems())
        {
            if (message.getId().equals(msgIdToPlay))
            {
                LoggerHolder.getLogger().info(VoicemailFragment.TAG, "VoiceMessage found -> play it");
                this.stopAndCleanPlayer();
                this.selectMessage(message);
                this.playMessage();
                return;
            }
        }
        LoggerHolder.getLogger().warn(VoicemailFragment.TAG, "VoiceMessage to play not found");
    }

    /**
     * Returns true for the two volume keys, so the caller can treat the event as consumed. Any
     * other code returns false and leaves the volume alone.
     */
    private boolean handleVolumeKey(int keyCode)
    {
        boolean retval = false;
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            this.adjustVolume(-1);
            retval = true;
            break;

        case KeyEvent.KEYCODE_VOLUME_UP:
            this.adjustVolume(1);
            retval = true;
            break;

        default:
            retval = false;
        }
        return retval;
    }

    private boolean initializePlayer()
    {
        // Works on whatever message the list marks as playing. With none it returns false, so
        // initializePlayerAndPlay does not start anything.
        IMessageItem currentMessage = this.voicemailList.getPlayingMessage();
        if (currentMessage == null)
        {
            LoggerHolder.getLogger().warn(VoicemailFragment.TAG, "No voicemail selected => abort Media Player init");
            return false;
        }

        // Initialize the player audio file
        try
        {
            LoggerHolder.getLogger().verbose(VoicemailFragment.TAG, "Starting to play a message. Duration :" + currentMessage.getLength());
            // decryptFile yields the readable copy that is actually played; the stored audio file
            // itself is never passed to the player.
            this.audioFile = MyIcContext.getInfrastructure().getMessageStore().decryptFile(currentMessage.getAudioFile());

            FileInputStream iStream = null;
            iStream = new FileInputStream(this.audioFile);

            // A new player is created for each message; the previous one is released first. The
            // stream can be closed right after setDataSource, because
            // MediaPlayer keeps its own reference to the descriptor. The stream type must be set
            // before prepare().
            this.mediaPlayer.release();
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setDataSource(iStream.getFD());
            iStream.close();
            // On the excluded device the stream type is left unset, so the player keeps its
            // default stream instead of the voice-call one.
            if (isSpeakerSupported())
            {
                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            }
            this.mediaPlayer.prepare();

            // The bar's duration comes from the message's own length rather than from the prepared
            // player; the bar is then reset to its start.
            this.progressBar.setDuration(currentMessage.getLength());
            this.progressBar.reset();
            return true;
        }
        catch (Exception e)
        {
            // Any failure, whether in decryption, file access or prepare, ends in
            // stopAndCleanPlayer. That also tells the list to stop playing and disables the
            // buttons, and false keeps startPlayback from running.
            LoggerHolder.getLogger().error(VoicemailFragment.TAG, "Imposssible to play voicemail " + currentMessage.getId());
            this.stopAndCleanPlayer();
            return false;
        }
    }

    /**
     * The play/pause control takes two listeners. The one given through setPauseOnClickListener
     * acts in the not-playing state and resumes; the other one pauses. setPause puts the control
     * in that not-playing state at start.
     */
    private void initButtons(ViewGroup rootView)
    {
        LoggerHolder.getLogger().verbose(VoicemailFragment.TAG, ">initActions");

        this.playPauseButton = (PlayPauseButton) rootView.findViewById(R.id.button_play_pause);
        this.playPauseButton.setPauseOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
            	LoggerHolder.getLogger().userAction("VM; Play pressed");
                resumePlayback();
            }
        });
        this.playPauseButton.setPlayOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
            	LoggerHolder.getLogger().userAction("VM; Pause pressed");
                pausePlayback();
            }
        });
        this.playPauseButton.setPause();

        this.deleteButton = (ImageButton) rootView.findViewById(R.id.button_delete);
        this.deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
            	LoggerHolder.getLogger().userAction("VM; Delete pressed");
                deleteMessage();
            }
        });

        // No listener is attached to the loudspeaker button here; this class only manages its
        // enabled state and visibility.
        this.loudspeakerButton = (LoudspeakerButton) rootView.findViewById(R.id.button_speaker);
    }

    private void initializePlayerAndPlay()
    {
        LoggerHolder.getLogger().userAction(">initializePlayerAndStartPlayingCurrentMessage");

        if (this.initializePlayer())
        {
            this.startPlayback();
        }
    }

    /**
     * The bar reports through this notifier. messageFinished leads to onMessageFinished, and
     * messageProgress with a position in seconds seeks and plays from there. The bar starts
     * disabled until a message is loaded.
     */
    private void initProgressBar(ViewGroup rootView)
    {
        this.progressBar = (VoiceMailProgressBarControl) rootView.findViewById(R.id.message_progress);
        this.progressBar.disableProgressBar();
        this.progressBar.setNotifier(new VoiceMailProgressBarControl.IVoicemailProgressionListener()
        {
            @Override
            public void messageFinished()
            {
                onMessageFinished();
            }

            @Override
            public void messageProgress(int arg0)
            {
                onProgressClicked(arg0);
            }
        });
    }

    /**
     * A screen-dim lock keeps the screen on but dimmed during playback. With reference counting
     * off, the repeated acquire calls from startPlayback are undone by a single release. This
     * needs an attached activity, so it runs from onCreate.
     */
    @SuppressWarnings("deprecation")
    private void createWakeLock()
    {
        int flag = PowerManager.SCREEN_DIM_WAKE_LOCK;
        PowerManager manager = (PowerManager) this.getActivity().getSystemService(Context.POWER_SERVICE);
        this.wakeLock = manager.newWakeLock(flag, VoicemailFragment.WAKE_LOCK_TAG);
        this.wakeLock.setReferenceCounted(false);
    }

    /**
     * Rebuilding the menu runs onPrepareOptionsMenu again, which shows delete-all only while the
     * list has messages.
     */
    private void refreshOptionsMenu()
    {
        if (getActivity() != null)
        {
            this.getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Public hook for key handling. Volume keys are taken over only while a decrypted file exists,
     * the player is really playing and the speaker is supported. Otherwise false is returned, so
     * normal handling proceeds.
     */
    public boolean handleKeyDown(int keyCode)
    {
        boolean retval = false;

        if (this.audioFile != null && this.audioFile.exists() && (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) && this.isSpeakerSupported())
        {
            retval = this.handleVolumeKey(keyCode);
        }
        return retval;
    }

    /**
     * Maps the numeric ids passed to showDialog throughout the class to their builders. Ids 1 and
     * 3 are the non-cancelable delete-all and delete-one confirmations. The rest show a failure
     * title with a message, and 7 and 10 share the same text.
     */
    @Override
    protected void registerDialogBuilders()
    {
        LoggerHolder.getLogger().verbose(VoicemailFragment.TAG, ">registerDialogBuilders");

        registerDialogBuilder(7, new MyICDialogBuilder(R.string.voice_mail_fail_title, R.string.voice_mail_play_failed_already_in_comm));

        registerDialogBuilder(4, new MyICDialogBuilder(R.string.voice_mail_fail_title, R.string.voice_mail_fail_get_messages));

        registerDialogBuilder(6, new MyICDialogBuilder(R.string.voice_mail_fail_title, R.string.voicemail_delete_all_logs_error));

        registerDialogBuilder(1, new IDialogBuilder()
        {
            @Override
            public Dialog createDialog(AlertDialog.Builder builder)
            {
                return createVoicemailDeleteAllDialog(builder);
            }

            @Override
            public boolean isCancelable()
            {
                return false;
            }
        });

        registerDialogBuilder(3, new IDialogBuilder()
        {
            @Override
            public Dialog createDialog(AlertDialog.Builder builder)
            {
                return createVoicemailDeleteDialog(builder);
            }

            @Override
            public boolean isCancelable()
            {
                return false;
            }
        });
        registerDialogBuilder(8, new MyICDialogBuilder(R.string.voice_mail_fail_title, R.string.voicemail_download_failed));

        registerDialogBuilder(9, new MyICDialogBuilder(R.string.voice_mail_fail_title, R.string.events_request_error_no_datanetwork_available));

        registerDialogBuilder(5, new MyICDialogBuilder(R.string.voice_mail_fail_title, R.string.calllog_delete_error));

        registerDialogBuilder(10, new MyICDialogBuilder(R.string.voice_mail_fail_title, R.string.voice_mail_play_failed_already_in_comm));

        registerDialogBuilder(2, new MyICDialogBuilder(R.string.voice_mail_fail_title, R.string.voice_mail_play_failed));
    }

    /**
     * Adds three receivers to the list and playback ones. A list-invalidated broadcast shows the
     * spinner while loading, a play request plays the message whose id is in its msgIdToPlay
     * extra, and dashboard updates refresh the count text.
     */
    @Override
    protected void registerReceivers()
    {
        LoggerHolder.getLogger().verbose(VoicemailFragment.TAG, ">subscribeIntents");

        this.subscribeMessageIntents();
        this.subscribePlayIntents();

        // the list has been invalidated
        BroadcastReceiver listInvalidatedReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                showRefreshingIfLoading();
            }
        };
        registerReceiver(listInvalidatedReceiver, new IntentFilter("act_myic2_list_invalidated"));

        // Play voicemail message with given ID
        BroadcastReceiver playVoicemailReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                LoggerHolder.getLogger().info(TAG, "Received ; ACTION_PLAY_VOICEMAIL_MSG");
                String msgIdToPlay = intent.getStringExtra("msgIdToPlay");
                playMessageById(msgIdToPlay);

            }
        };
        registerReceiver(playVoicemailReceiver, new IntentFilter("act_myic2_play_voicemail_msg"));

        // dashboard update
        BroadcastReceiver dashBoardUpdateReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                updateEmptyText(rootView);
            }
        };
        registerReceiver(dashBoardUpdateReceiver, new IntentFilter("act_myic2_dashboard_update"));
    }

    /**
     * The helpers, the shared list, the wake lock and the adapter are built once here, so they
     * outlive view recreation in onCreateView. The data listener moves to the UI thread before
     * invalidating the menu.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.networkMonitor = MyIcContext.getConfiguration().getDataNetworkMonitor();
        this.makeCallHelper = getApplication().getMakeCallHelper();
        this.wallHelper = getApplication().getWallHelper();
        this.dataListener = new DataChangeListener(){
            @Override
            public void dataChanged() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshOptionsMenu();
                    }
                });
            }
        };
        this.voicemailList = getApplication().getVoicemailList();
        this.voicemailList.addListener(dataListener);
        this.createWakeLock();
        this.adapter = new VoicemailListAdapter(getContext(), messageSelectListener);
        this.adapter.setMessages(voicemailList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        this.rootView = (ViewGroup) inflater.inflate(R.layout.tab_voicemail_activity, container, false);

        // Receives the listView of any previous view before the field is replaced; on the first
        // creation it is still null. restoreListPosition then applies the result to the new list
        // once the adapter is set.
        this.saveListPosition(this.listView);

        this.listView = (ListView) this.rootView.findViewById(R.id.pull_to_refresh_listview);
        this.listView.setEmptyView(this.rootView.findViewById(android.R.id.empty));
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                // A row tap opens contact details for the item at that position; selecting a
                // message for playback goes through messageSelectListener instead.
                displayContactDetails(adapter.getItems().get(arg2));
            }
        });

        this.restoreListPosition(this.listView);

        // The bar and buttons must be found before updateButtonState and updateEmptyView run,
        // because both dereference them.
        this.initProgressBar(this.rootView);
        this.initButtons(this.rootView);

        this.updateButtonState(false);

        this.updateEmptyText(this.rootView);
        this.updateEmptyView();

        this.refreshLayout = (OTCSwipeRefreshLayout) this.rootView.findViewById(R.id.swipeRefreshLayout);
        this.refreshLayout.setScrollableView(this.listView);
        this.refreshLayout.setColorSchemeResources(R.color.otc_color);
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // The spinner starts only when forceRequestVoicemailLogs reports true. The
                // messages success or failure broadcast later stops it through stopRefreshing.
                if( wallHelper.forceRequestVoicemailLogs() )
                {
                    showRefreshing();
                }
            }
        });

        return this.rootView;
    }

    @Override
    public void onDestroy()
    {
        // The lock releases after this repeat those in stopAndCleanPlayer, because that method
        // returns early when no view was ever created.
        this.stopAndCleanPlayer();
        this.releaseWakeLock();
        this.activity.releaseProximityWakeLock();
        this.dismissProgressDialog();

        if (voicemailList != null && dataListener != null)
        {
            voicemailList.removeListener(dataListener);
        }

        if(adapter!=null)
        {
            this.adapter.unregisterObserver();
        }

        super.onDestroy();
    }

    /**
     * Both menu actions stop playback first: delete-all before its confirmation appears, and the
     * voicemail call before dialing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        LoggerHolder.getLogger().debug(TAG, ">onOptionsItemSelected");

        if (item.getItemId() == R.id.deleteVoicemailEvents)
        {
            this.stopAndCleanPlayer();
            showDialog(1);
            return true;
        }
        else if (item.getItemId() == R.id.menu_call_voicemail)
        {
        	this.stopAndCleanPlayer();
            this.callVoicemail();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Playback is stopped only if the screen is still on. When the pause comes from the screen
     * turning off, for example under the proximity lock held during playback, the message keeps
     * playing.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        boolean isScreenOn = false;
        PowerManager powerManager = (PowerManager) this.activity.getSystemService(Context.POWER_SERVICE);

        if (powerManager != null)
        {
            isScreenOn = powerManager.isScreenOn();
        }

        if (isScreenOn)
        {
            // Stop and clean player
            this.stopAndCleanPlayer();
        }
    }

    /**
     * Call voicemail is shown unconditionally; delete-all is shown only while voicemailList holds
     * at least one message.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.menu_call_voicemail).setVisible(true);
        menu.findItem(R.id.deleteVoicemailEvents).setVisible(voicemailList.getCount() > 0);
    }

    /**
     * Refreshes the loudspeaker state. If a voicemail load is still running, it restores the
     * spinner that showRefreshingIfLoading held back while the tab was not resumed.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        LoudspeakerHelper.refreshLoudspeakerState();
        this.showRefreshingIfLoading();
    }
}
