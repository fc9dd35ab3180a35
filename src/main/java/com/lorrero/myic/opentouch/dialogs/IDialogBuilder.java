/*
 * Builds a dialog from a supplied AlertDialog builder and reports cancelability.
 */
package com.lorrero.myic.opentouch.dialogs;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

public interface IDialogBuilder 
{
	Dialog createDialog(AlertDialog.Builder dialogBuilder);
	boolean isCancelable();
}
