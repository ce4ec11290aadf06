package tasks;

public final class FcmTokenHelper {
    /** A task already complete with result. */
    public static FirebaseTask resultOf(Object result) {
        ResponseCallback source = new ResponseCallback();
        source.setResult(result);
        return source.task;
    }
}
