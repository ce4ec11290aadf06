package internal;

public interface ClientHost {
    Object getService();
}
