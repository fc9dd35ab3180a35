/*
 * Gives Snackbars the app's default look by setting the Snackbar's view background to the lateral
 * menu background color resource.
 */
package com.lorrero.myicm.gui.controls;

import android.view.View;

import com.lorrero.myic.opentouch.R;
import com.google.android.material.snackbar.Snackbar;

public final class SnackbarStyler {

    private SnackbarStyler() {
    }

    /**
     * Returns the same Snackbar it was given, so the call can be chained, and a null Snackbar
     * passes through unchanged.
     */
    public static Snackbar applyDefaultStyle(Snackbar snackbar) {
        return setSnackbarBackground(snackbar, R.color.lateral_menu_background);
   }

    /**
     * Yields null instead of failing when no Snackbar is given, so the caller only has to check
     * the view.
     */
    private static View getSnackbarView(Snackbar snackbar) {
        View ret = null;
        if (snackbar != null){
            ret = snackbar.getView();
        }
         return ret;
    }

    /**
     * colorId is a resource id handed to setBackgroundResource, not a packed color value.
     */
    private static Snackbar setSnackbarBackground(Snackbar snackbar, int colorId) {
        View snackbarView = getSnackbarView(snackbar);
        if (snackbarView != null) {
            snackbarView.setBackgroundResource(colorId);
        }
        return snackbar;
    }
}
