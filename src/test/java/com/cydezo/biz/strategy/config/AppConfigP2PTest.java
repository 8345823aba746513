/*
 * Tests the P2P switches of one uid's holder. updateP2PSwitches takes a list of uid entries and a
 * list of cid entries (isTrue 1 for on, 0 for off), and isP2PEnabled checks a uid and a cid
 * against them. A uid entry decides over a cid entry, a later update merges into the earlier
 * entries, and other holders keep their own switches.
 */
package com.cydezo.biz.strategy.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sh.mk.mkchat.model.P2PStreamConfigBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** P2P switches: a uid entry wins over a cid entry; entries are merged. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigP2PTest {
    /**
     * Builds one switch entry; 0 in uid or cid means that field is unset.
     */
    private static P2PStreamConfigBean entry(int uid, int cid, int isTrue) {
        P2PStreamConfigBean bean = new P2PStreamConfigBean();
        bean.uid = uid;
        bean.cid = cid;
        bean.isTrue = isTrue;
        return bean;
    }

    @Test
    public void uidEntryWinsOverCidEntry() throws Exception {
        ConfigTestSupport.backendConfig();
        AppConfigHolder config = AppConfigHolder.getInstance(4242);
        // No entries yet, so every pair is off.
        assertFalse(config.isP2PEnabled("5", "9"));
        List<P2PStreamConfigBean> uids = Arrays.asList(entry(5, 0, 0), entry(6, 0, 1), entry(0, 0, 1));
        config.updateP2PSwitches(uids, Arrays.asList(entry(0, 9, 1), entry(0, 8, 0)));
        // Uid 5 is off and decides over cid 9, which is on.
        assertFalse(config.isP2PEnabled("5", "9"));
        // Uid 7 has no entry, so cid 9 decides; a uid that is not a number ("abc") is treated the
        // same way.
        assertTrue(config.isP2PEnabled("7", "9"));
        assertTrue(config.isP2PEnabled("abc", "9"));
        assertTrue(config.isP2PEnabled("6", ""));
        // Uid 7 with cid 8 is off even though there is an entry (0, 0, on); uid "0" and empty
        // strings are off as well.
        assertFalse(config.isP2PEnabled("7", "8") || config.isP2PEnabled("0", "") || config.isP2PEnabled("", ""));

        // A null cid list leaves the earlier cid entries in place; the new uid 5 entry, now on,
        // decides over cid 8, which is off.
        config.updateP2PSwitches(Arrays.asList(entry(5, 0, 1)), null);
        assertTrue(config.isP2PEnabled("5", "8"));
        assertTrue("kept from before", config.isP2PEnabled("6", "8"));
        assertFalse("another uid's holder", AppConfigHolder.getInstance(4343).isP2PEnabled("5", "9"));
    }
}
