/*
 * Task that performs a one-way write through a RemoteCall and completes a response callback with
 * the outcome. runTask invokes the call on the request's client. A dead binder goes back to the
 * caller, other remote errors become an ApiException through onFailure, and runtime errors go
 * straight to the callback. registerResult records the callback in the task state and queues a
 * main-thread completion listener.
 */
package signin;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;

import android.support.v4.media.session.TaskCompletionListener;
import androidx.emoji2.text.c_2;
import api.ResolvableApiException;
import exceptions.ApiException;
import tasks.ResponseCallback;
import tasks.TaskExecutors;
import tasks.TaskRunnable;

public final class RegisterTask extends TaskBase {
    public final ResponseCallback taskSource;
    public final RemoteCall method;
    public final c_2 listener;

    public RegisterTask(
            RemoteCall method, ResponseCallback taskSource, c_2 listener) {
        super(2);
        this.taskSource = taskSource;
        this.method = method;
        this.listener = listener;
        // The constructor rejects calls that ask to auto-resolve features, so every instance that
        // exists has withNegatives false and shouldAutoResolve answers false.
        if (method.withNegatives) {
            throw new IllegalArgumentException(
                    "Best-effort write calls cannot pass methods that should auto-resolve missing features.");
        }
    }

    @Override
    public final boolean shouldAutoResolve(ClientRequest request) {
        return this.method.withNegatives;
    }

    @Override
    public final Feature[] getRequiredFeatures(ClientRequest request) {
        // The payload holds the required features; it is null when the call was built without any.
        return (Feature[])this.method.payload;
    }

    @Override
    public final void onFailure(Status status) {
        ApiException apiException;
        // A status with a resolution is reported as resolvable.
        if (status.resolution != null) {
            apiException = new ResolvableApiException(status);
        } else {
            apiException = new ApiException(status);
        }

        this.taskSource.setException(apiException);
    }

    @Override
    public final void onException(RuntimeException exception) {
        this.taskSource.setException(exception);
    }

    @Override
    public final void runTask(ClientRequest clientRequest) throws DeadObjectException {
        try {
            this.method.invokeRemote(clientRequest.client, this.taskSource);
        } catch (DeadObjectException deadObjectException) {
            throw deadObjectException;
        } catch (RemoteException remoteException) {
            onFailure(TaskBase.statusFromException(remoteException));
        } catch (RuntimeException runtimeException) {
            this.taskSource.setException(runtimeException);
        }
    }

    @Override
    public final void registerResult(TaskState taskState, boolean flag) {
        taskState.taskSources.put(this.taskSource, flag);
        // The listener is bound to the main-thread executor and gets the task state and callback;
        // the queue is flushed right after adding it.
        taskSource.task.listenerQueue.add(new TaskRunnable(TaskExecutors.MAIN_THREAD, new TaskCompletionListener(taskState, this.taskSource, 18)));
        taskSource.task.flushListeners();
    }
}
