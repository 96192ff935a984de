package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdSize: a width and a height in dp, FULL_WIDTH taking the screen's width.
 */
public final class AdSize {

    public static final int FULL_WIDTH = -1;
    /** Full width, with the height left to the screen (-2). */
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
