package keyset;

public class KeysetEntry {
    public int keyId;
}
