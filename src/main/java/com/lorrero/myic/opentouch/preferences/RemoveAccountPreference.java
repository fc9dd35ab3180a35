/*
 * Preference whose confirmed dialog wipes the persisted user data and then broadcasts an
 * account-removed action.
 */
package com.lorrero.myic.opentouch.preferences;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.lorrero.myic.opentouch.util.Util;

/**
 * Fires the 'remove user data' operation
 */
public class RemoveAccountPreference extends AbstractPreference{

    public RemoveAccountPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if(positiveResult){
            Util.removeAllPersistantData();
            Intent intent = new Intent("act_myic2_account_removed");
            // Restricting the intent to this package limits delivery to receivers inside it.
            intent.setPackage("com.lorrero.myic.opentouch");
            getContext().sendBroadcast(intent);
        }
    }

}
