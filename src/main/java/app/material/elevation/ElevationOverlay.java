/*
 * Tints a background as elevation grows. The overlay fraction comes from the logarithm of
 * elevation divided by density, and compositeOverlay layers the overlay color, then an optional
 * faint accent, onto the background while keeping the background's alpha. compositeIfEnabled
 * applies this only when the overlay is enabled and the background, ignoring alpha, equals the
 * theme surface color. The ForView variants add the view's parent elevation before computing.
 */
package app.material.elevation;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ViewUtils;
import com.google.android.material.resources.MaterialAttributes;

public class ElevationOverlay {
    private static final float BASE_OVERLAY_ALPHA_PERCENT = 2.0F;
    private static final float LOG_TO_ELEVATION_RATIO = 4.5F;
    /**
     * Math.round of this double gives 5, so the accent is layered at alpha 5 out of 255.
     */
    private static final int OVERLAY_ACCENT_COLOR_ALPHA = (int) Math.round(5.1000000000000005);
    private final int accentColor;
    private final float density;
    private final boolean enabled;
    private final int overlayColor;
    private final int surfaceColor;

    public ElevationOverlay(@NonNull Context context) {
        // Missing theme attributes fall back to disabled and to 0 colors, and a 0 accent skips the
        // accent layer.
        this(MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false), MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0), MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0), MaterialColors.getColor(context, R.attr.colorSurface, 0), context.getResources().getDisplayMetrics().density);
    }

    public ElevationOverlay(boolean enabled, @ColorInt int overlayColor, @ColorInt int accentColor, @ColorInt int surfaceColor, float displayDensity) {
        this.enabled = enabled;
        this.overlayColor = overlayColor;
        this.accentColor = accentColor;
        this.surfaceColor = surfaceColor;
        this.density = displayDensity;
    }

    private boolean isSurfaceColor(@ColorInt int color) {
        // Only the tested color is forced opaque; surfaceColor is compared as stored, so a
        // translucent theme surface never matches.
        return ColorUtils.setAlphaComponent(color, 255) == this.surfaceColor;
    }

    public int getAlphaForElevation(float elevationDp) {
        return Math.round(getOverlayFraction(elevationDp) * 255.0f);
    }

    public float getOverlayFraction(float elevationDp) {
        if (this.density <= 0.0f || elevationDp <= 0.0f) {
            return 0.0f;
        }
        // Example with elevation 8 and density 2: log1p(4) is about 1.609, times 4.5 gives 7.24,
        // plus 2 gives 9.24, divided by 100 gives 0.0924, and getAlphaForElevation returns
        // round(23.57), which is 24. Zero or negative input yields 0, and the result is capped at
        // 1.
        return Math.min((BASE_OVERLAY_ALPHA_PERCENT + (((float) Math.log1p((double) (elevationDp / this.density))) * LOG_TO_ELEVATION_RATIO)) / 100.0f, 1.0f);
    }

    @ColorInt
    public int compositeOverlay(@ColorInt int backgroundColor, float elevationDp) {
        float overlayFraction = getOverlayFraction(elevationDp);
        int backgroundAlpha = Color.alpha(backgroundColor);
        // The background is layered as opaque, and its original alpha is put back at the end, so
        // the overlay never changes transparency.
        int backgroundColor2 = ColorUtils.setAlphaComponent(backgroundColor, 255);
        int compositeBackgroundColor = MaterialColors.layer(backgroundColor2, this.overlayColor, overlayFraction);
        // The accent is skipped at zero fraction, so a flat surface gets no accent tint.
        if (overlayFraction > 0.0f && this.accentColor != 0) {
            compositeBackgroundColor = MaterialColors.layer(compositeBackgroundColor, ColorUtils.setAlphaComponent(this.accentColor, OVERLAY_ACCENT_COLOR_ALPHA));
        }
        return ColorUtils.setAlphaComponent(compositeBackgroundColor, backgroundAlpha);
    }

    @ColorInt
    public int compositeOverlayForView(@ColorInt int backgroundColor, float elevationDp, @NonNull View view) {
        return compositeOverlay(backgroundColor, elevationDp + getViewElevation(view));
    }

    @ColorInt
    public int compositeIfEnabled(@ColorInt int backgroundColor, float elevationDp) {
        // When disabled, or for any background other than the surface color, the input is returned
        // unchanged.
        return (!this.enabled || !isSurfaceColor(backgroundColor)) ? backgroundColor : compositeOverlay(backgroundColor, elevationDp);
    }

    @ColorInt
    public int compositeIfEnabledForView(@ColorInt int backgroundColor, float elevationDp, @NonNull View view) {
        return compositeIfEnabled(backgroundColor, elevationDp + getViewElevation(view));
    }

    @ColorInt
    public int getElevatedSurfaceColor(float elevationDp) {
        return compositeIfEnabled(this.surfaceColor, elevationDp);
    }

    @ColorInt
    public int getElevatedSurfaceColorForView(float elevationDp, @NonNull View view) {
        return getElevatedSurfaceColor(elevationDp + getViewElevation(view));
    }

    public float getViewElevation(@NonNull View view) {
        // The ForView methods add this value to the elevation they are given.
        return ViewUtils.getParentAbsoluteElevation(view);
    }

    @ColorInt
    public int getOverlayColor() {
        return this.overlayColor;
    }

    @ColorInt
    public int getSurfaceColor() {
        return this.surfaceColor;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
