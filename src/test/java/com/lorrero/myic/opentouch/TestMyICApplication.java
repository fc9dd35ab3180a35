package com.lorrero.myic.opentouch;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;

import com.lorrero.httpauth.util.HttpAuthorizationUtil;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.myicm.phone.PhoneStateMachine;
import com.lorrero.ssl.util.SSLUtil;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import androidx.core.content.FileProvider;

/**
 * The application under Robolectric (found by its name, Test + the manifest's class): the device it
 * plays has its external storage mounted and its Bluetooth SCO audio state announced (sticky), as a phone has, before MyICApplication starts its log file;
 * and as each start of a phone app is a new process, the framework and SSL context of the test
 * before are dropped and the application state is back at its start (stopped), with no
 * authentication listeners and no file provider roots (of the test before's files directory); the
 * timers of the test before's phone state machine end with its process too, as they would else move
 * the states (States) that this process's machine shares with it.
 */
public class TestMyICApplication extends MyICApplication {

    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(getExternalFilesDir(null), Environment.MEDIA_MOUNTED);
        sendStickyBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED));
        MyIcContext.setInfrastructure(null);
        ReflectionHelpers.setStaticField(SSLUtil.class, "context", null);
        MyIcContext.setApplicationState(MyIcContext.ApplicationState.STOPPED);
        ReflectionHelpers.<List<?>>getStaticField(HttpAuthorizationUtil.class, "listeners").clear();
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        PhoneStateMachine before = instance() == null ? null : instance().getPhoneStateMachine();
        if (before != null) {
            ReflectionHelpers.callInstanceMethod(before, "cancelStateTimer");
            ReflectionHelpers.callInstanceMethod(before, "cancelRinging");
        }
        super.onCreate();
    }
}
