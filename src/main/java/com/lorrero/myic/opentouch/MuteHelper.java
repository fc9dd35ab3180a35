/*
 * Decides whether the microphone may be muted on this phone and switches mute through one of two
 * paths: during a SIP call it uses the notification service's mute flag, otherwise the system
 * AudioManager microphone mute. canDeviceMute allows any device while a call is active, and when
 * idle only allows manufacturer and model combinations matched against hard-coded lists. isMuted
 * reads from the same path that mute and unmute write to for the current call state. After each
 * mute or unmute, every listener in a shared static set is called back synchronously.
 */
package com.lorrero.myic.opentouch;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class MuteHelper
{
	/**
	 * The callback carries no state, so an implementation must call isMuted itself to learn the
	 * new value.
	 */
	public interface IMuteSateChangeListener
	{
		public void onStateChanged();
	}

	/**
	 * Static and shared across the process; as a HashSet, registering the same listener twice
	 * keeps one entry, so it is called once per change.
	 */
	private static final Set<IMuteSateChangeListener> listeners = new HashSet<IMuteSateChangeListener>();

	private static final String TAG = "MuteHelper";

	/**
	 * Compared against the upper-cased Build.MODEL by exact match or prefix, so "SM-G930" also
	 * accepts "SM-G930F".
	 */
	private static final String[] SAMSUNG_MODELS =
	{
			"GT-I8190",
			"GT-I9100",
			"GT-I9195",
			"GT-I9300",
			"GT-I9505",
			"SM-A217F",
			"SM-A300FU",
			"SM-A310",
			"SM-A320",
			"SM-A325F",
			"SM-A500FU",
			"SM-A505FN",
			"SM-A510",
			"SM-A520",
			"SM-A530",
			"SM-G390",
			"SM-G715FN",
			"SM-G780F",
			"SM-G800F",
			"SM-G900F",
			"SM-N910F",
			"SM-G920",
			"SM-G930",
			"SM-G950",
			"SM-G955",
			"SM-G960",
			"SM-G973",
			"SM-G991B",
			"SM-J510",
			"SM-N950",
			"SM-N960",
			"GT-N7100",
			"SM-N9000",
			"SM-N9005"
	};

	/**
	 * The prefix rule also widens entries, so "MOTO G (4)" accepts "MOTO G (4) PLUS".
	 */
	private static final String[] MOTOROLA_MODELS =
	{
			"NEXUS 6",
			"XT1072",
			"XT1650",
			"MOTO G (4)",
			"MOTO G (5)",
			"MOTO G (6)",
			"MOTO G(7)",
			"MOTO G(8) PLUS",
			"MOTO G(9) PLUS",
			"MOTO G51 5G"
	};

	private MuteHelper()
	{
		throw new UnsupportedOperationException();
	}

	private static boolean isS60Device()
	{
		return "S60".equalsIgnoreCase( Build.MODEL );
	}

	private static boolean isPixel2Device()
	{
		return "Pixel 2".equalsIgnoreCase( Build.MODEL );
	}

	private static boolean isHtcSupported()
	{
		final String model = Build.MODEL;

		// HTC works as a denylist: every HTC model is accepted except these two.
		return ( "HTC Explorer A310e".equalsIgnoreCase( model ) == false ) && ( "HTC Desire C".equalsIgnoreCase( model ) == false );
	}

	public static boolean canDeviceMute()
	{
		// we can always mute while on a call
		if ( MyIcContext.getConfiguration().getSipPhone().isCallStateIdle() == false )
		{
			return true;
		}

		// When idle, the manufacturer picks a model check; an unlisted manufacturer falls through
		// to false, and "sony ericsson" is accepted for any model.
		final String manufacturer = Build.MANUFACTURER;

		if ( "htc".equalsIgnoreCase( manufacturer ) )
		{
			return isHtcSupported();
		}

		else if ( "sony ericsson".equalsIgnoreCase( manufacturer ) )
			return true;

		else if ( "samsung".equalsIgnoreCase( manufacturer ) )
			return isSamsungSupported();

		else if ( "lge".equalsIgnoreCase( manufacturer ) )
			return isLgSupported();

		else if ( "oneplus".equalsIgnoreCase( manufacturer ) )
		{
			final String model = Build.MODEL;

			// OnePlus accepts only these two exact models, with no prefix matching.
			return ( "A0001".equalsIgnoreCase( model ) || "ONEPLUS A5000".equalsIgnoreCase( model ) );
		}

		else if ( "motorola".equalsIgnoreCase( manufacturer ) )
		{
			return isMotorolaSupported();
		}

		else if ( "huawei".equalsIgnoreCase( manufacturer ) )
		{
			return isHuaweiSupported();
		}

		else if ( "xiaomi".equalsIgnoreCase( manufacturer ) )
		{
			return isXiaomiSupported();
		}

		else if ( "wiko".equalsIgnoreCase( manufacturer ) )
		{
			return isWikoSupported();
		}

		else if ( "bullittgrouplimited".equalsIgnoreCase( manufacturer ) )
		{
			return isS60Device();
		}

		else if ( "Google".equalsIgnoreCase( manufacturer ) )
		{
			// Exact comparison, so "Pixel 2 XL" is not accepted.
			return isPixel2Device();
		}

		return false;
	}

	private static boolean isHuaweiSupported()
	{
		final String model = Build.MODEL;

		boolean valid = false;

		// The chained ORs accept the model if it equals any one entry, ignoring case.
		valid = valid || ( "HUAWEI MT7-L09".equalsIgnoreCase( model ) );
		valid = valid || ( "Nexus 6P".equalsIgnoreCase( model ) );

		return valid;
	}

	private static boolean isLgSupported()
	{
		final String model = Build.MODEL;

		boolean valid = false;

		valid = valid || ( "Nexus 4".equalsIgnoreCase( model ) );
		valid = valid || ( "Nexus 5".equalsIgnoreCase( model ) );
		valid = valid || ( "Nexus 5X".equalsIgnoreCase( model ) );
		valid = valid || ( "LG-H815".equalsIgnoreCase( model ) );
		valid = valid || ( "LG-H870".equalsIgnoreCase( model ) );
		valid = valid || ( "LG-H930".equalsIgnoreCase( model ) );

		return valid;
	}

	private static boolean isMotorolaSupported()
	{
		String model = Build.MODEL;
		// A null model becomes empty so toUpperCase and startsWith cannot throw; an empty model
		// matches no entry.
		if ( model == null )
			model = "";

		// The list entries are upper case, so upper-casing the model lets the case-sensitive
		// startsWith match.
		model = model.toUpperCase( Locale.getDefault() );

		for ( String current : MOTOROLA_MODELS )
		{
			if ( current.equalsIgnoreCase( model ) || model.startsWith( current ) )
				return true;
		}

		return false;
	}

	private static boolean isSamsungSupported()
	{
		String model = Build.MODEL;
		if ( model == null )
			model = "";

		model = model.toUpperCase( Locale.getDefault() );

		for ( String current : SAMSUNG_MODELS )
		{
			if ( current.equalsIgnoreCase( model ) || model.startsWith( current ) )
			{
				return true;
			}
		}

		return false;
	}

	private static boolean isWikoSupported()
	{
		return "U FEEL".equalsIgnoreCase( Build.MODEL );
	}

	private static boolean isXiaomiSupported()
	{
		return "Mi-4c".equalsIgnoreCase( Build.MODEL );
	}

	public static boolean isMuted( Context context )
	{
		// During a call the app-level mute flag is read rather than the system microphone state.
		if ( MyIcContext.getConfiguration().getSipPhone().isCallStateIdle() == false )
		{
			return MyIcContext.getNotificationService().isMuted();
		}

		else
		{
			final AudioManager manager = (AudioManager) context.getSystemService( Context.AUDIO_SERVICE );

			return manager.isMicrophoneMute();
		}
	}

	private static void notifyListeners()
	{
		// Called on the caller's thread, in no defined order.
		for ( IMuteSateChangeListener listener : listeners )
		{
			listener.onStateChanged();
		}
	}

	public static void mute( Context context )
	{
		LoggerHolder.getLogger().info( TAG, "Mute" );

		if ( MyIcContext.getConfiguration().getSipPhone().isCallStateIdle() == false )
		{
			MyIcContext.getNotificationService().setMuted( true );
		}

		else
		{
			final AudioManager manager = (AudioManager) context.getSystemService( Context.AUDIO_SERVICE );

			manager.setMicrophoneMute( true );
		}

		// Listeners are notified even if the mute state did not change.
		MuteHelper.refreshMuteState();
	}

	public static void refreshMuteState()
	{
		// Only notifies; it neither reads nor changes any mute state.
		notifyListeners();
	}

	public static void registerChangeListener( IMuteSateChangeListener listener )
	{
		listeners.add( listener );
	}

	public static void unmute( Context context )
	{
		LoggerHolder.getLogger().info( TAG, "Unmute" );

		if ( MyIcContext.getConfiguration().getSipPhone().isCallStateIdle() == false )
		{
			MyIcContext.getNotificationService().setMuted( false );
		}

		else
		{
			final AudioManager manager = (AudioManager) context.getSystemService( Context.AUDIO_SERVICE );

			manager.setMicrophoneMute( false );
		}

		// Notifies listeners just as mute does, whichever path was used.
		MuteHelper.refreshMuteState();
	}

	public static void unregisterChangeListener( IMuteSateChangeListener listener )
	{
		// Removing a listener that was never registered does nothing.
		listeners.remove( listener );
	}
}
