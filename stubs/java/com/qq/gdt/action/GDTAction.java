package com.qq.gdt.action;

/**
 * Stand-in for Tencent's GDT ad-action SDK (an ad service, not rebuilt): it does nothing.
 */
public class GDTAction {
    public static void logAction(String action) {
    }
}
