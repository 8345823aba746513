package com.cydezo.module.homepage.entity.dto;

import com.cydezo.module.homepage.entity.LiveInfoBean;

/**
 * An entry of the young-mode live list.
 */
public class YoungLiveListDTO {
    public String title;
    public String love_cover;
    public LiveInfoBean lineInfo;
}
