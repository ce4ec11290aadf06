package encoder;

import java.io.OutputStream;
import java.util.Map;

import encoding.ObjectEncoder;

/** Where an encoder writes: the stream, the encoders by class and the fallback encoder. */
public class StreamEncoderContext {
    public final OutputStream out;
    public final Map<?, ?> objectEncoders;
    public final Map<?, ?> valueEncoders;
    public final ObjectEncoder fallbackEncoder;

    public StreamEncoderContext(OutputStream out, Map<?, ?> objectEncoders, Map<?, ?> valueEncoders, ObjectEncoder fallbackEncoder) {
        this.out = out;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }
}
