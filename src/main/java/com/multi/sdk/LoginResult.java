/*
 * Mutable holder for one login's user data, which is passed to result listeners and stored by
 * MultiSDK. The constructor sets every field, and each field can be changed later through its
 * setter.
 */
package com.multi.sdk;

public class LoginResult {

    /**
     * The field defaults are always overwritten because this only constructor assigns all seven
     * fields, so a null argument leaves that field null rather than empty.
     */
    public LoginResult(String cuid, String cuname, String expansion, String channelid, String token, String adult, String thirdData) {
        this.cuid = cuid;
        this.cuname = cuname;
        this.expansion = expansion;
        this.channelid = channelid;
        this.token = token;
        this.adult = adult;
        this.thirdData = thirdData;
    }

    //登陆用户id
    private String cuid;
    //登陆用户名
    private String cuname = "";
    //扩展字段
    private String expansion = "";
    //渠道id
    private String channelid = "";
    //token
    private String token = "";
    //防沉迷标识
    private String adult = "";
    private String thirdData = "";

    public void setAdult(String adult) {
        this.adult = adult;
    }

    public String getAdult() {
        return adult;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExpansion() {
        return expansion;
    }

    public void setExpansion(String expansion) {
        this.expansion = expansion;
    }

    /**
     * MultiSdkPay refuses payment when this value is null or empty, and MultiSDK.setLoginResult
     * writes it to preferences under the key userid.
     */
    public String getCuid() {
        return cuid;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public String getCuname() {
        return cuname;
    }

    public void setCuname(String cuname) {
        this.cuname = cuname;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getThirdData() {
        return thirdData;
    }

    public void setThirdData(String thirdData) {
        this.thirdData = thirdData;
    }
}
