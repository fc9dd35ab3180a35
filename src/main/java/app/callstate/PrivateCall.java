package app.callstate;

import app.logging.LoggerHolder;

import com.lorrero.myicm.phone.PhoneStateAdapter;

/**
 * A private call on the device's own line, outside the business server: the state only waits for
 * the device to hang up.
 */
public class PrivateCall extends PhoneStateAdapter {

    @Override
    public void onRingerChanged() {
        LoggerHolder.getLogger().info("StateMachine", "PrivateCall -> idle");
        switchTo(States.Init);
    }
}
