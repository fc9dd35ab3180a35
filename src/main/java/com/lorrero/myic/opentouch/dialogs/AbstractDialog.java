package com.lorrero.myic.opentouch.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * Base for dialogs whose OK and cancel buttons come from a layout. Subclasses bind the buttons
 * after setContentView, because the lookup only searches the content view already set.
 */
public abstract class AbstractDialog extends Dialog
{   
	/** The positive button listener. */
	private OnClickListener positiveListener = null;
	
	/** The negative button listener. */
	private OnClickListener negativeListener = null;
	
	/** 
	 * Default constructor.
	 * @param context	The context.
	 */
	public AbstractDialog(Context context)
	{
		super(context);
	}
	
	/**
	 * Binds the negative button.
	 * @param negativeButtonId	The id of the button.
	 */
	protected void bindNegativeButton(int negativeButtonId)
	{
		// This must run after setContentView. Before that the button is not found and the next
		// line fails.
		Button negativeButton = (Button)findViewById(negativeButtonId);
		negativeButton.setOnClickListener(new View.OnClickListener() 
	        {
	       		public void onClick(View v) 
	       		{	       			
	       			onNegativeButtonClick();
	       		}
	        });
	}
	
	/**
	 * Binds the positive button.
	 * @param positiveButtonId	The id of the button.
	 */
	protected void bindPositiveButton(int positiveButtonId)
	{
		Button positiveButton = (Button)findViewById(positiveButtonId);	
		positiveButton.setOnClickListener(new View.OnClickListener() 
	        {
	       		public void onClick(View v) 
	       		{	       			
	       			onPositiveButtonClick();
	       		}
	        });
	}
	
	/**
	 * To override.
	 * will call dismiss
	 * will call the negative listener if set.
	 */
	protected void onNegativeButtonClick() 
	{
		// Without a listener the click does nothing and the dialog stays open. With a listener,
		// the dialog is dismissed before the listener runs.
		if (negativeListener != null)
		{
			dismiss();
			negativeListener.onClick(this, BUTTON_NEGATIVE);
		}
	}
	
	
    /**
     * To override.
     * will call dismiss
	 * will call the positive listener if set. 
	 */
	protected void onPositiveButtonClick() 
	{
		
		// Same rule as the negative button: it dismisses and notifies only when a listener is set.
		if(positiveListener != null)
		{
			dismiss();
			positiveListener.onClick(this, BUTTON_POSITIVE);
		}
	}

	/**
	* Set the negative button listener.
	* @param listener	The listener.
	*/
	public void setNegativeButtonListener(OnClickListener listener)
	{
		this.negativeListener = listener;
	}

	/**
	* Set the positive button listener.
	* @param listener	The listener.
	*/
	public void setPositiveButtonListener(OnClickListener listener)
	{
		this.positiveListener = listener;
	}
}
