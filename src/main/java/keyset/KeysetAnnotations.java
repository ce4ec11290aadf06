package keyset;

public final class KeysetAnnotations {
    public static final KeysetAnnotations EMPTY = new KeysetAnnotations();
}
