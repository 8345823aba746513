package com.geetest.sdk;

/**
 * Stand-in for the Geetest GT3 SDK's GT3ErrorBean (a sign-in service, not served): why a captcha
 * flow failed.
 */
public class GT3ErrorBean {
    public final String errorCode;
    public final String errorDesc;

    public GT3ErrorBean(String errorCode, String errorDesc) {
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }

    @Override
    public String toString() {
        return "GT3ErrorBean{errorCode='" + errorCode + "', errorDesc='" + errorDesc + "'}";
    }
}
