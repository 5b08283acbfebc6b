package encoding;

import java.io.IOException;
import java.io.Writer;

/**
 * Formats values as text.
 */
public interface ValueFormatter {
    /**
     * Write the formatted value to the provided <code>Writer</code>
     * @param value The value to format.
     * @param dest The {@link java.io.Writer} to write the output to.
     * @throws IOException Thrown when writing to <code>dest</code> fails.
     */
    void write(Object value, Writer dest) throws IOException;

    /**
     * Construct a <code>String</code> representing the passed-in value.
     * @param value The value to output.
     * @return String representation of formatted value.
     */
    String format(Object value);
}
