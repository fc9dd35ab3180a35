/*
 * Builds a simple alert dialog with a title, a message and an OK button from resource ids. The
 * two-argument constructor gives a cancelable dialog whose OK button only dismisses it. The
 * three-argument one makes the dialog non-cancelable and runs the caller's listener instead.
 */
package com.lorrero.myic.opentouch.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.lorrero.myic.opentouch.R;

public class MyICDialogBuilder implements IDialogBuilder 
{
	private final int titleResId;
	private final int messageResId;
	private final DialogInterface.OnClickListener okListener;
	private boolean cancelable = true;
	
	/**
	 * Cancelable dialog whose OK button just dismisses it.
	 * @param titleResId
	 * @param messageResId
	 */
	public MyICDialogBuilder(int titleResId, int messageResId) 
	{
		this.titleResId = titleResId;
		this.messageResId = messageResId;
		this.okListener = new DialogInterface.OnClickListener() 
		{
            public void onClick(DialogInterface dialog, int which)
            {
                 dialog.dismiss();
            }
        };
	}
	
	/**
	 * Non-cancelable dialog whose OK button calls the given listener.
	 * @param titleResId
	 * @param messageResId
	 * @param okListener
	 */
	public MyICDialogBuilder(int titleResId, int messageResId, DialogInterface.OnClickListener okListener) 
	{
		this.titleResId = titleResId;
		this.messageResId = messageResId;
		// cancelable is false only here. MyICDialogFragment applies the value through
		// setCancelable.
		this.cancelable = false;
		this.okListener = okListener;
	}

	public Dialog createDialog(AlertDialog.Builder dialogBuilder) 
	{
		dialogBuilder.setTitle(titleResId);
		dialogBuilder.setMessage(messageResId);
		// A null listener passed to the three-argument constructor gives a dialog with no OK
		// button.
		if(okListener!=null)
			dialogBuilder.setPositiveButton(R.string.ok, okListener);
		return dialogBuilder.create();
	}

	public boolean isCancelable() {
		return cancelable;
	}

}
