/*
 * Declares an empty model type with no fields or methods.
 */
package com.sh.mk.mkchat.model;

public class ColorModel {
}
