/*
 * Shows a short toast with the stored message using the application context rather than the passed
 * one. Both mode branches make the same call, and the task must run on a thread with a Looper,
 * such as the main thread.
 */
package app.device;

import android.content.Context;
import android.widget.Toast;

public final class ToastTask implements Runnable
{
    public final int mode;
    public final Context context;
    public final String message;

    public ToastTask(Context context, String message, int mode) {
        this.mode = mode;
        this.context = context;
        this.message = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (mode) {
            case 0: {
                Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
