package com.galvovex.fendou.login.view;

import com.galvovex.fendou.memberCenter.beans.Account;

/**
 * The screen a login presenter reports to.
 */
public interface LoginView {
    /** account is null when the login failed. */
    void loginComplete(Account account, boolean flag);

    void showLoading();

    void hideLoading();

    void showNetError();

    void showError(String msg);
}
