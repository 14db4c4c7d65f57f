// Stand-in for the maker's component library: file path, read and decompress helpers.
package com.jieli.component.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipInputStream;

public class FileUtil {

    /**
     * The app's external files folder (internal files folder when there is none) followed by each
     * non-null name as a sub folder; the folders are created. No trailing separator.
     */
    public static String splicingFilePath(Context context, String dir1, String dir2, String dir3, String dir4) {
        File base = context.getExternalFilesDir(null);
        File file = base != null ? base : context.getFilesDir();
        for (String dir : new String[]{dir1, dir2, dir3, dir4}) {
            if (dir != null) file = new File(file, dir);
        }
        file.mkdirs();
        return file.getPath();
    }

    /** The whole file, or an empty array when it cannot be read. */
    public static byte[] getBytes(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return readAll(in);
        } catch (IOException e) {
            Log.w("FileUtil", "getBytes failed: " + path, e);
            return new byte[0];
        }
    }

    /** Inflates zip data: the first entry of a zip archive ("PK" header), else a zlib stream. */
    public static byte[] uncompress(byte[] data) throws IOException {
        if (data.length > 1 && data[0] == 'P' && data[1] == 'K') {
            try (ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(data))) {
                if (zin.getNextEntry() == null) throw new IOException("empty zip");
                return readAll(zin);
            }
        }
        try (InputStream in = new InflaterInputStream(new ByteArrayInputStream(data))) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
