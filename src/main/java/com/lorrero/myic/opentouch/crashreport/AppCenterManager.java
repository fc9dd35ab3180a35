/*
 * Sets up App Center crash reporting once per process and asks the user before a crash report is
 * sent. getInstance creates the singleton, whose constructor registers the crash listener and
 * starts App Center. On every call it also tries to hand the native minidump directory to the
 * notification service. checkCrashReports shows a non-cancelable dialog when the last session
 * crashed, and each button forwards a confirmation code to Crashes and marks the dialog answered.
 * The static flags outlive single calls, so no new dialog appears once one has been answered and
 * the minidump hand-off stops once it has run.
 */
package com.lorrero.myic.opentouch.crashreport;

import android.app.Application;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.myic.opentouch.R;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.crashes.AbstractCrashesListener;
import com.microsoft.appcenter.crashes.Crashes;
import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog;
import com.microsoft.appcenter.crashes.model.ErrorReport;
import com.microsoft.appcenter.utils.async.AppCenterConsumer;

import java.util.Collections;

import app.logging.LoggerHolder;

public class AppCenterManager {

    private static final String TAG = "AppCenterManager";

    /**
     * Created lazily by the first getInstance call and kept for the rest of the process.
     */
    private static AppCenterManager instance;

    private static final String APP_SECRET = "<APP_CENTER_APP_SECRET>";
    /**
     * Limit handed to LogReader when building the text attachment for a crash report.
     */
    private static final int MAX_LOG_SIZE = 100000;

    /**
     * Set by any dialog button; once true, checkCrashReports no longer shows the dialog. Being
     * static, it lasts for the process rather than for an instance.
     */
    private static boolean crashDialogAnswered = false;
    /**
     * Set only inside the asynchronous minidump callback, so getInstance calls made before that
     * callback runs start the request again.
     */
    private static boolean breakpadInitialized = false;

    private AppCenterManager(Application application) {

        // Crashes callbacks configuration
        Crashes.setListener(createCrashListener());

        // The listener was set on the line before, so App Center starts with these callbacks
        // already in place.
        AppCenter.start(application, APP_SECRET, Crashes.class);

        // Only logs the previous crash's stack trace for diagnostics; the null check covers
        // sessions with no crash report.
        Crashes.getLastSessionCrashReport().thenAccept(new AppCenterConsumer<ErrorReport>() {
            @Override
            public void accept(ErrorReport report) {
                LoggerHolder.getLogger().debug(TAG, "Crashes.getLastSessionCrashReport()");
                if (report != null) {
                    LoggerHolder.getLogger().debug(TAG, "Crashes.getLastSessionCrashReport().getStackTrace()=" + report.getStackTrace());
                }
            }
        });
    }

    static void showCrashDialog(AppCenterManager instance, AppCompatActivity activity)
    {
        instance.displayCrashDialog(activity);
    }

    static boolean isCrashDialogAnswered() {
        return crashDialogAnswered;
    }

    static void setBreakpadInitialized(boolean value) {
            breakpadInitialized = value;
    }

    static void setCrashDialogAnswered(boolean answered) {
        crashDialogAnswered = answered;
    }

    private AbstractCrashesListener createCrashListener() {

        return new AbstractCrashesListener() {
            @Override
            public Iterable<ErrorAttachmentLog> getErrorAttachments(ErrorReport report) {

                // Every report gets the log text that LogReader returns for the MAX_LOG_SIZE
                // limit, attached as log.txt.
                LogReader logReader = new LogReader();
                String fileContent = logReader.getOtcLog(MAX_LOG_SIZE);

                return Collections.singletonList(ErrorAttachmentLog.attachmentWithText(fileContent, "log.txt"));
            }

            // Reports are sent only after the user answered the crash dialog
            @Override
            public boolean shouldAwaitUserConfirmation() {
                return true;
            }

            @Override
            public void onSendingSucceeded(ErrorReport report) {
                LoggerHolder.getLogger().info(TAG, "Crash dump was successfully sent to AppCenter");
            }

            @Override
            public void onSendingFailed(ErrorReport report, Exception e) {
                LoggerHolder.getLogger().error(TAG, "Crash dump was not sent to AppCenter");
                LoggerHolder.getLogger().error(TAG, e.toString());
            }
        };
    }

    private void initBreakpad() {

        if (breakpadInitialized) {
            return;
        }

        // Without the notification service nothing is requested and breakpadInitialized stays
        // false, so the next getInstance call tries again.
        if (MyIcContext.getNotificationService() != null){

        Crashes.getMinidumpDirectory().thenAccept(new AppCenterConsumer<String>() {
                @Override
                public void accept(String minidumpDirectory) {
                    breakpadInitialized = true;
                    MyIcContext.getNotificationService().setMinidumpDirectory(minidumpDirectory);
                    LoggerHolder.getLogger().debug(TAG, "Init breakpad, minidump path: " + minidumpDirectory);
                }
            });
        }
        else {
            LoggerHolder.getLogger().debug(TAG, "Dont init breakpad, getSqualeWrapper() returned null object");
        }
    }

    private void displayCrashDialog(AppCompatActivity activity)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(R.string.crash_dialog_title)
                .setMessage(R.string.crash_dialog_message)
                .setPositiveButton(R.string.crash_dialog_positive_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each button sends a different confirmation code, which resolves the
                        // report held back because shouldAwaitUserConfirmation returns true.
                        Crashes.notifyUserConfirmation(0);
                        setCrashDialogAnswered(true);
                    }
                })
                .setNegativeButton(R.string.crash_dialog_negative_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Crashes.notifyUserConfirmation(1);
                        setCrashDialogAnswered(true);
                    }
                })
                .setNeutralButton(R.string.crash_dialog_neutral_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Crashes.notifyUserConfirmation(2);
                        setCrashDialogAnswered(true);
                    }
                });

        // The dialog cannot be cancelled, so it closes only through a button, and the buttons are
        // the only places that set crashDialogAnswered.
        builder.setCancelable(false);
        builder.create();

        // show is posted through runOnUiThread so the dialog is displayed on the UI thread,
        // whatever thread calls this.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                builder.show();
            }
        });
    }

    public static void generateTestCrash() {
        Crashes.generateTestCrash();
    }

    /**
     * Only the first call creates the instance; later calls ignore appContext but still retry
     * initBreakpad until the minidump callback has run.
     */
    public static AppCenterManager getInstance(Application appContext) {
        if (instance == null) {
            instance = new AppCenterManager(appContext);
        }

        // Init breakpad
        instance.initBreakpad();

        return instance;
    }

    public void checkCrashReports(final AppCompatActivity activity)
    {
        Crashes.hasCrashedInLastSession().thenAccept(new AppCenterConsumer<Boolean>() {
            @Override
            public void accept(Boolean hasCrashedInLastSession) {
                LoggerHolder.getLogger().debug(TAG, "hasCrashedInLastSession: " + hasCrashedInLastSession);
                // All three must hold: a crash in the last session, no earlier answer in this
                // process, and an activity that is not finishing, so the dialog is never attached
                // to an activity on its way out.
                if (hasCrashedInLastSession && !crashDialogAnswered && !activity.isFinishing())
                {
                    showCrashDialog(AppCenterManager.this, activity);
                }
            }
        });
    }
}
