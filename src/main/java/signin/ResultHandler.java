/*
 * Handler for pending-result messages. Code 2 forces a pending result to fail with a timeout
 * status unless it is already ready, code 1 unpacks a result pair, and any other code is logged as
 * unexpected.
 */
package signin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import api.PendingResultHolder;
import util.ErrorLogger;

public final class ResultHandler extends Handler {
    public ResultHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // The message object must be a Pair whose first value passes the not-null check
                // and whose second value is a PendingResultHolder.
                Pair pair = (Pair) message.obj;
                ErrorLogger.checkNotNull(pair.first);
                PendingResultHolder holder = (PendingResultHolder) pair.second;

                try {
                    // Delivery always fails here with a NullPointerException.
                    throw null;
                } catch (RuntimeException e) {
                    throw e;
                }
            case 2:
                ((BasePendingResult) message.obj).forceFailureUnlessReady(Status.RESULT_TIMEOUT);
                break;
            default:
                StringBuilder builder = new StringBuilder(45);
                builder.append("Don't know how to handle message: ");
                builder.append(message.what);
                // The new Exception only supplies a stack trace for the log entry.
                Log.wtf("BasePendingResult", builder.toString(), new Exception());
        }

    }
}
