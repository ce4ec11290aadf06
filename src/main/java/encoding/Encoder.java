package encoding;

import java.io.IOException;

import encoder.StreamEncoderContext;

public interface Encoder {
    void encode(Object value, StreamEncoderContext context) throws IOException;
}
