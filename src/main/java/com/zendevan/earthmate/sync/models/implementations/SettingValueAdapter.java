/*
 * Decodes a loosely typed setting value by peeking at the next token. Numbers become Integer and
 * booleans become Boolean. A string becomes a Boolean, Date, Long or String, tried in that order.
 * Writing looks up Moshi's unqualified adapter for the value's runtime class, so the JSON shape
 * follows whatever Java type the value holds. The date adapter is injected because Moshi only
 * parses dates through an adapter it is given, while the Moshi instance serves the write side.
 */
package com.zendevan.earthmate.sync.models.implementations;

import com.zendevan.libcore.NumberParser;
import com.squareup.moshi.FromJson;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.ToJson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.Date;

/**
 * Uses a delegate adapter to handle date parsing when possible
 */
public class SettingValueAdapter extends JsonAdapter<Object> {

    /**
     * Used only on string tokens, to test whether the text is a date.
     */
    private final JsonAdapter<Date> m_dateAdapter;
    private final Moshi             m_moshi;

    public SettingValueAdapter(final JsonAdapter<Date> dateAdapter, final Moshi moshi) {
        m_dateAdapter = dateAdapter;
        m_moshi = moshi;
    }

    @Override
    @FromJson
    @SettingValue
    public Object fromJson(final JsonReader reader) throws IOException {

        switch (reader.peek()) {
            case NUMBER:
                // nextInt throws for fractional numbers or numbers outside the int range, such as
                // 1.5 or 3000000000. Such values are not turned into Long.
                return reader.nextInt();
            case BOOLEAN:
                return reader.nextBoolean();
            case STRING:
                final String stringValue = reader.nextString();
                // The comparison ignores case, so "TRUE" and "False" become Boolean values rather
                // than strings.
                if ("true".equalsIgnoreCase(stringValue)) {
                    return true;
                } else if ("false".equalsIgnoreCase(stringValue)) {
                    return false;
                }

                // Only JsonDataException falls through to the number check. Any other exception
                // from the date adapter escapes fromJson.
                try {
                    // Encoded as a JSON string literal so the date adapter can read the text.
                    return m_dateAdapter.fromJson(m_moshi.adapter(String.class).toJson(stringValue));
                } catch (final JsonDataException ex) {
                    // For example, "12345" becomes Long 12345 if the date adapter rejected it.
                    // Text that is neither a date nor a long, such as "abc", is returned
                    // unchanged.
                    final Long conversationId = NumberParser.tryParseLong(stringValue);
                    if (conversationId != null) {
                        return conversationId;
                    }
                }
                return stringValue;
            // Null, array and object tokens are consumed and yield null, so the reader stays
            // positioned after the value.
            default:
                reader.skipValue();
        }

        return null;
    }

    @Override
    @ToJson
    public void toJson(final JsonWriter writer, @SettingValue final Object value) throws IOException {

        // value must be non-null, because getClass() on null throws before anything is written.
        final Class<?> type = value.getClass();
        // Only a bare new Object() matches this branch. Subclasses take the delegate path.
        if (type == Object.class) {
            // Write an empty object since we can't write an object without knowing the type
            writer.beginObject();
            writer.endObject();
        } else {
            // Lookup the type adapter and delegate to it for serialization
            m_moshi.adapter(type, Collections.<Annotation>emptySet()).toJson(writer, value);
        }
    }
}
