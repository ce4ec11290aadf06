/*
 * Task that removes the listener stored under the null key from a client request and completes its
 * callback with false. Remote errors become ApiException failures, and runtime errors go straight
 * to the callback. It never auto-resolves, asks for no features and records nothing in the task
 * state.
 */
package signin;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;

import exceptions.ApiException;
import tasks.ResponseCallback;
import util.ErrorLogger;

public final class UnregisterTask extends TaskBase {
    public final ResponseCallback taskSource;

    public UnregisterTask(ResponseCallback taskSource) {
        super(4);
        this.taskSource = taskSource;
    }

    @Override
    public final boolean shouldAutoResolve(ClientRequest request) {
        // Passes the listener under the null key to the not-null check; the answer itself is
        // always false.
        ErrorLogger.checkNotNull(request.listeners.get(null));
        return false;
    }

    @Override
    public final Feature[] getRequiredFeatures(ClientRequest request) {
        ErrorLogger.checkNotNull(request.listeners.get(null));
        return null;
    }

    @Override
    public final void onFailure(Status status) {
        this.taskSource.setException(new ApiException(status));
    }

    @Override
    public final void onException(RuntimeException exception) {
        this.taskSource.setException(exception);
    }

    @Override
    public final void runTask(ClientRequest clientRequest) throws DeadObjectException {
        try {
            removeAndComplete(clientRequest);
        } catch (DeadObjectException deadObjectException) {
            // Unlike other remote errors, a dead binder both fails the callback and is rethrown to
            // the caller.
            onFailure(TaskBase.statusFromException(deadObjectException));
            throw deadObjectException;
        } catch (RemoteException remoteException) {
            onFailure(TaskBase.statusFromException(remoteException));
        } catch (RuntimeException runtimeException) {
            this.taskSource.setException(runtimeException);
        }
    }

    @Override
    public final void registerResult(TaskState taskState, boolean flag) {
    }

    public final void removeAndComplete(ClientRequest clientRequest) throws RemoteException {
        // The removed entry goes through the not-null check before the callback is given FALSE.
        ErrorLogger.checkNotNull(clientRequest.listeners.remove(null));
        this.taskSource.trySetResult(Boolean.FALSE);
    }
}
