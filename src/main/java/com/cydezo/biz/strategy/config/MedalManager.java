/*
 * One shared instance holding the latest medal config list; setMedals replaces the reference under
 * the instance lock and keeps the list as passed.
 */
package com.cydezo.biz.strategy.config;

import com.sh.mk.mkchat.model.MedalConfigBean;

import java.util.List;

/**
 * The medal configs of the running app.
 */
public class MedalManager {
    private static final MedalManager INSTANCE = new MedalManager();

    private List<MedalConfigBean> medals;

    public static MedalManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setMedals(List<MedalConfigBean> medals) {
        this.medals = medals;
    }
}
