/*
 * Calls onStart first, then sends a request with no form to the base URL plus "/social/module".
 * The raw response body goes to onSuccess, or the error goes to onFailure.
 */
package com.galvovex.fendou.socialHub.data;

import android.content.Context;

import com.galvovex.fendou.api.ApiClient;
import com.galvovex.fendou.api.ApiConfig;
import com.galvovex.fendou.digital.callback.CommCallback;

/**
 * Asks the app's server for the name of the social module.
 */
public class SocialModuleLoader {
    private final ApiClient client = new ApiClient();

    public SocialModuleLoader(Context context) {
    }

    public void load(CommCallback<String> callback) {
        callback.onStart();
        client.send(ApiConfig.getInstance().getBaseUrl() + "/social/module", null, (body, error) -> {
            // An empty body still counts as success; only a null body is reported as a failure.
            if (body != null) {
                callback.onSuccess(body);
            } else {
                callback.onFailure(error);
            }
        });
    }
}
