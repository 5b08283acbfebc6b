/*
 * An OkHttp interceptor that forces one header to a fixed value on every request, removing any
 * existing values of that header first so the request carries exactly one.
 */
package com.zendevan.components.web;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SetHeaderInterceptor implements Interceptor {

    private final String m_header;
    private final String m_value;

    public SetHeaderInterceptor(String header, String value) {
        m_header = header;
        m_value = value;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Removing before adding is what separates this from AddHeaderInterceptor: a header set
        // earlier, such as by a @Header annotation, is replaced rather than duplicated.
        request = request.newBuilder().removeHeader(m_header).addHeader(m_header, m_value).build();
        return chain.proceed(request);
    }

}
