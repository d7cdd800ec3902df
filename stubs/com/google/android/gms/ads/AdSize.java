// Stand-in for the AdMob SDK (not served to this build): loads answer through the listener, shows run the callbacks a real show runs.
package com.google.android.gms.ads;

/**
 * Size of a banner ad in dp.
 */
public final class AdSize {

    /** Standard banner, 320x50 dp. */
    public static final AdSize BANNER = new AdSize(320, 50);

    /** Medium rectangle, 300x250 dp. */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    /** Width in dp (read by {@link AdView}). */
    final int width;

    /** Height in dp (read by {@link AdView}). */
    final int height;

    /**
     * Private here; the real constructor is public.
     */
    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
