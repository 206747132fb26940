/*
 * Static helpers that read a whole source into memory: an APK asset, an open InputStream, or a
 * file on disk. The byte readers share one loop that copies 1024-byte chunks into a
 * ByteArrayOutputStream until read returns -1. They then decode the bytes as UTF-8 or return them
 * raw. A read failure becomes an empty result ("" or a zero-length array), so a missing source
 * looks the same as an empty one.
 */
package miveren.hlibs.android.helper;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Assets {
    public static String readAssetText(Context context, String filePath) {
        try {
            InputStream is = context.getAssets().open(filePath);
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length = 0;
            // Only the length bytes actually read are copied, so a short final chunk, e.g. 300
            // bytes of a 1324-byte asset, carries no leftover buffer data.
            while ((length = is.read(buffer)) != -1) {
                byteStream.write(buffer, 0, length);
            }
            // Decoding runs once over all collected bytes, so a multi-byte UTF-8 character split
            // across two chunks still decodes correctly.
            return byteStream.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    public static byte[] readAssetByte(Context context, String filePath) {
        try {
            InputStream is = context.getAssets().open(filePath);
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = is.read(buffer)) != -1) {
                byteStream.write(buffer, 0, length);
            }
            return byteStream.toByteArray();
        } catch (IOException e) {
            return new byte[]{};
        }
    }
    public static String readInputStream(InputStream is) {
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = is.read(buffer)) != -1) {
                byteStream.write(buffer, 0, length);
            }
            return byteStream.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    public static String readStringFile(String path) {
        File fl = new File(path);
        if (fl.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        new FileInputStream(fl)));
                String aDataRow = "";
                StringBuilder aBuffer = new StringBuilder();
                while ((aDataRow = reader.readLine()) != null) {
                    // readLine strips every line ending and each line is re-terminated with "\n",
                    // so CRLF comes back as LF and a file without a final newline gains one.
                    aBuffer.append(aDataRow).append("\n");
                }
                reader.close();
                return aBuffer.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }
}
