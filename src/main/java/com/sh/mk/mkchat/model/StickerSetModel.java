package com.sh.mk.mkchat.model;

/**
 * A sticker set (sticker_set).
 */
public class StickerSetModel {
}
