package com.galvovex.fendou.login.presenter;

import android.app.Activity;

import com.galvovex.fendou.api.ApiClient;
import com.galvovex.fendou.api.ApiConfig;
import com.galvovex.fendou.login.view.LoginView;
import com.galvovex.fendou.memberCenter.beans.Account;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;

/**
 * Sends the third-party login to the app's server and hands the account to the view.
 */
public class HomePresenter {
    private final LoginView view;
    private ApiClient client;

    public HomePresenter(Activity activity, LoginView view) {
        this.view = view;
    }

    public void initialize() {
        client = new ApiClient();
    }

    /** The view gets the server's account, or null when the login failed or was refused. */
    public void thirdLogin(HashMap<String, String> params, String userPhoto) {
        HashMap<String, String> form = new HashMap<>(params);
        form.put("faceUrl", userPhoto);
        client.send(ApiConfig.getInstance().getBaseUrl() + "/user/thirdLogin", form, (body, error) -> {
            Account account = null;
            if (body != null) {
                try {
                    account = new Gson().fromJson(body, Account.class);
                } catch (JsonParseException e) {
                    // a malformed answer counts as a failed login
                }
            }
            view.loginComplete(account != null && account.isSuccess() ? account : null, true);
        });
    }
}
