/*
 * Helpers that let ImageView-based GIF views read their XML attributes and replace GIF-capable
 * resources or URIs with GifDrawable instances. readAttributes builds a GifResourceAttributes,
 * whose constructor first reads the library styleable through GifAttributes and then tries
 * android:src and android:background as GIFs via setResourceDrawable. Any resource that could not
 * be decoded comes back as an id for the view's normal handling. The parsed loop count is then
 * pushed onto whatever GifDrawables the view holds, and getResourceDensity supplies a density
 * scale factor for resources.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Package-private helper class for GIF views.
 */
final class GifViewUtils {
    private GifViewUtils() {
        // no instances
    }

    /**
     * Namespace used to read the raw android:src and android:background values straight from the
     * AttributeSet.
     */
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * Only resources of these types are tried as GIFs; any other type, such as a color, is left to
     * the ImageView.
     */
    static final List<String> RESOURCE_TYPES = Arrays.asList("raw", "drawable", "mipmap");

    /**
     * With no attribute set, or in edit mode, returns defaults (loop count -1, freezesAnimation
     * false, both ids 0) and decodes nothing.
     */
    @NonNull
    static GifResourceAttributes readAttributes(@NonNull ImageView view,
                                                @Nullable AttributeSet attributeSet,
                                                int defStyle, int defStyleRes) {
        if (attributeSet == null || view.isInEditMode()) {
            return new GifResourceAttributes();
        }

        // The constructor has a side effect: it may already have set GifDrawables on the view, so
        // the loop count below reaches those new drawables.
        GifResourceAttributes result = new GifResourceAttributes(view, attributeSet,
                defStyle, defStyleRes);

        int loopCount = result.loopCount;
        // A negative value means the attribute was absent (default -1), so existing drawables keep
        // their own loop count.
        if (loopCount >= 0) {
            applyLoopCount(loopCount, view.getDrawable());
            applyLoopCount(loopCount, view.getBackground());
        }
        return result;
    }

    /**
     * A null or non-GIF drawable fails the instanceof test and is left untouched.
     */
    static void applyLoopCount(int loopCount, @Nullable Drawable drawable) {
        if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).setLoopCount(loopCount);
        }
    }

    /**
     * Returns true only when a GifDrawable was decoded and installed, as the image when
     * android_src is true and as the background otherwise; on false the view is unchanged.
     */
    static boolean setResourceDrawable(ImageView view, boolean android_src, int resourceId) {
        final Resources res = view.getResources();
        if (res == null) {
            return false;
        }

        try {
            final String typeName = res.getResourceTypeName(resourceId);
            if (!RESOURCE_TYPES.contains(typeName)) {
                return false;
            }

            // Decoding throws IOException for data that is not a valid GIF; the catch turns that,
            // or a missing resource, into a false result so the caller can fall back.
            final GifDrawable drawable = new GifDrawable(res, resourceId);
            if (android_src) {
                view.setImageDrawable(drawable);
            } else {
                view.setBackground(drawable);
            }
            return true;
        } catch (IOException | Resources.NotFoundException ignored) {
        }

        return false;
    }

    /**
     * Always sets the image drawable, never the background; returns false for a null URI or when
     * reading or decoding the content fails.
     */
    static boolean setUriDrawable(ImageView view, Uri uri) {
        if (uri == null) {
            return false;
        }
        try {
            view.setImageDrawable(new GifDrawable(view.getContext().getContentResolver(), uri));
            return true;
        } catch (IOException ignored) {
        }
        return false;
    }

    /**
     * Returns device dpi divided by the resource's density, e.g. a resource at 160 dpi on a 480
     * dpi screen gives 3.0; DENSITY_DEFAULT counts as 160, and DENSITY_NONE or any non-positive
     * value gives 1.
     */
    static float getResourceDensity(@NonNull Resources res, @DrawableRes @RawRes int resId) {
        TypedValue value = new TypedValue();
        res.getValue(resId, value, true);

        int density = value.density;
        if (density == TypedValue.DENSITY_DEFAULT) {
            density = DisplayMetrics.DENSITY_DEFAULT;
        } else if (density == TypedValue.DENSITY_NONE) {
            density = 0;
        }

        int nativeDensity = res.getDisplayMetrics().densityDpi;
        return (density > 0 && nativeDensity > 0) ? (float) nativeDensity / (float) density : 1f;
    }

    static class GifResourceAttributes extends GifAttributes {
        final int srcResId;
        final int backgroundResId;

        GifResourceAttributes(ImageView view, AttributeSet attributeSet,
                              int defStyle, int defStyleRes) {
            super(view, attributeSet, defStyle, defStyleRes);

            // Each id is 0 when the attribute is absent, not a listed type, or already shown as a
            // GIF; otherwise it is the id the view must still load itself.
            srcResId = getResourceId(view, attributeSet, true);
            backgroundResId = getResourceId(view, attributeSet, false);
        }

        private static int getResourceId(ImageView view, AttributeSet attributeSet, boolean android_src) {
            int resourceId = attributeSet.getAttributeResourceValue(ANDROID_NS, android_src ? "src" : "background", 0);
            // 0 is the default for an absent attribute or a value that is not a resource
            // reference.
            if (resourceId <= 0) {
                return 0;
            }

            final String typeName = view.getResources().getResourceTypeName(resourceId);
            if (RESOURCE_TYPES.contains(typeName)) {
                // A successful GIF install returns 0 so the view does not load the same resource
                // again; a failed decode returns the id for fallback.
                boolean gifSet = setResourceDrawable(view, android_src, resourceId);
                if (!gifSet) {
                    return resourceId;
                }
            }
            return 0;
        }

        /**
         * Defaults used when there is no attribute set or the view is in edit mode.
         */
        GifResourceAttributes() {
            srcResId = 0;
            backgroundResId = 0;
        }
    }

    static class GifAttributes {
        boolean freezesAnimation;
        final int loopCount;

        GifAttributes(View view, AttributeSet attributeSet,
                      int defStyle, int defStyleRes) {
            final Context context = view.getContext();
            // Merges XML values with the default style attribute and style resource; the
            // TypedArray must be recycled after reading.
            TypedArray array = context.obtainStyledAttributes(attributeSet,
                    R.styleable.GifView, defStyle, defStyleRes);

            freezesAnimation = array.getBoolean(R.styleable.GifView_freezesAnimation, false);
            // -1 marks "no loop count given" for readAttributes.
            loopCount = array.getInt(R.styleable.GifView_loopCount, -1);

            array.recycle();
        }

        GifAttributes() {
            freezesAnimation = false;
            loopCount = -1;
        }
    }
}
