/*
 * An OkHttp interceptor that lets a request carry its real HTTP method in a Convert-Method header.
 * When that header is present, the request is rebuilt with the named method and the same body, the
 * header is removed so it never goes on the wire, and the change is logged with the body text.
 * Requests without the header pass through unchanged.
 */
package com.zendevan.components.web;

import timber.log.Timber;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ConvertMethodInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // SyncApiService puts "Convert-Method: DELETE" on its POST delete calls, and this lookup
        // is what turns them into DELETE requests that still carry a JSON body.
        String method = request.header("Convert-Method");

        // Override method if applicable
        Request newRequest = method == null ?
            request : request.newBuilder().removeHeader("Convert-Method").method(method, request.body()).build();

        // Log interceptor results if applicable
        if (method != null) {
            // The body is copied into a separate buffer so it can be logged as UTF-8 text.
            okio.Buffer buffer = new okio.Buffer();
            newRequest.body().writeTo(buffer);
            timber.log.Timber.d("Converted %s to %s for %s with body %s", request.method(), newRequest.method(),
                    request.url(), buffer.readString(Charset.forName("UTF-8")));
        }

        // return result
        return chain.proceed(newRequest);
    }
}
