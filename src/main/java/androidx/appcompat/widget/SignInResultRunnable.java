package androidx.appcompat.widget;

/**
 * Runnable of several roles chosen by mode; mode 10 is posted by signin.service.SignInCallbackStub
 * with a sign-in result that nothing here reads.
 */
public final class SignInResultRunnable implements Runnable {
    public SignInResultRunnable(Object owner, int mode, Object result) {
    }

    @Override
    public final void run() {
    }
}
