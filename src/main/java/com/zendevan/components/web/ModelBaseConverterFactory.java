/*
 * A Retrofit converter factory that handles exactly one ModelBase class, turning response bodies
 * into new model instances and models into request bodies. The instance is made by the supplied
 * factory and filled through its own fromJSON or fromJSONArray, and the configured count decides
 * which of the two is used in both directions. For any other type the factory returns null, so
 * Retrofit asks the next registered converter factory.
 */
package com.zendevan.components.web;

import com.zendevan.earthmate.sync.models.ModelBase;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class ModelBaseConverterFactory extends Converter.Factory {

    private static final int JSON_COUNT_SINGLE = 0;
    /**
     * Any count other than JSON_COUNT_SINGLE is handled as an array, so passing 1 or any other
     * non-zero value selects the array form.
     */
    static final int JSON_COUNT_ARRAY = 1;

    private final int m_count;
    private final Class<ModelBase> m_type;
    private final ModelBase.Factory<ModelBase> m_factory;

    /**
     * The single-argument form defaults to one JSON object per body.
     */
    public ModelBaseConverterFactory(Class type, ModelBase.Factory factory) {
        this(type, factory, JSON_COUNT_SINGLE);
    }

    public ModelBaseConverterFactory(Class type, ModelBase.Factory factory, int jsonCount) {
        m_factory = factory;
        m_count = jsonCount;
        m_type = type;
    }

    /**
     * The whole body is read into a string, parsed as an object or an array, and loaded into a
     * fresh model from m_factory, so no instance is shared between responses.
     */
    public ModelBase fromResponseBody(ResponseBody responseBody) throws IOException {
        try {
            ModelBase mb = m_factory.create();
            if (m_count == JSON_COUNT_SINGLE) {
                mb.fromJSON(new JSONObject(responseBody.string()));
            } else {
                mb.fromJSONArray(new JSONArray(responseBody.string()));
            }
            return mb;
        } catch (JSONException e) {
            // Wrapping as an IOException lets the parse failure reach the Retrofit call as a
            // normal I/O error instead of an unchecked crash.
            throw new JSONIOException(e);
        }

    }

    public RequestBody toRequestBody(ModelBase modelBase) {
        try {
            final String body = ( m_count == JSON_COUNT_SINGLE ) ? modelBase.toJSON().toString() :
                    modelBase.toJSONArray().toString();
            // No media type is given, so the body goes out without a Content-Type of its own.
            return RequestBody.create(null, body);
        } catch (JSONException e) {
            // A serialization failure is reported to the caller as an unchecked exception.
            throw new IllegalArgumentException("Unable to serialize model to JSON", e);
        }
    }

    @Override
    public Converter<ModelBase, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                         Annotation[] methodAnnotations,
                                                         Retrofit retrofit) {
        // The match is exact on the type, so a subclass of m_type or a parameterised type such as
        // a List of models falls through to the next factory.
        if (m_type.equals(type)) {
            return new Converter<ModelBase, RequestBody>() {
                @Override
                public RequestBody convert(ModelBase source) {
                    return toRequestBody(source);
                }
            };
        }
        return null; // Skip to next converter factory.
    }

    @Override
    public Converter<ResponseBody, ModelBase> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        // Response conversion uses the same exact type check as the request side, so one factory
        // handles both directions only for its configured class.
        if (m_type.equals(type)) {
            return new Converter<ResponseBody, ModelBase>() {
                @Override
                public ModelBase convert(ResponseBody value) throws IOException {
                    return fromResponseBody(value);
                }
            };
        }
        return null; // Skip to next converter factory.
    }
}
