/*
 * Image view that shows a picture from a URL, read from the app cache when present and otherwise
 * downloaded and cached by ImageHelpers on a background thread.
 */
package miveren.hlibs.android.display;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import miveren.hlibs.android.helper.ShareStorage;

public class OnlineCacheImageView extends AppCompatImageView {

    public OnlineCacheImageView(Context context) {
        super(context);

    }

    public OnlineCacheImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnlineCacheImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUrl(String urlBitmap) {
        // The callback runs on a worker thread, so the bitmap is posted to the main looper; a
        // failed download posts null, which clears the image.
        ImageHelpers.loadBitmap(bitmap -> // loaded bitmap callback
                new Handler(Looper.getMainLooper()).post(() -> setImageBitmap(bitmap)) // set the bitmap on the main thread
                , urlBitmap, new ShareStorage(getContext()));
    }
}
