/*
 * Handles events in the WaitIdle state: a ringer change goes to Init, and a resume ends the call
 * through the notification service.
 */
package app.callstate;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.myicm.phone.PhoneStateAdapter;

public class WaitIdleState extends PhoneStateAdapter {
    @Override
    public void onRingerChanged() {
        LoggerHolder.getLogger().info("StateMachine","WaitIdle -> idle");
        switchTo(States.Init);
    }

    @Override
    public void onActivityResume() {
        // End the call while the SIP phone is not idle yet.
        if (!MyIcContext.getConfiguration().getSipPhone().isCallStateIdle()) {
            MyIcContext.getNotificationService().endCall();
        }
    }
}
