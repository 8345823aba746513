package com.sh.mk.mkchat.model;

import com.google.gson.JsonElement;

/**
 * The mount (ride) config with the fingerprint of its block.
 */
public class MountModel {
    public String fingerprint;
    public JsonElement data;
}
