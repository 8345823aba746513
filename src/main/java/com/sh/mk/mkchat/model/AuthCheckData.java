package com.sh.mk.mkchat.model;

import la.shanggou.live.models.User;

/**
 * The answer of the auth check for a session handed over by another app: its token and user.
 */
public class AuthCheckData {
    public String token;
    public User userInfo;
}
