package app.gpx;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.CharacterIterator;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Common xml writing tools used by other classes.
 * 
 */
public abstract class XmlWriter extends OutputStreamWriter {
    /**
     * Locale.US keeps digits and separators ASCII whatever the device locale is.
     */
    public static final SimpleDateFormat XSD_DATE_TIME_FORMAT =
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

    // The format ends in a literal 'Z', so times are written in UTC.
    static {
        XSD_DATE_TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private static final String TAG_XML = "xml";
    private static final String ATTR_VERSION = "version";
    private static final String DEFAULT_VERSION = "1.0";
    private static final String ATTR_ENCODING = "encoding";
    private static final String DEFAULT_ENCODING = "UTF-8";
    private static final String ATTR_STANDALONE = "standalone";
    private static final String DEFAULT_STANDALONE = "yes";
    private static final String XML_TAG_BEGIN = "<?";
    private static final String XML_TAG_END = "?>";
    public static final String TAG_BEGIN = "<";
    public static final String PARENT_CLOSE_TAG_BEGIN = "</";
    public static final String PARENT_TAG_END = ">";
    public static final String INLINE_TAG_END = "/>";

    public XmlWriter(OutputStream outputStream) throws IOException {
        super(outputStream);
        // Every subclass's output starts with this declaration, written at construction. With
        // writeAttribute's spacing it reads <?xml version="1.0"  encoding="UTF-8"
        // standalone="yes" ?>.
        write(XML_TAG_BEGIN + TAG_XML);
        writeAttribute(ATTR_VERSION, DEFAULT_VERSION);
        writeAttribute(ATTR_ENCODING, DEFAULT_ENCODING);
        writeAttribute(ATTR_STANDALONE, DEFAULT_STANDALONE);
        write(XML_TAG_END);
    }

    /**
     * Writes attr="value" to the output stream, preceded and followed by a
     * space.
     * 
     * @param attr the attribute name. This value must not be null.
     * @param value the attribute value. This value must not be null.
     * @throws IOException if there's a problem writing data.
     */
    public void writeAttribute(String attr, String value) throws IOException {
        // Only the value is escaped; the attribute name is written as given.
        write(" " + attr + "=\"");
        writeEscaped(value);
        write("\" ");
    }

    /**
     * Writes <code>value</code> in a tag identified by <code>tag</code>. No
     * extra whitespace is written around the tags.
     * 
     * @param tag the name of the tag that identifies the value.
     * @param value the object to write between the begin and end tags.
     * @throws IOException if there's a problem writing data.
     */
    public void writeElement(String tag, String value) throws IOException {
        // The tag name is written as given and only the value is escaped.
        write(TAG_BEGIN + tag + PARENT_TAG_END);
        writeEscaped(value);
        write(PARENT_CLOSE_TAG_BEGIN + tag + PARENT_TAG_END);
    }

    public final void writeEscapedChar(char ch) throws IOException {
        // Only the five XML predefined entities are replaced, so the default branch cannot be
        // reached; every other char passes through unchanged. Because both quote kinds are
        // escaped, the result fits inside either attribute quote or element text. For example,
        // "a<b&c" becomes "a&lt;b&amp;c".
        if (ch == '<' || ch == '>' || ch == '&' || ch == '\'' || ch == '\"') {
            String elementName;
            switch (ch) {
            case '<':
                elementName = "&lt;";
                break;
            case '>':
                elementName = "&gt;";
                break;
            case '&':
                elementName = "&amp;";
                break;
            case '\"':
                elementName = "&quot;";
                break;
            case '\'':
                elementName = "&apos;";
                break;
            default:
                throw new IllegalStateException();
            }
            write(elementName);
        }
        else {
            write(ch);
        }
    }

    public void writeEscaped(String value) throws IOException {
        // An empty value writes nothing, since current() is DONE at once.
        for (CharacterIterator iter =
            new StringCharacterIterator(value); iter.current() != CharacterIterator.DONE; iter
            .next()) {
            char ch = iter.current();
            writeEscapedChar(ch);
        }
    }
}
