/*
 * Holds a single integer quality value for each line entry.
 */
package com.sh.mk.mkchat.model;

public class Line {
    public int quality;
}
