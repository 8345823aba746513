package com.geetest.sdk;

import org.json.JSONObject;

/**
 * Stand-in for the Geetest GT3 SDK's GT3ConfigBean (a sign-in service, not served), under the name its
 * callers use. a(int) pattern, a(boolean) canceled on touch outside, b(boolean) uncanceled by the back
 * key, a(String) language, b(int) timeout and c(int) web view timeout in ms, a(d_2) listener,
 * a(JSONObject) the API1 answer.
 */
public class b_2 {
    int pattern;
    boolean canceledOnTouchOutside;
    boolean unCanceledOnTouchKeyCodeBack;
    String lang;
    int timeout;
    int webviewTimeout;
    d_2 listener;
    JSONObject api1Json;

    public void a(int pattern) {
        this.pattern = pattern;
    }

    public void a(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void b(boolean unCanceledOnTouchKeyCodeBack) {
        this.unCanceledOnTouchKeyCodeBack = unCanceledOnTouchKeyCodeBack;
    }

    public void a(String lang) {
        this.lang = lang;
    }

    public void b(int timeout) {
        this.timeout = timeout;
    }

    public void c(int webviewTimeout) {
        this.webviewTimeout = webviewTimeout;
    }

    public void a(d_2 listener) {
        this.listener = listener;
    }

    public void a(JSONObject api1Json) {
        this.api1Json = api1Json;
    }
}
