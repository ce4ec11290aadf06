package fcm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Future;

/** An image to fetch for a notification: the running download and the task it completes. */
public class ImageDownload {
    public final URL url;
    public Future<?> future;
    public Object task;

    public ImageDownload(URL url) {
        this.url = url;
    }

    public Bitmap blockingDownload() throws IOException {
        try (InputStream in = url.openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Failed to decode image " + url);
            }
            return bitmap;
        }
    }

    public void close() {
        if (future != null) {
            future.cancel(true);
        }
    }
}
