package com.cydezo.lib.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Taking, picking and cropping photos through the system's camera, gallery and crop screens. Files are
 * shared with them through the app's FileProvider ("<package>.fileprovider").
 */
public class PhotoUtils {
    public static void takePhoto(Activity activity, int requestCode, File output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOf(activity, output));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(activity, intent, requestCode);
    }

    public static void pickPhoto(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(activity, intent, requestCode);
    }

    private static void start(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(activity, "没有可用的应用");
        }
    }

    /**
     * The file path of the picked image in data: a file Uri's path, the media store's path, or else a
     * copy in the app's cache. Null when there is no image.
     */
    public static String getPath(Context context, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.MediaColumns.DATA) >= 0) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception ignore) {
            // not a media store Uri: copy it below
        }
        File copy = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens the system's crop screen on src, square, writing to out (from Android 11 on to a new media
     * store entry, which the result's data names). False when no crop screen is there or src can't be
     * shared with it.
     */
    public static boolean crop(Activity activity, File src, File out, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        try {
            intent.setDataAndType(uriOf(activity, src), "image/*");
        } catch (IllegalArgumentException notShareable) {
            return false;
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "PNG");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        Uri output;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, out.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            output = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (output == null) {
                return false;
            }
        } else {
            output = Uri.fromFile(out);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    private static Uri uriOf(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
