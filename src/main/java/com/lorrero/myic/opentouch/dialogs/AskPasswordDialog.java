package com.lorrero.myic.opentouch.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.lorrero.myic.opentouch.R;

/**
 * Asks for a password
 */
public class AskPasswordDialog extends AbstractDialog
{	
	/** The title of the dialog. */
	private int titleResId;
	
	/**
	 * Null until OK is clicked, and set back to null by cancel.
	 */
	private String password = null;
	/** The message of the dialog. */
	private int messageResId;
	/**
	 * Default constructor.
	 * @param context	the context.
	 * @param titleResId the title's dialog
	 * @param messageResId the message's dialog
	 */
	public AskPasswordDialog(Context context, int titleResId, int messageResId)
	{
		super(context);
		this.titleResId = titleResId;
		this.messageResId = messageResId;
	}

	/**
	 * Called when the negativeButton is clicked. Will reset the password.
	 * @see #setNegativeButtonListener(android.content.DialogInterface.OnClickListener) Superclass
	 */
	protected void onNegativeButtonClick()
	{
		this.password = null;
		super.onNegativeButtonClick();
	}

	/**
	* Called when the positiveButton is clicked. Will store the entered password.
	* @see #setPositiveButtonListener(android.content.DialogInterface.OnClickListener) Superclass
	*/
	protected void onPositiveButtonClick()
	{
		// The password is read before the superclass call, which dismisses the dialog and runs the
		// listener. That way the listener can already read getPassword().
		TextView e = (TextView) findViewById(R.id.password);
		this.password = e.getText().toString();
		super.onPositiveButtonClick();
	}

	/**
	 * Get the password entered by the user.
	 * @return the password or null if the cancel button was clicked.
	 */
	public String getPassword()
	{
		return this.password;
	}

	/** 
	 * Called during creation.
	 * @see android.app.Dialog Superclass
	 */
	protected void onCreate(Bundle savedInstanceState) 
	{
		this.setContentView(R.layout.ask_password_dialog);
		this.setTitle(titleResId);

		TextView txt = (TextView) findViewById(R.id.informationMessage);
		txt.setText(this.getContext().getString(this.messageResId));
		
		// The buttons are bound after setContentView because they are looked up in that layout.
		this.bindPositiveButton(R.id.okButton);
		this.bindNegativeButton(R.id.cancelButton);
	}
}
