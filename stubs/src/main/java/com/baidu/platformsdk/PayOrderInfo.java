package com.baidu.platformsdk;

/**
 * Stand-in for the game platform SDK's order form that the SDK's pay screen takes. It keeps what
 * it was given so a test can read it.
 */
public class PayOrderInfo {
    private String cooperatorOrderSerial;
    private String productName;
    private long totalPriceCent;
    private int ratio;
    private String extInfo;
    private String cpUid;

    public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
        this.cooperatorOrderSerial = cooperatorOrderSerial;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setTotalPriceCent(long totalPriceCent) {
        this.totalPriceCent = totalPriceCent;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setCpUid(String cpUid) {
        this.cpUid = cpUid;
    }

    public String getCooperatorOrderSerial() {
        return cooperatorOrderSerial;
    }

    public String getProductName() {
        return productName;
    }

    public long getTotalPriceCent() {
        return totalPriceCent;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public String getCpUid() {
        return cpUid;
    }
}
