package com.evtania.app.tiff;

/**
 * What a {@link TiffDecoderTask} decodes: the page count, or one page's image.
 */
public enum TifDecodeType {
    PAGE_SIZE, PAGE_IMAGE
}
