/*
 * Defines message objects posted through EventBus, which delivers each event by its class to the
 * subscribers of that class. The generic EventMessage carries a numeric type and a text.
 */
package com.galvovex.fendou.common;

import android.graphics.Bitmap;

import com.galvovex.fendou.memberCenter.beans.Account;
import com.galvovex.fendou.memberCenter.beans.AccountBaseInfo;

/**
 * EventBus events of the user center.
 */
public class EventMessage {
    /**
     * Its meaning is agreed between poster and subscriber; this class defines no values.
     */
    public int type;
    public String msg;

    public EventMessage(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    /** Score, invite count, interaction badge and reward changes. */
    public static class JiFenMessageEvent {
        public int addScores;
        public int scores;
        public int inviteNum;
        public AccountBaseInfo.InteractionEntity interaction;
        public UserReward userReward;
    }

    public static class UserReward {
        public String rewardUnit;
        public String userRewardUrl;
        public int canApplyRewardCount;
    }

    public static class UserLoginEvent {
        public Account account;

        /**
         * May carry any Account, including null.
         */
        public UserLoginEvent(Account account) {
            this.account = account;
        }
    }

    public static class LoginStateEvent {
        public boolean isLogin;

        public LoginStateEvent(boolean isLogin) {
            this.isLogin = isLogin;
        }
    }

    /**
     * Has no fields; its class alone is the signal.
     */
    public static class LoginOutEvent {
    }

    public static class UpdateUserInfoEvent {
        public boolean updated;
    }

    public static class OlderVersionEvent {
        public boolean olderVersion;

        public OlderVersionEvent(boolean olderVersion) {
            this.olderVersion = olderVersion;
        }
    }

    public static class UpdateUserPicEvent {
        /**
         * Null unless the poster sets it.
         */
        public Bitmap bitmap;
    }
}
