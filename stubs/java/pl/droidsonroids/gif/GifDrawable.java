package pl.droidsonroids.gif;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for android-gif-drawable's GifDrawable, whose native decoder does not load on this
 * host. It checks the GIF header, reads the size and the NETSCAPE2.0 loop count, keeps the loop
 * count set on it, and draws the first frame (no animation).
 */
public class GifDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Bitmap firstFrame;
    private final int width;
    private final int height;
    private int loopCount;

    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        this(readAll(res.openRawResource(id)));
    }

    public GifDrawable(ContentResolver resolver, Uri uri) throws IOException {
        this(readAll(resolver.openInputStream(uri)));
    }

    private GifDrawable(byte[] data) throws IOException {
        if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F' || data[3] != '8'
                || (data[4] != '7' && data[4] != '9') || data[5] != 'a') {
            throw new IOException("Not a GIF");
        }
        width = u16(data, 6);
        height = u16(data, 8);
        loopCount = readLoopCount(data);
        firstFrame = BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * The NETSCAPE2.0 repeat count (0 = forever); 1 when the extension is absent.
     */
    private static int readLoopCount(byte[] d) {
        int p = 13;
        if ((d[10] & 0x80) != 0) p += 3 << ((d[10] & 7) + 1);
        while (p + 1 < d.length && (d[p] & 0xff) == 0x21) {
            int label = d[p + 1] & 0xff;
            p += 2;
            if (label == 0xff && p + 15 < d.length && d[p] == 11
                    && "NETSCAPE2.0".equals(new String(d, p + 1, 11)) && d[p + 12] == 3 && d[p + 13] == 1) {
                return u16(d, p + 14);
            }
            while (p < d.length && d[p] != 0) p += (d[p] & 0xff) + 1;
            p++;
        }
        return 1;
    }

    private static int u16(byte[] d, int p) {
        return (d[p] & 0xff) | (d[p + 1] & 0xff) << 8;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) throw new IOException("No data");
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * The count is only stored here, so without animation it changes nothing that is drawn.
     */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public int getLoopCount() {
        return loopCount;
    }

    /**
     * The library scales the intrinsic size by the resource's density, but this stub reports the
     * GIF's own header size unscaled.
     */
    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    /**
     * The library animates the frames in turn, but this stub draws only the first frame, stretched
     * to the bounds.
     */
    @Override
    public void draw(Canvas canvas) {
        if (firstFrame != null) canvas.drawBitmap(firstFrame, null, getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
