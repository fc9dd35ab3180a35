/*
 * Static helpers that load a color state list and a drawable for a given context. Colors go
 * through ContextCompat, and drawables go through appcompat's internal resource manager. That
 * manager is a restricted API, which is why the class suppresses the RestrictedAPI lint check.
 */
package app.resources;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;

@SuppressLint("RestrictedAPI")
public final class ThemeResources {
    private ThemeResources() {
    }

    public static ColorStateList getColorStateList(@NonNull Context context, @ColorRes int resourceId) {
        return ContextCompat.getColorStateList(context, resourceId);
    }

    @Nullable
    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int resourceId) {
        // The result is marked nullable, so callers must handle a missing drawable.
        return ResourceManagerInternal.get().getDrawable(context, resourceId);
    }
}
