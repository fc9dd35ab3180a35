/*
 * Builds a themed context for a view: it reads the materialThemeOverlay attribute from the view's
 * attributes or default style, wraps the context in a ContextThemeWrapper with that overlay, then
 * reapplies any theme set directly on the view on top of it. The public wrap method drives the two
 * private helpers, each of which reads one styled-attribute array and recycles it before
 * returning.
 */
package themes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.view.ContextThemeWrapper;

public class ThemeOverlays
{
    private static final int[] THEME_ATTRS = {android.R.attr.theme, com.google.android.material.R.attr.theme};
    private static final int[] MATERIAL_THEME_OVERLAY_ATTRS = {com.google.android.material.R.attr.materialThemeOverlay};

    private ThemeOverlays() {}

    @StyleRes
    private static int resolveThemeResId(@NonNull Context context, AttributeSet attrs) {
        TypedArray
                array = context.obtainStyledAttributes(attrs, THEME_ATTRS);
        int attrAndroidTheme = array.getResourceId(0, 0);
        int attrStyleTheme = array.getResourceId(1, 0);
        array.recycle();

        // A theme given through android:theme wins over the Material theme attribute; 0 means
        // neither was set.
        return attrAndroidTheme == 0 ? attrStyleTheme : attrAndroidTheme;
    }

    @StyleRes
    private static int resolveMaterialOverlayResId(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes)
    {
        TypedArray
                array = context.obtainStyledAttributes(attrs, MATERIAL_THEME_OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        int materialThemeOverlayId = array.getResourceId(0, 0);
        array.recycle();

        return materialThemeOverlayId;
    }

    // Wraps the context with the material theme overlay unless that overlay is already applied.
    @NonNull
    public static Context wrap(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        int materialThemeOverlayId = resolveMaterialOverlayResId(context, attrs, defStyleAttr, defStyleRes);
        // When the context already wraps this same overlay, it is returned unchanged instead of
        // being wrapped a second time.
        boolean wrapped = (context instanceof ContextThemeWrapper) && ((ContextThemeWrapper) context).getThemeResId() == materialThemeOverlayId;

        if(materialThemeOverlayId != 0 && !wrapped)
        {
            Context themedContext = new ContextThemeWrapper(context, materialThemeOverlayId);
            int resolvedTheme = resolveThemeResId(context, attrs);
            if(resolvedTheme != 0)
            {
                // Applied with force true after the overlay, so values from the view's own theme
                // replace the overlay's values.
                themedContext.getTheme().applyStyle(resolvedTheme, true);
            }
            return themedContext;
        }

        return context;
    }

}
