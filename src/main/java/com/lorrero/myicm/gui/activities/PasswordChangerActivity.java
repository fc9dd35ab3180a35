/*
 * Lets the user change their password. The launching intent may carry the current password and a
 * server error code, and a known code is shown as an error message when the screen opens. OK first
 * checks the typed old password against the supplied one, then the two new entries against each
 * other. Only when both checks pass does it send the typed old and new values to the
 * infrastructure and finish. Cancel and the back key both broadcast a login-canceled intent.
 */
package com.lorrero.myicm.gui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.infrastructure.InfrastructureContext;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.StringUtils;

import app.logging.LoggerHolder;

public class PasswordChangerActivity extends AbstractMyICActivity {

	private static final String TAG = "PasswordChangerActivity";
	private EditText oldPasswordField;
	private EditText newPasswordField;
	private EditText confirmPasswordField;
	private String oldPassword;
	private TextView errorView;

	/**
	 * The request is dropped when the application state is STOPPED or no infrastructure is
	 * available; OK still finishes the activity in that case.
	 */
	private void sendPasswordChange(String oldPassword, String newPassword) {
		LoggerHolder.getLogger().debug(TAG, ">changePwd");
		MyIcContext.ApplicationState applicationState = MyIcContext.getApplicationState();
		if (applicationState != MyIcContext.ApplicationState.STOPPED) {
			InfrastructureContext infrastructure = this.getInfrastructure();
			if (infrastructure != null) {
				infrastructure.setProfileValue(oldPassword, newPassword);
			}
		}
	}

	/**
	 * Returns false when either field is empty or when they differ, so "abc" and "abd" fail, and
	 * "abc" twice passes.
	 */
	private boolean newPasswordsMatch() {
		String newPassword = newPasswordField.getText().toString();
		String confirmPassword = confirmPasswordField.getText().toString();

		if (StringUtils.isEmpty(newPassword) || StringUtils.isEmpty(confirmPassword) || !newPassword.equals(confirmPassword)) {
			LoggerHolder.getLogger().warn(TAG, "Wrong new passwords entered");
			return false;
		} else {
			LoggerHolder.getLogger().debug(TAG, "Same new password entered");
			return true;
		}
	}

	/**
	 * With no password supplied by the intent the check is skipped and returns true; otherwise the
	 * typed text must be non-empty and exactly equal to it.
	 */
	private boolean oldPasswordMatches() {
		if (StringUtils.isEmpty(oldPassword)) {
			LoggerHolder.getLogger().info(TAG, "oldPwd is null, no oldPwd check");
			return true;
		}

		String ontypedOldPassword = oldPasswordField.getText().toString();
		if (StringUtils.isEmpty(ontypedOldPassword) || !ontypedOldPassword.equals(oldPassword)) {
			LoggerHolder.getLogger().warn(TAG, "Wrong old password entered");
			return false;
		} else {
			LoggerHolder.getLogger().debug(TAG, "Same old password entered");
			return true;
		}
	}

	/**
	 * Takes a string resource id and shows it in the error colour.
	 */
	private void showErrorMessage(int resId) {
		this.errorView.setTextColor(getResources().getColor(R.color.text_color_error_message));
		errorView.setText(resId);
	}

	private void setupButtons() {
		Button okButton = (Button) findViewById(R.id.OkButton);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The old password is checked first, and a failed check clears only its own field
				// or fields and keeps the screen open so the user can retry.
				if (!oldPasswordMatches()) {
					LoggerHolder.getLogger().debug(TAG, "Wrong User password");
					showErrorMessage(R.string.bad_old_password_entered);
					oldPasswordField.setText("");
					return;
				}

				if (!newPasswordsMatch()) {
					LoggerHolder.getLogger().debug(TAG, "Wrong New password");
					showErrorMessage(R.string.mismatch_new_passwords);
					newPasswordField.setText("");
					confirmPasswordField.setText("");
					return;
				}
				// Sends the typed old password, not the one from the intent, so when no password
				// was supplied the typed field may be empty.
				sendPasswordChange(oldPasswordField.getText().toString(), newPasswordField.getText().toString());

				PasswordChangerActivity.this.finish();
			}
		});
		Button cancelButton = (Button) findViewById(R.id.CancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PasswordChangerActivity.this.sendBroadcast(new Intent("act_myic2_login_canceled"));
				PasswordChangerActivity.this.finish();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LoggerHolder.getLogger().userAction("Opening Password Changer Activity"); //$NON-NLS-1$
		LoggerHolder.getLogger().debug(TAG, ">onCreate");
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pwd_changer);

		oldPasswordField = (EditText) findViewById(R.id.old_password_edit);
		newPasswordField = (EditText) findViewById(R.id.new_password_edit);
		confirmPasswordField = (EditText) findViewById(R.id.confirm_new_password_edit);

		errorView = (TextView) findViewById(R.id.error_message);

		setupButtons();

		// The intent is read after the buttons are set up; oldPassword stays null when the extra
		// is absent, which later disables the old password check.
		Intent intent = getIntent();

		oldPassword = intent.getStringExtra("password");
		String error = intent.getStringExtra("error");
		// Only the two codes below show a message; any other code leaves the error view unchanged.
		if (!StringUtils.isEmpty(error)) {

			if (error.equals("AUTHENTICATION_FAILED")) {
				LoggerHolder.getLogger().debug(TAG, "Wrong Old password");
				showErrorMessage(R.string.bad_old_password_entered);
			} else if (error.equals("BAD_PARAMETER_VALUE")) {
				LoggerHolder.getLogger().debug(TAG, "Wrong User password");
				showErrorMessage(R.string.change_pwd_not_accepted);
			}
		}
	}

	/**
	 * Back sends the same cancel broadcast as the Cancel button, then defers to the superclass so
	 * the default key handling still runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			PasswordChangerActivity.this.sendBroadcast(new Intent("act_myic2_login_canceled"));
			break;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

}
