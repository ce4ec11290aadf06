package app.task;

import android.os.Handler;
import android.os.Looper;

/**
 * The app's one background task base: onPreExecute on the main thread, then doInBackground on a
 * worker thread, then onPostExecute with its result on the main thread. start() and execute()
 * both run it.
 */
public abstract class BaseAsyncTask {
    public abstract void onPreExecute();

    public abstract String doInBackground();

    public abstract void onPostExecute(String result);

    public void start() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> {
            onPreExecute();
            new Thread(() -> {
                final String result = doInBackground();
                mainHandler.post(() -> onPostExecute(result));
            }).start();
        });
    }

    public void execute() {
        start();
    }
}
