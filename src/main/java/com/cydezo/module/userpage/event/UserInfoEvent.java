package com.cydezo.module.userpage.event;

/**
 * Posted when the user's info was edited: whether it succeeded and the nickname now held.
 */
public class UserInfoEvent {
    public boolean success;
    public String nickname;

    public UserInfoEvent(boolean success, String nickname) {
        this.success = success;
        this.nickname = nickname;
    }
}
