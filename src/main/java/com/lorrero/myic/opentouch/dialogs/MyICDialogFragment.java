/*
 * Dialog fragment that gets its content by an integer id from the hosting activity. newInstance
 * stores the id in the arguments so it survives fragment recreation. onAttach keeps the host,
 * onCreate reads the id back, and onCreateDialog asks the host for the matching IDialogBuilder.
 */
package com.lorrero.myic.opentouch.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lorrero.myicm.gui.activities.MyICActivityHost;

public class MyICDialogFragment extends DialogFragment 
{
	private MyICActivityHost host;
	private int dialogId;
	
	public static MyICDialogFragment newInstance(int dialogId) 
	{
		MyICDialogFragment frag = new MyICDialogFragment();
        Bundle args = new Bundle();
        args.putInt("dialogId", dialogId);
        frag.setArguments(args);
        return frag;
    }
 
    @Override
    public void onAttach(Activity activity) 
    {
        super.onAttach(activity);
        if(activity instanceof MyICActivityHost)
        	host = (MyICActivityHost)activity;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        dialogId = getArguments().getInt("dialogId");
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

    	// If the host no longer has a builder for this id, the id is unregistered and an empty
    	// AlertDialog is returned, since onCreateDialog must return a dialog.
    	IDialogBuilder dialogBuilder = host.getDialogBuilder(dialogId);
		if(dialogBuilder!=null)
		{
			// Cancelability comes from the builder; for example, a MyICDialogBuilder made with a
			// listener reports false.
			setCancelable(dialogBuilder.isCancelable());
			return dialogBuilder.createDialog(alertDialogBuilder);
		}
		else
		{
			// The dialog doesnt exist any more
			host.removeRegisteredDialog(dialogId);
			
			// Build a fake dialog and return it
			return alertDialogBuilder.create();
		}
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {    	
    	// Runs after onCreateDialog, so the dialog already exists here. Touches outside the dialog
    	// never cancel it, even when it is cancelable.
    	this.getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
 
}
