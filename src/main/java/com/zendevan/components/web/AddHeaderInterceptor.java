/*
 * An OkHttp interceptor that appends one fixed header name and value to every request passing
 * through it before handing the request on down the chain.
 */
package com.zendevan.components.web;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AddHeaderInterceptor implements Interceptor {

    private final String m_header;
    private final String m_value;

    /**
     * The header name and value are fixed at construction, so every request through this instance
     * gets the same pair.
     */
    public AddHeaderInterceptor(String header, String value) {
        m_header = header;
        m_value = value;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // addHeader appends rather than replaces, so a header already on the request with the same
        // name keeps its earlier values alongside this one.
        request = request.newBuilder().addHeader(m_header, m_value).build();
        return chain.proceed(request);
    }

}
