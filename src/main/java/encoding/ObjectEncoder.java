package encoding;

public interface ObjectEncoder extends Encoder {
}
