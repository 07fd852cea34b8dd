// Stand-in for the Google Mobile Ads SDK: the banner size the placeholder takes; nothing goes on
// the network.
package com.google.android.gms.ads;

public final class AdSize {

    /** Full width of the screen, 50dp high. */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    private final int width;
    private final int height;

    /** Width and height in dp; a width of -1 is the full width. */
    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
