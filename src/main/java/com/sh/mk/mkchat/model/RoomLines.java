/*
 * Holds a list of Line entries together with the integer main_mobile.
 */
package com.sh.mk.mkchat.model;

import java.util.List;

public class RoomLines {
    public List<Line> lines;
    public int main_mobile;
}
