/*
 * Parses a room-info JSON response into a RoomInfoModel. QMJSONHelper fills the plain fields, and
 * each room_lines entry becomes a VideoRoadLineModel whose qualities are keyed by number. The
 * saved quality from LineQualityUtil can replace the first line's default, and any failure is
 * reported and yields null.
 */
package com.cydezo.biz.strategy.room;

import android.util.SparseArray;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.cydezo.biz.core.report.ErrorReporter;
import com.cydezo.lib.util.GsonUtils;
import com.sh.mk.mkchat.model.RoomInfoModel;
import com.sh.mk.mkchat.model.VideoQualityModel;
import com.sh.mk.mkchat.model.VideoRoadLineModel;

import java.util.ArrayList;

/**
 * 描述   房间相关逻辑，房间信息相关的解析
 */
public class RoomInfoParseUtils {
    private static final String TAG = "RoomInfoParseUtils";
    /**
     * 解析房间信息响应
     *
     * @param response 接口返回
     */
    public static RoomInfoModel parseRoomInfo2(String response) {
        try {
            JsonObject roomJson = new JsonParser().parse(response).getAsJsonObject();
            QMJSONHelper helper = new QMJSONHelper(roomJson);
            RoomInfoModel roomInfo = helper.parseObject(RoomInfoModel.class);
            roomInfo.roadlist = new ArrayList<>();
            // room_lines must be present and must be an array; if it is not, the exception below
            // makes the whole parse return null.
            JsonArray roomLines = roomJson.get("room_lines").getAsJsonArray();

            for (int i = 0; i < roomLines.size(); i++) {
                JsonObject lineJson = roomLines.get(i).getAsJsonObject();
                VideoRoadLineModel tempRoadLine = new VideoRoadLineModel();
                tempRoadLine.qulityList = new SparseArray<>();
                tempRoadLine.def_mobile = GsonUtils.getString(lineJson, "def_mobile");

                //清晰度名称
                tempRoadLine.name = GsonUtils.getString(lineJson, "name");
                // Each line's qualities sit under the key named by its own def_mobile value, so
                // that value is both stored on the line and used to find its data.
                JsonObject lineQualities = lineJson.getAsJsonObject(tempRoadLine.def_mobile); // 取得当前路线的JSON对象
                tempRoadLine.main_road = GsonUtils.getInt(lineQualities, "main_mobile", 0);// 取得当前路线默认清晰度

                // Only the keys "0" through "9" are read, so a quality numbered 10 or higher is
                // ignored.
                for (int j = 0; j < 10; j++) {
                    if (lineQualities.has(j + "")) {// 获取当前清晰度
                        VideoQualityModel quality = GsonUtils.fromJson(lineQualities.get(j + ""), VideoQualityModel.class);
                        tempRoadLine.qulityList.put(j, quality);

                        // 默认选择清晰度
                        int defaultQuality = LineQualityUtil.getNewSaveQuality();
                        // The override needs all three of these: the first line only, a saved
                        // value above 0, and that quality already added. A saved 3 therefore
                        // replaces main_mobile once j reaches 3.
                        if (defaultQuality > 0 && i == 0 && tempRoadLine.qulityList.indexOfKey(defaultQuality) > -1) {
                            tempRoadLine.main_road = defaultQuality;// 当前清晰度
                        }
                    }
                }
                roomInfo.roadlist.add(tempRoadLine);
            }

            return roomInfo;
        } catch (Throwable t) {
            // The raw response goes into the report, and the method then falls through to return
            // null.
            ErrorReporter.getInstance().report(9024, "解析房间信息", "RoomInfoParseUtils $ parseRoomInfo() { response = " + response + " }", t);
        }
        return null;
    }

}
