/*
 * Describes one road line: its name, def_mobile, main_road value and quality models keyed by int.
 */
package com.sh.mk.mkchat.model;

import android.util.SparseArray;

public class VideoRoadLineModel {
    public SparseArray<VideoQualityModel> qulityList;
    public String def_mobile;
    public String name;
    public int main_road;
}
