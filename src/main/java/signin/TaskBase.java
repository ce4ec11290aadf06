package signin;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;

/**
 * A queued sign-in call: the features it needs, how it runs, and how a failure reaches its task.
 */
public abstract class TaskBase {
    public TaskBase(int type) {
    }

    public abstract Feature[] getRequiredFeatures(ClientRequest request);

    public abstract void onException(RuntimeException exception);

    public abstract void onFailure(Status status);

    public abstract void registerResult(TaskState taskState, boolean flag);

    public abstract void runTask(ClientRequest clientRequest) throws DeadObjectException;

    public abstract boolean shouldAutoResolve(ClientRequest request);

    /**
     * 19 is the remote-exception status code; the message names the exception.
     */
    public static Status statusFromException(RemoteException exception) {
        return new Status(19, exception.toString());
    }
}
