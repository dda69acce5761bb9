/*
 * Plain holder for the server's account answer. HomePresenter.thirdLogin fills it with Gson and
 * passes it to the view only when isSuccess is true. Only uid, userID, scores, inviteNum and the
 * success flag have setters, so the other fields change only through parsing.
 */
package com.galvovex.fendou.memberCenter.beans;

/**
 * The logged-in user as the server answers it; stored as the "login" JSON in the cache.
 */
public class Account {
    private int uid;
    private String userID;
    private int uType;
    private String nickName;
    private String faceUrl;
    private String mobile;
    private int scores;
    private int inviteNum;
    private String inviteCode;
    /**
     * Decides whether HomePresenter hands this account to the view or hands null. If the parsed
     * JSON lacks the field, it keeps its default of false and the login counts as failed.
     */
    private boolean isSuccess;
    private boolean isFirstRegister;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public int getUType() {
        return uType;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public int getScores() {
        return scores;
    }

    public void setScores(int scores) {
        this.scores = scores;
    }

    public int getInviteNum() {
        return inviteNum;
    }

    public void setInviteNum(int inviteNum) {
        this.inviteNum = inviteNum;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        this.isSuccess = success;
    }

    public boolean isFirstRegister() {
        return isFirstRegister;
    }
}
