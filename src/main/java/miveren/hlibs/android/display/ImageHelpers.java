package miveren.hlibs.android.display;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import miveren.hlibs.android.helper.ShareStorage;
import miveren.hlibs.java.A;
import miveren.hlibs.java.Lang;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageHelpers {

    private static String USER_AGENT = "Mozilla/5.0 (Linux; U; Android 2.3; en-us; LG-P930 Build/GRJ90) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";

    public static Bitmap loadBitmap(String filename) {
        // Create Bitmap from File
        File file = new File(filename);
        FileInputStream is;

        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException ex) {
            return null;
        }

        return BitmapFactory.decodeStream(is);
    }

    public static void loadBitmap(A<Bitmap> callback, String url, ShareStorage mStorage) {
        // try loading from cache
        String filename = Lang.getLatin8bitFileName(url);
        String path = mStorage.getCache(filename);

        if (mStorage.checkFile(filename)) {
            new Thread(() -> {
                // checking on storage
                callback.a(BitmapFactory.decodeFile(path, new BitmapFactory.Options()));
            }).start();
        } else {
            new Thread(() -> {
                try {
                    URL online = new URL(url);
                    HttpURLConnection httpConn = null;
                    try {
                        httpConn = (HttpURLConnection) online.openConnection();
                    } catch (IOException ignored) {
                    }
                    httpConn.setReadTimeout(5000);
                    httpConn
                            .setRequestProperty("User-Agent", USER_AGENT);
                    httpConn.setRequestProperty("Accept-Charset", "UTF-8");
                    httpConn.setInstanceFollowRedirects(true);
                    httpConn.connect();

                    InputStream in;
                    in = httpConn.getInputStream();

                    Bitmap image = BitmapFactory.decodeStream(in);

                    // save to filesystem image to readable data
                    File file = new File(path);
                    try {
                        FileOutputStream fos = new FileOutputStream(file);
                        image.compress(Bitmap.CompressFormat.PNG, 60, fos);
                        fos.flush();
                        fos.close();
                    } catch (Exception ignored) {
                    }

                    callback.a(image);
                    httpConn.disconnect();

                } catch (Exception ignored) {
                    callback.a(null);
                }
            }).start();
        }
    }

    /**
     * Format: Phần đầu của Base64 là MIME type cho nội dung đầu ra.<br>
     * Ví dụ, nếu Base64.encodeToString() trả về một chuỗi dạng <i>AAABBBCCC...</i>, đây là nội dung mà MIME type phải được chỉ ra: <i>data:text/plain;base64,AAABBBCCC...</i>.<br>
     * Thế là đủ để nói cho trình duyệt biết là nó đang tải text sử dụng cách văn bản truyền thống.<br>
     * => <i>data:image/png;base64,AAABBBCCC...</i>
     */
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat mimeCompress, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(mimeCompress, quality, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

}
