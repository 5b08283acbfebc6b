package com.zendevan.components.web;

import java.util.List;

import okhttp3.HttpUrl;

public class UrlNormalizer {

    /**
     * Retrofit rejects a base URL that does not end in '/'. Input that HttpUrl cannot parse is
     * returned unchanged.
     */
    public String withTrailingSlash(String baseUrl) {
        final HttpUrl httpUrl = HttpUrl.parse(baseUrl);

        // put a slash at the end of the url if it isn't already there
        if (httpUrl != null) {
            final List<String> pathSegments = httpUrl.pathSegments();
            if (!"".equals(pathSegments.get(pathSegments.size() - 1))){
                baseUrl = baseUrl + '/';
            }
        }

        return baseUrl;
    }
}
