// Small working replacement for Glide's RequestManager: starts image requests for one Context.
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {

    private final Context context;

    public RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder load(String model) {
        return new RequestBuilder(context, model);
    }
}
