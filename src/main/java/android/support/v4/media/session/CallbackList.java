package android.support.v4.media.session;

import java.util.ArrayList;

import androidx.mediarouter.app.r_2;

/** Callback list that MultiRoleObject.removeCallback takes a callback out of. */
public class CallbackList {
    public final ArrayList<r_2> callbacks = new ArrayList<>();

    public void remove(r_2 callback) {
        callbacks.remove(callback);
    }
}
