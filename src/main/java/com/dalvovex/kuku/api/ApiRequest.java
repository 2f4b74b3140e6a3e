/*
 * Base for API request wrappers: each instance keeps a target object and passes it, along with the
 * URI, parameters and callback, to the shared ApiClient singleton.
 */
package com.dalvovex.kuku.api;

import com.dalvovex.kuku.libs.http.client.ApiClient;

import java.util.Map;

public class ApiRequest {
    protected Object target = null;

    public ApiRequest(Object target) {
        this.target = target;
    }

    protected void callApi(String apiUri, Map<String, Object> param, ApiClient.Callback callback) {
        ApiClient.getInstance().request(apiUri, param, this.target, callback);
    }

}
