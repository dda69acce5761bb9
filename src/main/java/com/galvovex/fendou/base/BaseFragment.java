/*
 * Provides the shared lifecycle for the app's fragments. onAttach stores the context, and onCreate
 * then loads the application, cache, theme colour and stored account and passes the arguments to
 * readArguments. The view comes from getLayoutId(), after which initViews() runs. Each onResume
 * and onPause turns into a visibility hook for subclasses.
 */
package com.galvovex.fendou.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galvovex.fendou.ReaderApplication;
import com.galvovex.fendou.bean.ThemeData;
import com.galvovex.fendou.common.Cache;
import com.galvovex.fendou.memberCenter.beans.Account;

/**
 * Base of the app's fragments: reads the arguments, inflates getLayoutId(), calls initViews()
 * once the view exists, and reports the fragment's visibility through the three hooks.
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    protected Activity mActivity;
    protected Cache mCache;
    protected ReaderApplication readApp;
    protected ThemeData themeData;
    protected int themeColor;
    /** The account of this session, replaced on login; starts as the stored one. */
    protected Account userAccount;
    private boolean visibleBefore;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readApp = ReaderApplication.getInstace();
        // Relies on mContext from onAttach, which the fragment lifecycle runs before onCreate.
        mCache = new Cache(mContext);
        themeData = readApp.configBean.theme;
        // parseColor throws for a malformed value, so "#FF6600" works but "FF6600" fails.
        themeColor = Color.parseColor(themeData.themeColor);
        userAccount = getAccount();
        // Receives null when no arguments were set; showFragment always sets fromLeftInto.
        readArguments(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume calls onFirstUserVisible and every later one calls onUserVisible. For
        // example, resume, pause, resume gives first, invisible, visible.
        if (visibleBefore) {
            onUserVisible();
        } else {
            visibleBefore = true;
            onFirstUserVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onUserInvisible();
    }

    /** The stored account ("login" in the cache), null when none. */
    protected Account getAccount() {
        return readApp.getAccountInfo();
    }

    protected void saveAccountJson(String json) {
        // Writes the key that getAccount reads back, but leaves userAccount unchanged.
        mCache.put("login", json);
    }

    protected int getLayoutId() {
        // Subclasses return a real layout here, since 0 names no resource for inflation.
        return 0;
    }

    protected abstract void readArguments(Bundle arguments);

    protected void initViews() {
    }

    protected void onFirstUserVisible() {
    }

    protected void onUserVisible() {
    }

    protected void onUserInvisible() {
    }
}
