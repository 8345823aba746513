/*
 * Turns a response string into a list of ColorModel objects by handing it to QMJSONHelper's list
 * parser.
 */
package com.cydezo.biz.strategy.room;

import com.sh.mk.mkchat.model.ColorModel;

import java.util.List;

public class ColorListParser {
    public static List<ColorModel> parseColorList(String response) {
        return new QMJSONHelper(response).parseList(ColorModel.class);
    }
}
