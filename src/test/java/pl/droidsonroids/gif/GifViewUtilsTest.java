package pl.droidsonroids.gif;

import static org.junit.Assert.*;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sh.mk.mkchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** GIF attributes and drawables on image views. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class GifViewUtilsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private ImageView inflate(AttributeSet attrs) {
        ImageView view = new ImageView(ctx, attrs);
        GifViewUtils.GifResourceAttributes result = GifViewUtils.readAttributes(view, attrs, 0, 0);
        view.setTag(result);
        return view;
    }

    @Test
    public void gifSrcGetsAGifDrawableWithTheXmlLoopCount() {
        ImageView view = inflate(Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.src, "@drawable/ic_media_loading")
                .addAttribute(R.attr.loopCount, "3").build());
        GifDrawable gif = (GifDrawable) view.getDrawable();
        assertEquals(3, gif.getLoopCount());
        assertEquals(4, gif.getIntrinsicWidth());
        GifViewUtils.GifResourceAttributes attrs = (GifViewUtils.GifResourceAttributes) view.getTag();
        assertEquals(0, attrs.srcResId);
        assertEquals(3, attrs.loopCount);
    }

    @Test
    public void nonGifSrcComesBackAndMissingAttributesGiveDefaults() {
        ImageView view = inflate(Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.src, "@drawable/bg_media_black").build());
        GifViewUtils.GifResourceAttributes attrs = (GifViewUtils.GifResourceAttributes) view.getTag();
        assertEquals(R.drawable.bg_media_black, attrs.srcResId);
        assertEquals(-1, attrs.loopCount);
        assertFalse(view.getDrawable() instanceof GifDrawable);

        GifViewUtils.GifResourceAttributes none = GifViewUtils.readAttributes(new ImageView(ctx), null, 0, 0);
        assertEquals(0, none.srcResId);
        assertEquals(0, none.backgroundResId);
        assertEquals(-1, none.loopCount);
        assertFalse(none.freezesAnimation);
        // The file's own NETSCAPE loop count (0, forever) stays when no attribute is given.
        ImageView plain = inflate(Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.src, "@drawable/ic_media_loading").build());
        assertEquals(0, ((GifDrawable) plain.getDrawable()).getLoopCount());
    }

    @Test
    public void uriDrawableAndResourceDensity() throws Exception {
        File gif = new File(ctx.getCacheDir(), "a.gif");
        try (InputStream in = ctx.getResources().openRawResource(R.drawable.ic_media_loading);
             FileOutputStream out = new FileOutputStream(gif)) {
            out.write(in.readAllBytes());
        }
        File text = new File(ctx.getCacheDir(), "a.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("GIF? no".getBytes());
        }
        ImageView view = new ImageView(ctx);
        assertTrue(GifViewUtils.setUriDrawable(view, Uri.fromFile(gif)));
        assertTrue(view.getDrawable() instanceof GifDrawable);
        assertFalse(GifViewUtils.setUriDrawable(view, Uri.fromFile(text)));
        assertFalse(GifViewUtils.setUriDrawable(view, null));
        // A density-less drawable counts as mdpi (160): on a 480 dpi screen the scale is 3.
        assertEquals(3f, GifViewUtils.getResourceDensity(ctx.getResources(), R.drawable.ic_media_loading), 0f);
    }
}
