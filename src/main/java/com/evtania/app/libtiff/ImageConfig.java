package com.evtania.app.libtiff;

public enum ImageConfig {
    /**
     * Each pixel is stored on 4 bytes. Each RGBA channel (red, green, blue and
     * alpha's respective bits) is stored with 8 bits of precision. This
     * configuration is very flexible and offers the best quality. It should be
     * used whenever possible.
     */
    ARGB_8888(2),
    /**
     * Each pixel is stored on 2 bytes and only the RGB channels are encoded:
     * red is stored with 5 bits of precision (32 possible values), green is
     * stored with 6 bits of precision (64 possible values) and blue is stored
     * with 5 bits of precision. This configuration can produce slight visual
     * artifacts depending on the configuration of the source.
     */
    RGB_565(4),
    /**
     * Each pixel is stored as a single translucency (alpha) channel. This is
     * very useful to efficiently store masks for instance. No color information
     * is stored. Each pixel is therefore stored on 1 byte.
     */
    ALPHA_8(8);

    ImageConfig(int ordinal) {
        this.ordinal = ordinal;
    }

    /**
     * Holds 2, 4 or 8. This is neither the declaration position that Enum.ordinal() returns (0, 1,
     * 2) nor the bytes per pixel (4, 2, 1).
     */
    final int ordinal;
}
