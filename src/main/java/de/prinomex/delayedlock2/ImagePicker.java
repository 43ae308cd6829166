package de.prinomex.delayedlock2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

abstract class ImagePicker {

    /**
     * @return the path of the picked image (the temp file of Shortcut.createTempImageUri), or null
     */
    static String handleImageResult(final Activity a, final int resultCode, final Intent data) {
        final String path = a.getSharedPreferences("DelayedLock", Context.MODE_MULTI_PROCESS)
                .getString("tmpFile", null);
        if (resultCode != Activity.RESULT_OK || path == null) {
            return null;
        }
        final Uri picked = data == null ? null : data.getData();
        if (picked != null && !"file".equals(picked.getScheme())) {
            // the picker did not write the temp file, copy its image there
            try {
                final InputStream in = a.getContentResolver().openInputStream(picked);
                try {
                    final OutputStream out = new FileOutputStream(path);
                    try {
                        final byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                return null;
            }
        }
        return path;
    }
}
