package com.lorrero.myicm.phone;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.lorrero.myic.opentouch.MyICApplication;

/**
 * Helper class to play a short audible or vibrating feedback.
 * 
 */
public final class AudioBipPlayer {
	
	/**
	 * Timings in milliseconds: wait 0, buzz 200, pause 250, buzz 200, so one bip lasts 650 ms and
	 * plays once with repeat index -1.
	 */
	private static final long[] vibrationPattern = new long[] {
		0,		//do not start immediately
		200, 	//activate the motor for this amount of time
		250,	//stop the motor
		200		//activate the motor for this amount of time
	};

	/**
	 * This class must not be instantiated
	 */
	private AudioBipPlayer() {
		// Thrown so that even reflective construction fails.
		throw new UnsupportedOperationException("AudioBipPlayer");
	}

	/**
	 * Play the default notification tone on the voice call stream
	 * when the ringer is in normal mode, otherwise vibrate.
	 */
	public static void playBipSound() {
		final Context context = MyICApplication.instance();
		final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			final Uri tone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			final Ringtone tonePlayer = RingtoneManager.getRingtone(MyICApplication.instance(), tone);
			if (tonePlayer != null) {
				// Played on the voice call stream so the tone goes through the call audio path.
				tonePlayer.setStreamType(AudioManager.STREAM_VOICE_CALL);
				tonePlayer.play();
			}
		} else {
			((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(vibrationPattern, -1);
		}
	}
}
