package com.lorrero.myic.opentouch.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.cyrero.squale.api.impl.SqualeServiceImpl;
import com.lorrero.myic.opentouch.MyICApplication;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.DateUtil;

import app.logging.LoggerHolder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * This class will send logs by email This logs will be gather in a zip file
 * 
 */

public class LogMailSender {

    /**
     * Double slashes join onto paths that already end in '/'. File collapses the repeated
     * separators when the path is opened.
     */
    private static final String DEVICE_INFO_FILE_NAME = "//device-info.txt";
    private static final String ZIP_NAME_FORMAT = "//%s-OTC_Android_logs.zip";
    private static final String SQUALE_DIR = "//squale";
    private static final String PATH_SEPARATOR = "/";
    private static final String TAG = "LogMailSender";
    private final static int BUFFER_SIZE = 4096;

    /**
     * "kk" counts hours 1 to 24, so just after midnight the name shows hour 24, not 00.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-kkmmss");

    // log files end with .txt or .log, optionally followed by a rotation index
    private final Pattern logFilePattern = Pattern.compile(".*?[.](txt|log)([._]\\d)?$");

    /**
     * All paths are fixed when the object is created, from the application's external files
     * directory.
     */
    private final String packageName = MyICApplication.instance().getPackageName();
    private final String squaleDirPath = MyICApplication.instance().getExternalFilesDir().getAbsolutePath() + PATH_SEPARATOR + SQUALE_DIR;
    private final String baseDirPath = MyICApplication.instance().getExternalFilesDir().getAbsolutePath() + PATH_SEPARATOR + PATH_SEPARATOR;

    /**
     * Holds a %s placeholder until updateZipFileName puts the timestamp in its place.
     */
    private String zipFilePath = MyICApplication.instance().getExternalFilesDir().getAbsolutePath() + PATH_SEPARATOR + ZIP_NAME_FORMAT;
    private final String deviceInfoFilePath = MyICApplication.instance().getExternalFilesDir().getAbsolutePath() + PATH_SEPARATOR + DEVICE_INFO_FILE_NAME;

    private final Context context;

    /**
     * Class constructor
     * 
     * @param context
     */
    public LogMailSender(Context context) {
        this.context = context;
    }

    /**
     * Deletes all the old zip files of previous log packages
     */
    private void deleteOldZipFiles() {

        // Only the top level of the base directory is scanned, so zip files in subdirectories are
        // kept.
        File baseDir = new File(this.baseDirPath);
        if (baseDir.isDirectory()) {
            File[] files = baseDir.listFiles();
            // listFiles returns null on an I/O error, which counts as nothing to delete.
            if (files == null) {
                return;
            }

            // Delete all the zip files
            for (File elem : files) {
                if (elem.getName().endsWith(".zip")) {
                    if (!elem.delete()) {
                        LoggerHolder.getLogger().info(TAG, "Unable to delete file with name " + elem.getName());
                    } else {
                        LoggerHolder.getLogger().info(TAG, "File " + elem.getName() + " is deleted");
                    }
                }
            }
        }
    }

    /**
     * @param startSeparator the string to insert as the first separator
     * @param separator the string to use as separator
     * @return a formated string holding the build configuration and the current logging parameters of the application
     */
    private String buildVersionInfo(String startSeparator, String separator) {

        StringBuilder b = new StringBuilder(startSeparator);

        b.append(separator).append("packageName : ").append(this.packageName);
        b.append(separator).append("versionNumber : ").append(261084);
        b.append(separator).append("versionName : ").append("2.61.08.4");

        if (isInDebugMode()) {
            b.append(separator).append("compilation mode : DEBUG");
        } else {
            b.append(separator).append("compilation mode : RELEASE");
        }

        b.append(separator).append("squale version : ").append(SqualeServiceImpl.getSqualeVersion());
        b.append(separator).append("current logging level : ").append(LoggerHolder.getLogger().getLevelName());
        return b.toString();
    }

    /**
     * Creates a file where to put the log info.
     * 
     * @param message
     */
    private void writeDeviceInfoFile(String message) {

        try {
            // Replaces any device info file left by an earlier run.
            PrintWriter writer = new PrintWriter(this.deviceInfoFilePath);
            writer.println(message);
            writer.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LoggerHolder.getLogger().info(TAG, "Unable to create version file name");
        }
    }

    /**
     * Updates the zip file path with the current date
     */
    private void updateZipFileName() {

        String now = dateFormat.format(new Date());
        // Puts the formatted time where the %s is, giving a name of the form
        // "<timestamp>-OTC_Android_logs.zip".
        this.zipFilePath = MyICApplication.instance().getExternalFilesDir().getAbsolutePath() + PATH_SEPARATOR + String.format(ZIP_NAME_FORMAT, now);
    }

    /**
     * Add files in directory to a Zip stream
     * 
     * @param zip the zip stream where to add
     * @param directory the directory to add
     * @param rootPathLength the path upto the directory to zip
     * @throws IOException
     */
    private void addDirectoryToZip(ZipOutputStream zip, File directory, int rootPathLength) throws IOException {

        // Recursion keeps the rootPathLength of the top call, so entry names are relative to that
        // root. For example, root "/x" gives 3, and "/x/sub/a.log" becomes entry "sub/a.log".
        File[] fileList = directory.listFiles();
        if (fileList == null) {
            return;
        }
        for (File elem : fileList) {
            if (elem.isDirectory()) {
                addDirectoryToZip(zip, elem, rootPathLength);
            } else {
                byte data[] = new byte[BUFFER_SIZE];
                String filePath = elem.getPath();
                String zipPath = filePath.substring(rootPathLength);
                // Only log files go in. "app.log.3" and "sub/b_txt"-style names ending ".txt_2"
                // match, but "app.log.10" and any ".zip", including the archive being written, are
                // skipped.
                if (this.logFilePattern.matcher(zipPath).matches()) {
                    LoggerHolder.getLogger().verbose(TAG, "zipping file : " + zipPath);
                    try (FileInputStream fi = new FileInputStream(filePath);
                            BufferedInputStream origin = new BufferedInputStream(fi, BUFFER_SIZE)) {
                        ZipEntry entry = new ZipEntry(zipPath);
                        zip.putNextEntry(entry);
                        int count;

                        while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
                            zip.write(data, 0, count);
                        }
                    }
                } else {
                    LoggerHolder.getLogger().verbose(TAG, "skipped file :  " + zipPath);
                }
            }
        }
    }

    /**
     * @param path - the path to extract the last component from
     * @return the last component on the given path (the not path separator substring after the last occurrence of the
     *         path separator). Empty string for an empty path
     */
    public String getLastPathComponent(String path) {

        // split drops trailing empty strings, so "a/b/" gives "b", and "" gives a single empty
        // string.
        String[] pathComponents = path.split(PATH_SEPARATOR);
        return pathComponents[pathComponents.length - 1];
    }

    /**
     * @return true if the application is in debug mode, false otherwise
     */
    public boolean isInDebugMode() {

        String packageName = MyICApplication.instance().getPackageName();
        PackageManager pm = MyICApplication.instance().getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // FLAG_DEBUGGABLE follows the manifest's debuggable attribute, which debug builds set.
            return (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            LoggerHolder.getLogger().error(TAG, ">isInDebugMode ; exception = " + e.getMessage());
            // An unknown package is reported as a release build.
            return false;
        }
    }

    /**
     * Validates that the preference belongs to the send logs category
     * 
     * @param preference - the preference that has been clicked
     * @return true if a preference from send logs category
     */
    public boolean isSendEmailAction(Preference preference) {
        // Only this exact key counts as the send-logs action.
        return preference.getKey().equals("myic.parameters.logs.sendByEmail");
    }

    /**
     * Sends logs by email
     */
    public void sendLogsByEmail() {

        LoggerHolder.getLogger().verbose(TAG, buildVersionInfo("Version info ; ", "   "));
        ArrayList<String> filesToSend = new ArrayList<String>();

        // Add the base dir to the files to send
        filesToSend.add(this.baseDirPath);
        // Don't send 2 times logs : check if baseDirPath already
        // contains squaleDirPath as squaleDirPath may happen to be
        // inside baseDirPath
        if (!this.squaleDirPath.startsWith(this.baseDirPath)) {
            filesToSend.add(this.squaleDirPath);
        }

        String mailText = buildVersionInfo("Version infos : ", "\n");
        mailText += "\n\n";
        // Record the phone information
        mailText += DeviceInfo.toLongString();

        // The device info file sits in the base directory and matches the .txt pattern, so it must
        // be written before zipping to end up in the archive.
        writeDeviceInfoFile(mailText);

        updateZipFileName();
        // Old archives are removed after the new name is fixed and before the new zip is written,
        // so only the new one remains.
        deleteOldZipFiles();
        // Do the zipping of files to send
        zipFileAtPath(filesToSend, this.zipFilePath);
        File file = new File(this.zipFilePath);
        // Whether the zip exists is only logged; the mail is prepared either way.
        if (file.exists()) {
            LoggerHolder.getLogger().info(TAG, "sendLogsByEMail() file=" + this.zipFilePath + " successfully created");
        } else {
            LoggerHolder.getLogger().info(TAG, "sendLogsByEMail() file=" + this.zipFilePath + " creation failed");
        }

        // Use the email configured in general settings
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        // With no configured address, the recipient list holds one empty string.
        String email = defaultPrefs.getString("pref_log_mail_dest", "");
        String subject = "OTC Android logs " + DateUtil.formatDefaultDate(new Date());

        // Create the message
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { email });
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

        // force the WRITE and READ permission for the mail client
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        emailIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // Attach the file through a content Uri from the FileProvider
        Uri logFileProviderUri = FileProvider.getUriForFile(this.context, "com.lorrero.myic.opentouch.provider", file);
        emailIntent.putExtra(Intent.EXTRA_STREAM, logFileProviderUri);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mailText);
        // A chooser is shown, so the user picks the mail client each time.
        this.context.startActivity(Intent.createChooser(emailIntent, this.context.getString(R.string.choose_email_client)));

    }

    /**
     * Creates a zip file
     * 
     * @param filePathList path of the files
     * @param zipFileFullPath full path of the zip file
     */
    public void zipFileAtPath(ArrayList<String> filePathList, String zipFileFullPath) {

        // A failure on one path is logged and the next path is still tried. Failing to open the
        // zip itself is only printed.
        try {
            try (FileOutputStream zipFile = new FileOutputStream(zipFileFullPath);
                    ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(zipFile))) {
                for (String path : filePathList) {
                    try {
                        File actualFile = new File(path);
                        if (actualFile.isDirectory()) {
                            // The +1 skips the separator after the directory, so entry names have
                            // no leading slash, e.g. "/x" has length 2 and gives 3.
                            int rootPathLength = actualFile.getAbsolutePath().length() + 1;
                            addDirectoryToZip(zipOut, actualFile, rootPathLength);
                        } else {
                            // If it is a single file
                            byte data[] = new byte[BUFFER_SIZE];
                            FileInputStream fi = new FileInputStream(path);
                            BufferedInputStream origin = new BufferedInputStream(fi, BUFFER_SIZE);
                            // A single file is stored under its bare name, with no directories.
                            ZipEntry entry = new ZipEntry(getLastPathComponent(path));
                            zipOut.putNextEntry(entry);
                            int count;

                            while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
                                zipOut.write(data, 0, count);
                            }
                        }
                    } catch (Exception e) {
                        LoggerHolder.getLogger().info(TAG, String.format("Error %s1 to copy path %s2", e.getMessage(), path));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
