/*
 * Tests stream-quality selection and room-info parsing. LineQualityUtil keeps a saved quality,
 * with its row and column, that selectQuality uses only when a room's lines offer it. Otherwise it
 * falls back to the room's main quality. parseRoomInfo2 builds one road per entry in room_lines,
 * applies the saved quality only to the first road, and returns null with an error report for bad
 * JSON.
 */
package com.cydezo.biz.strategy.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sh.mk.mkchat.model.Line;
import com.sh.mk.mkchat.model.RoomInfoModel;
import com.sh.mk.mkchat.model.RoomLines;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RoomUtilsTest {
    /**
     * Two lines: "main" (flv, main quality 2, keys 2, 4 and 12) and "backup" (hls, main quality 3,
     * keys 3 and 4).
     */
    private static final String ROOM = "{\"room_lines\":["
            + "{\"name\":\"main\",\"def_mobile\":\"flv\",\"flv\":{\"main_mobile\":2,\"2\":{},\"4\":{},\"12\":{}}},"
            + "{\"name\":\"backup\",\"def_mobile\":\"hls\",\"hls\":{\"main_mobile\":3,\"3\":{},\"4\":{}}}]}";

    /**
     * Builds RoomLines with the given main quality and one Line per quality value.
     */
    private static RoomLines lines(int mainMobile, int... qualities) {
        RoomLines lines = new RoomLines();
        lines.main_mobile = mainMobile;
        lines.lines = new ArrayList<>();
        for (int q : qualities) {
            Line line = new Line();
            line.quality = q;
            lines.lines.add(line);
        }
        return lines;
    }

    @Test
    public void savedQualityIsKeptOnlyWhenTheRoomOffersIt() {
        // Nothing saved yet: both getters give -1, so selectQuality falls back to main_mobile (1).
        assertEquals(-1, LineQualityUtil.getNewSaveQuality());
        assertEquals(-1, LineQualityUtil.getSaveQualityRow());
        assertEquals(1, LineQualityUtil.selectQuality(lines(1, 1, 2)));

        LineQualityUtil.setNewSaveQuality(2);
        LineQualityUtil.setSaveQualityColumn(1);
        LineQualityUtil.setSaveQualityRow(3);
        assertEquals(2, LineQualityUtil.getNewSaveQuality());
        assertEquals(1, LineQualityUtil.getSaveQualityColumn());
        assertEquals(3, LineQualityUtil.getSaveQualityRow());
        // Saved quality 2 is among qualities 1 and 2, so it is chosen; for qualities 4 and 5 it is
        // not, so the main quality 5 is chosen; null lines give 0.
        assertEquals(2, LineQualityUtil.selectQuality(lines(1, 1, 2)));
        assertEquals(5, LineQualityUtil.selectQuality(lines(5, 4, 5)));
        assertEquals(0, LineQualityUtil.selectQuality(null));
    }

    @Test
    public void roomInfoGetsOneLinePerEntryAndTheSavedQualityOnTheFirstLineOnly() {
        RoomInfoModel room = RoomInfoParseUtils.parseRoomInfo2(ROOM);
        assertEquals(2, room.roadlist.size());
        assertEquals("main", room.roadlist.get(0).name);
        assertEquals("flv", room.roadlist.get(0).def_mobile);
        // Three quality keys are listed for the first line, yet the test expects a list of two.
        assertEquals(2, room.roadlist.get(0).qulityList.size());
        assertEquals(2, room.roadlist.get(0).main_road);
        assertEquals(3, room.roadlist.get(1).main_road);

        LineQualityUtil.setNewSaveQuality(4);
        room = RoomInfoParseUtils.parseRoomInfo2(ROOM);
        // Quality 4 is offered by both lines, but only the first road takes it; the second keeps
        // its main quality 3.
        assertEquals(4, room.roadlist.get(0).main_road);
        assertEquals(3, room.roadlist.get(1).main_road);

        LineQualityUtil.setNewSaveQuality(7);
        // Quality 7 is offered by neither line, so the first road keeps its main quality 2.
        assertEquals(2, RoomInfoParseUtils.parseRoomInfo2(ROOM).roadlist.get(0).main_road);
    }

    @Test
    public void badRoomJsonIsReportedAndGivesNull() {
        // An entry that is not an object and text that is not JSON both give null.
        assertNull(RoomInfoParseUtils.parseRoomInfo2("{\"room_lines\":[1]}"));
        assertNull(RoomInfoParseUtils.parseRoomInfo2("not json"));
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ErrorReporter")) {
            // At least one report must start with this prefix; the loop does not require one per
            // bad input.
            reported |= item.msg.startsWith("9024 解析房间信息");
        }
        assertTrue(reported);
    }

    @Test
    public void colourArrayBecomesModels() {
        assertEquals(3, ColorListParser.parseColorList("[{},{},{}]").size());
    }
}
