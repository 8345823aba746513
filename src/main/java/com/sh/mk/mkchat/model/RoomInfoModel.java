/*
 * Wraps roadlist, a list of VideoRoadLineModel entries.
 */
package com.sh.mk.mkchat.model;

import java.util.List;

public class RoomInfoModel {
    public List<VideoRoadLineModel> roadlist;
}
