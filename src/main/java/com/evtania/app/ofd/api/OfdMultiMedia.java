/*
 * A multimedia resource of the archive, typed by two enums. Each enum's format method turns an
 * attribute string into a constant and never returns null: it falls back to IMAGE or OTHER when
 * the string is null or unknown.
 */
package com.evtania.app.ofd.api;

import java.util.Locale;

public interface OfdMultiMedia extends OfdResource {
    MediaType getMediaType();

    MediaFormat getMediaFormat();

    enum MediaType {
        IMAGE, AUDIO, VIDEO;

        /**
         * The Type attribute of a MultiMedia element ("Image", "Audio", "Video"); anything else is
         * an image.
         */
        public static MediaType format(String type) {
            if (type != null) {
                // Trimming and upper-casing with Locale.ROOT makes the match case-insensitive
                // under any default locale, so " video " gives VIDEO.
                String t = type.trim().toUpperCase(Locale.ROOT);
                if ("AUDIO".equals(t)) {
                    return AUDIO;
                }
                if ("VIDEO".equals(t)) {
                    return VIDEO;
                }
            }
            // Null, blank and unrecognised types all land here.
            return IMAGE;
        }
    }

    enum MediaFormat {
        PNG, JPEG, BMP, GIF, TIFF, JB2, OTHER;

        /**
         * A Format attribute or a file extension, any case, to a format; null or unknown gives
         * OTHER.
         */
        public static MediaFormat format(String format) {
            if (format == null) {
                return OTHER;
            }
            String f = format.trim().toUpperCase(Locale.ROOT);
            // A leading dot is dropped so that file extensions work as well: ".jpg" becomes "JPG"
            // and maps to JPEG.
            if (f.startsWith(".")) {
                f = f.substring(1);
            }
            switch (f) {
                case "PNG":
                    return PNG;
                case "JPG":
                case "JPEG":
                    return JPEG;
                case "BMP":
                    return BMP;
                case "GIF":
                    return GIF;
                case "TIF":
                case "TIFF":
                    return TIFF;
                case "JB2":
                case "JBIG2":
                    return JB2;
                default:
                    return OTHER;
            }
        }
    }
}
