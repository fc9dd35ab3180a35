/*
 * Lists the .p12 files in the app's external files directory and installs the tapped one as a
 * client certificate through SSLUtil. An install is first tried with an empty password. If that
 * fails, the registered password dialog opens and the typed password is tried next. A rejected
 * non-empty password sends the in-package broadcast "act_certificate_password_invalid". The
 * receiver registered in onAfterCreate catches it, reopens the dialog and shows a wrong-password
 * toast. A successful install deletes the file and rebuilds the list, and the activity finishes
 * once no .p12 file is left.
 */
package com.lorrero.myicm.gui.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.lorrero.myic.opentouch.MyICApplication;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.AbstractDialog;
import com.lorrero.myic.opentouch.dialogs.AskPasswordDialog;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;
import com.lorrero.ssl.util.SSLUtil;

import app.logging.LoggerHolder;

import java.io.File;
import java.io.FilenameFilter;

public class CertificatePickerActivity extends AbstractMyICActivity implements AdapterView.OnItemClickListener {
	private static final String LOG_TAG = "CertificatePicker";
	private static final String CERTIFICATE_EXTENSION = ".p12";
	/**
	 * Key under which initBeforeCreate registers the password dialog builder and under which
	 * showRegisteredDialog later opens it; both uses must match.
	 */
	private static final int PASSWORD_DIALOG_ID = 1;

	private ArrayAdapter<String> fileAdapter;
	/**
	 * Static, so the file chosen in onItemClick is still there when the dialog's positive button
	 * calls addClientCert; it is always set before the dialog can be shown.
	 */
	private static File selectedFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.certificate_picker_activity);

		setTitle(getString(R.string.certificatepicker_title));
		onAfterCreate();
		// If the directory holds no .p12 file this calls finish(), but the toolbar lines below
		// still run.
		populateCertificateList();
                setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }

	/**
	 * Returns true only when installClientCert throws nothing; the file is then deleted so it
	 * drops out of the rebuilt list, and if it was the last one the refresh finishes the activity.
	 */
	private boolean addClientCert(File certificateFile, String passwd) {
		try {
			LoggerHolder.getLogger().verbose(LOG_TAG, ">addClientCert");
			SSLUtil.getContext().installClientCert(certificateFile, passwd);
			LoggerHolder.getLogger().verbose(LOG_TAG,  "certificateFile.delete");
			certificateFile.delete();
			populateCertificateList();
			showToast(R.string.certificatepicker_install_done);
			return true;
		} catch (Exception e) {
			LoggerHolder.getLogger().warn(LOG_TAG, "addClientCert ERROR", e);
			// The silent first try passes "", so its failure sends nothing and onItemClick opens
			// the dialog itself. Example: tap → "" fails → dialog; user types "abc" → fails →
			// broadcast → dialog reopens with a toast.
			if (passwd.length() > 0) {
				Intent invalidPwdIntent = new Intent("act_certificate_password_invalid");
		            // Restricting the broadcast to the app's package pairs with the not-exported
		            // receiver registered in onAfterCreate.
		            invalidPwdIntent.setPackage("com.lorrero.myic.opentouch");
				sendBroadcast(invalidPwdIntent);
			}

			return false;
		}
	}

	private Dialog buildPasswordDialog() {
		AbstractDialog dialog = new AskPasswordDialog(this,
				R.string.certificate_accept_title,
				R.string.certificatepicker_ask_passwd_message);
		dialog.setPositiveButtonListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// An empty typed password fails without sending the broadcast, so the dialog is
				// not reopened in that case.
				String passwd = ((AskPasswordDialog) dialog).getPassword();
				addClientCert(selectedFile, passwd);
			}
		});
		dialog.setNegativeButtonListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showToast(R.string.certificatepicker_install_canceled);
			}
		});
		return dialog;
	}

	private void populateCertificateList() {
		File sdCardDir = MyICApplication.instance().getExternalFilesDir();
	    String[] files = listCertificateFiles(sdCardDir);
	    // A null result comes from a missing directory (or a failed listing), and in either case
	    // there is nothing to pick.
	    if (files == null || files.length == 0) finish();
	    else {
	    	fileAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, files);
	    	ListView listView = ((ListView) findViewById(android.R.id.list));
	    	listView.setAdapter(fileAdapter);
	    	listView.setOnItemClickListener(this);
	    }
	}

	private String[] listCertificateFiles(File sdcardDir) {
		if (!sdcardDir.isDirectory()) {
			return null;
		}
		// Only bare names are returned; onItemClick rebuilds the File against the same directory.
		return sdcardDir.list(new P12FileFilter());
	}

	/**
	 * Static check usable without an instance; it skips the isDirectory test and relies on
	 * File.list returning null for a non-directory.
	 */
	public static boolean hasCertificateFiles() {
		File sdCardDir = MyICApplication.instance().getExternalFilesDir();
		String[] files = sdCardDir.list(new P12FileFilter());
		return files != null && files.length != 0;
	}

	private static final class P12FileFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			// Case-sensitive suffix match: "cert.p12" is listed, "cert.P12" is not.
			return name.endsWith(CERTIFICATE_EXTENSION);
		}
	}

	@Override
	protected void initBeforeCreate() {
		// register dialog builders
		LoggerHolder.getLogger().info(LOG_TAG, ">registerDialogBuilders");
		registerDialog(PASSWORD_DIALOG_ID, new IDialogBuilder() {
			public boolean isCancelable() {
				return false;
			}
			public Dialog createDialog(AlertDialog.Builder builder) {
				return buildPasswordDialog();
			}
		});
	}

	@Override
	protected void onAfterCreate() {
		BroadcastReceiver sipLoginStatusReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				LoggerHolder.getLogger().verbose(LOG_TAG, "Received Intent for askPassword");
				showRegisteredDialog(PASSWORD_DIALOG_ID);
				showToast(R.string.certificatepicker_wrong_password);
			}
		};
		// RECEIVER_NOT_EXPORTED limits this receiver to broadcasts from this app.
		registerManagedReceiver(sipLoginStatusReceiver, new IntentFilter("act_certificate_password_invalid"), Context.RECEIVER_NOT_EXPORTED);
	}

	void showToast(int resKey) {
		Toast t = Toast.makeText(this, getString(resKey), Toast.LENGTH_SHORT);
		t.show();
	}

	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		String fileName = fileAdapter.getItem(position);
		selectedFile = new File(MyICApplication.instance().getExternalFilesDir(), fileName);
		// A file removed since the list was built is silently ignored.
		if (selectedFile.exists()) {
			LoggerHolder.getLogger().verbose(LOG_TAG, "Picked file : " + fileName);
			
			// Trying an empty password first lets unprotected files install without a prompt.
			boolean certificateLoaded = addClientCert(selectedFile, "");
			if (!certificateLoaded) {
				LoggerHolder.getLogger().info(LOG_TAG, "askPassword");
				showRegisteredDialog(PASSWORD_DIALOG_ID);
			}
		}
	}
}
