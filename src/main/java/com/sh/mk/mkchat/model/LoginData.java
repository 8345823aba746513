package com.sh.mk.mkchat.model;

import la.shanggou.live.models.User;

/**
 * A login's answer: the session (sid, token), the user, and whether the user must bind a mobile
 * number first (bindSwitch) and may skip that (skipSwitch).
 */
public class LoginData {
    public String sid;
    public String token;
    public User userInfo;
    /** Defaults to required: only the server switches the binding off. */
    public boolean bindSwitch = true;
    public boolean skipSwitch;
}
