package fcm;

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

    public void close() {
        if (future != null) {
            future.cancel(true);
        }
    }
}
