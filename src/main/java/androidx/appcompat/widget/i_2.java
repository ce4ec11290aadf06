package androidx.appcompat.widget;

/**
 * Runnable of several roles chosen by mode; mode 10 is posted by signin.service.SignInCallbackStub
 * with a sign-in result that nothing here reads.
 */
public final class i_2 implements Runnable {
    public i_2(Object owner, int mode, Object result) {
    }

    @Override
    public final void run() {
    }
}
