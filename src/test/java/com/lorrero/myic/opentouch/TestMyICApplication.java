package com.lorrero.myic.opentouch;

import android.os.Environment;

import com.lorrero.ssl.util.SSLUtil;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The application under Robolectric (found by its name, Test + the manifest's class): the device it
 * plays has its external storage mounted, as a phone has, before MyICApplication starts its log file;
 * and as each start of a phone app is a new process, the SSL context of the test before is dropped.
 */
public class TestMyICApplication extends MyICApplication {

    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(getExternalFilesDir(null), Environment.MEDIA_MOUNTED);
        ReflectionHelpers.setStaticField(SSLUtil.class, "context", null);
        super.onCreate();
    }
}
