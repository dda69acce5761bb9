package com.galvovex.fendou.welcome.presenter;

import com.galvovex.common.util.Logger;

/**
 * Stand-in for the tracking service: records each event through Logger.
 */
public class MaidianPresenter {
    public void sendEvent(String eventName, String jsonParams) {
        Logger.d("MaidianPresenter", eventName + " " + jsonParams);
    }
}
