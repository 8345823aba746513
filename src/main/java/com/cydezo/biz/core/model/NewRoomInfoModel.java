package com.cydezo.biz.core.model;

/**
 * A live room: its anchor's uid and whether it is playing now.
 */
public class NewRoomInfoModel {
    public int uid;
    public boolean playStatus;
}
