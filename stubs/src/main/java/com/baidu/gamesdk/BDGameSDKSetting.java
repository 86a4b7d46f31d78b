package com.baidu.gamesdk;

/**
 * Stand-in for the game platform SDK's init settings. It keeps what it was given so a test can
 * read it.
 */
public class BDGameSDKSetting {

    public enum Domain {
        DEBUG, RELEASE
    }

    public enum Orientation {
        LANDSCAPE, PORTRAIT
    }

    private long appID;
    private String appKey;
    private boolean enableAds = true;
    private Domain domain;
    private Orientation orientation;

    public void setAppID(long appID) {
        this.appID = appID;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setEnableAds(boolean enableAds) {
        this.enableAds = enableAds;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public long getAppID() {
        return appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isEnableAds() {
        return enableAds;
    }

    public Domain getDomain() {
        return domain;
    }

    public Orientation getOrientation() {
        return orientation;
    }
}
