/*
 * An IOException that wraps an org.json JSONException so that JSON parse failures can travel along
 * paths declared to throw only IOException, such as a Retrofit converter.
 */
package com.zendevan.components.web;

import java.io.IOException;

import org.json.JSONException;

public final class JSONIOException extends IOException {
    private static final long serialVersionUID = -4097435873180450261L;
    public JSONIOException(JSONException e) {
        super(e);
    }
}
