/*
 * On any broadcast, runs L1LogUploader with the context and the value 2 on a new thread, so the
 * work stays off the main thread where broadcasts are delivered.
 */
package com.rentevan.core.rdservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.L1LogUploader;

public class InitLogReceiver extends BroadcastReceiver {

    public static final int LOG_TYPE_DEFAULT = 0;

    @Override
    public final void onReceive(final Context context, final Intent intent) {

        new Thread(new L1LogUploader(context, 2)).start();
    }
}
