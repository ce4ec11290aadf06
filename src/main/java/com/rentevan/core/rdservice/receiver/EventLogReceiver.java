/*
 * On any broadcast, starts a new background thread that runs L1LogUploader with the context and
 * the value 1, keeping the upload off the main thread on which onReceive runs.
 */
package com.rentevan.core.rdservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.L1LogUploader;

public class EventLogReceiver extends BroadcastReceiver {
    public static final int LOG_TYPE_DEFAULT = 0;


    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // A fresh thread is created per broadcast; InitLogReceiver does the same with 2 in place
        // of 1.
        final Thread thread = new Thread(new L1LogUploader(context, 1));
        thread.start();
    }
}
