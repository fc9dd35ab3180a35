/*
 * Alerts the user to an incoming call by looping a ringtone on the ring stream, vibrating in a
 * repeating pattern, or both. startUserNotification plays the ringtone when the ringer mode is
 * normal or Bluetooth audio is usable, and vibrates when shouldVibrate allows it. Only
 * stopUserNotification also cancels vibration; stop ends just the ringtone. The MediaPlayer is
 * created lazily in playRingtone, reused while it exists, and released and cleared by
 * stopRingtone, so the next start builds a fresh one.
 */
package com.lorrero.myic.opentouch.sip;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.user.UserAttributes;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.helpers.BluetoothHelper;

import app.logging.LoggerHolder;

public class SipRinger
{
    private static final String logTag = "SipRinger";
    private MediaPlayer player;
    private Context context;
    private AudioManager audioManager;
    private Vibrator vibrator;
    private UserAttributes userPreferences;
    /**
     * Name of an extra Settings.System integer read by shouldVibrate; a value of 1 enables
     * vibration in normal ringer mode.
     */
    private static final String vibrateInNormalSetting = "vibrate_in_normal";
    /**
     * Vibrator pattern in milliseconds: no initial delay, 1500 on, 2000 off. vibrate is called
     * with repeat index 0, so the pattern loops until cancel.
     */
    private static final long[] vibratePattern = {0L, 1500L, 2000L};

    public SipRinger(final Context context)
    {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        userPreferences = MyIcContext.getConfiguration().getUserPreferences();
    }

    /**
     * Vibrate ringer mode always allows vibration. Normal mode allows it only when the system
     * VIBRATE_WHEN_RINGING setting or the extra setting is 1, with a missing setting read as 0.
     * Silent mode never allows it.
     */
    private boolean shouldVibrate()
    {
        boolean result = false;
        boolean canVibrate = audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;

        if (!canVibrate && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
        {
            if (1 == Settings.System.getInt(this.context.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0))
            {
                canVibrate = true;
            } else if (1 == Settings.System.getInt(this.context.getContentResolver(), vibrateInNormalSetting, 0))
            {
                canVibrate = true;
            }
        }

        result = canVibrate;
        return result;
    }

    /**
     * Builds a player only when none exists, so repeated calls restart the same player instead of
     * stacking new ones.
     */
    private void playRingtone()
    {
        if (this.player == null)
        {
            // A failure while building or preparing the player is logged and does not reach the
            // caller.
            try
            {
                // Get uri selected by the user
                String ringerUriAsStr = userPreferences.getDisplayName();
                // Otherwise get the default ringtone
                if (StringUtils.isNullOrEmpty(ringerUriAsStr) || ringerUriAsStr.startsWith("android.resource://com.lorrero.myic.opentouch/"))
                {
                    // Create the resource uri
                    ringerUriAsStr = "android.resource://com.lorrero.myic.opentouch/2131820544";
                }

                Uri ringerUri = Uri.parse(ringerUriAsStr);
                player = new MediaPlayer();
                player.setLooping(true);
                player.setDataSource(this.context, ringerUri);
                // MediaPlayer needs the stream type before prepare, so these calls must stay in
                // this order.
                player.setAudioStreamType(AudioManager.STREAM_RING);
                // Prepares synchronously, so start can follow directly.
                player.prepare();
            }
            catch (final Exception ex)
            {
                LoggerHolder.getLogger().error(logTag, "Impossible to get the default ringtone", ex);
            }
        }

        if (player != null)
        {
            audioManager.setMode(AudioManager.MODE_RINGTONE);
            // Locks the player so start cannot interleave with stopRingtone, which locks the same
            // instance.
            synchronized (player)
            {
                try
                {
                    player.start();
                }
                catch (Exception ex)
                {
                    LoggerHolder.getLogger().error(logTag, "Impossible to start playing the ringtone", ex);
                }
            }
        }
    }

    /**
     * Stops and releases the current player and clears the field, so the next playRingtone builds
     * a new one; nothing happens when no player exists.
     */
    private void stopRingtone(boolean releasePlayer)
    {
        // The local copy fixes which instance is locked.
        MediaPlayer currentPlayer = player;
        if (currentPlayer != null)
        {
            synchronized (currentPlayer)
            {
                try
                {
                    if (player.isPlaying())
                    {
                        player.stop();
                    }
                    player.release();
                    player = null;
                }
                catch (Exception e)
                {
                    LoggerHolder.getLogger().error(logTag, "Impossible to stop playing the ringtone", e);
                }
            }
        }
    }


    /**
     * Plays the incoming ringtone, or vibrates, based on the user preferences
     */
    public void startUserNotification()
    {
        //if ringtone is set to normal or if the call should be played on bluetooth
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL || BluetoothHelper.canUseBluetoothAudio())
        {
            // The ringtone and vibration checks are independent, so both can run together.
            playRingtone();
        }

        if (shouldVibrate())
        {
            // Vibrate indefinitely
            vibrator.vibrate(vibratePattern, 0);
        }
    }

    /**
     * Stops ongoing notification
     */
    public void stop()
    {
        LoggerHolder.getLogger().info(logTag, "SipRinger stop");
        // A running vibration keeps going; only stopUserNotification cancels it.
        stopRingtone(true);
    }

    public void stopUserNotification(boolean releasePlayer)
    {
        stopRingtone(releasePlayer);
        vibrator.cancel();
    }
}
