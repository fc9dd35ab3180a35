package app.wearable;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lorrero.ics_frk.application.MyIcContext;

/**
 * Broadcasts a disconnection intent only on a connected-to-disconnected transition, and only while
 * the app is pinned, started and a watch companion package is installed.
 */
public class WearableStateNotifier {
	// By default we consider that the smart watch is connected
	// The idea is to notify that the smart watch has been disconnected only when it was connected before
	private static boolean connected = true;

	/**
	 * A missing package shows up as NameNotFoundException, so the second package is only checked
	 * after the first one is missing.
	 */
	public static boolean isWearableInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.google.android.wearable.app", PackageManager.GET_META_DATA);
			return true; // Google Android Wear
		} catch (PackageManager.NameNotFoundException e) {
			try {
				context.getPackageManager().getPackageInfo("com.samsung.android.app.watchmanager", PackageManager.GET_META_DATA);
				return true; // Samsung Tizen Gear
			} catch (PackageManager.NameNotFoundException e1) {
				return false; // No Smart Watch
			}
		}
	}

	public static void updateConnection(Context context, boolean connection) {
		if (connected == connection) {
			// State hasn't changed
			return;
		}

		// The new state is stored before the pinned and started checks, so a transition is used up
		// even when nothing gets broadcast.
		connected = connection;

		if (!MyIcContext.getConfiguration().getUserPreferences().isPinned()) {
			// Not pinned, we do nothing
			return;
		}

		if (MyIcContext.getApplicationState() != MyIcContext.ApplicationState.STARTED) {
			return;
		}

		if (connected || !isWearableInstalled(context)) {
			// Nothing to do
			return;
		}

		Intent intent = new Intent("act_myic2_wearable_deconnection");
		// Setting the package limits delivery of the broadcast to that one app.
		intent.setPackage("com.lorrero.myic.opentouch");
		context.sendBroadcast(intent);
	}
}
