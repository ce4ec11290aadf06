package android.support.v4.media.session;

import java.util.ArrayList;

import androidx.mediarouter.app.r_2;

/** Callback list that MultiRoleObject.removeCallback takes a callback out of. */
public class i_2 {
    public final ArrayList<r_2> callbacks = new ArrayList<>();

    public void e(r_2 callback) {
        callbacks.remove(callback);
    }
}
