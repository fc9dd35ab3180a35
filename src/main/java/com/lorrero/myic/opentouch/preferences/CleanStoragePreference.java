/*
 * Dialog preference that clears the SSL context's certificate storage when its dialog closes with
 * a positive result. It then either notifies the running application through a broadcast limited
 * to this package, or, when the application state is not STARTED, deletes the ua.cnf file under
 * the external files directory itself. A long toast follows on both the normal path and the
 * SSLInitException path. A negative result does nothing.
 */
package com.lorrero.myic.opentouch.preferences;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Toast;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.myic.opentouch.MyICApplication;
import com.lorrero.myic.opentouch.R;
import com.lorrero.ssl.util.SSLInitException;
import com.lorrero.ssl.util.SSLUtil;

import java.io.File;

/**
 * Clean storage certificates
 *
 */
public class CleanStoragePreference extends AbstractPreference {

    public CleanStoragePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            try {
                // The storage is cleared before the state check, so it is emptied whichever of the
                // two follow-up paths runs.
                SSLUtil.getContext().clearStorage();
                if (MyIcContext.getApplicationState() == MyIcContext.ApplicationState.STARTED) {
                    Intent intent = new Intent("act_sip_certificate_cleared");
                    // setPackage restricts delivery to receivers inside this package, so other
                    // apps do not receive the broadcast.
                    intent.setPackage("com.lorrero.myic.opentouch");
                    getContext().sendBroadcast(intent);
                } else {
                    // Example: with an external files directory of /ext, the path string is
                    // /ext///squale/ua.cnf, and java.io.File collapses the repeated separators to
                    // /ext/squale/ua.cnf.
                    File certFile = new File(MyICApplication.instance().getExternalFilesDir().getAbsolutePath() + "///" + "squale/ua.cnf");
                    if (certFile.exists()) {
                        // The boolean returned by delete is ignored, so a failed deletion passes
                        // silently and the toast still shows.
                        certFile.delete();
                    }
                }

                Toast.makeText(getContext(), getContext().getString(R.string.pref_certificates_delete_success),Toast.LENGTH_LONG).show();
            } catch (SSLInitException exception) {
                LoggerHolder.getLogger().error("CleanStoragePreference", "Error on cleaning storage", exception);
                Toast.makeText(getContext(), getContext().getString(R.string.pref_certificates_delete_success),Toast.LENGTH_LONG).show();
            }
        }
    }

}
