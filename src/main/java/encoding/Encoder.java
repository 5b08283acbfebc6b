/*
 * Contract for encoding one value under a field descriptor, which may throw IOException.
 */
package encoding;

import java.io.IOException;

public interface Encoder {
    void encode(Object fieldDescriptor, Object value) throws IOException;
}
