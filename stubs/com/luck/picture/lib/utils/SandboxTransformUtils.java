// Stand-in for PictureSelector (io.github.lucksiege:pictureselector v3), written from the app's callers:
// copies a picked content Uri into a file of the app's own cache ("sandbox"), so the app can
// read it as a File.
package com.luck.picture.lib.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class SandboxTransformUtils {

    /** The copy's absolute path; a plain file path comes back as it is; null if it can't be read. */
    public static String copyPathToSandbox(Context context, String url, String mineType) {
        if (context == null || url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null) {
            return url;
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor c = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (c != null && c.moveToFirst() && !c.isNull(0)) {
                    name = new File(c.getString(0)).getName();
                }
            } catch (RuntimeException e) {
                // no display name: one is made below
            }
        } else {
            name = uri.getLastPathSegment();
        }
        if (name == null || name.isEmpty()) {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mineType);
            name = "media_" + System.currentTimeMillis() + (ext == null ? "" : "." + ext);
        }
        File dir = new File(context.getCacheDir(), "Sandbox");
        File file = new File(dir, Math.abs(url.hashCode()) + "_" + name);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        dir.mkdirs();
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            file.delete();
            return null;
        }
    }
}
