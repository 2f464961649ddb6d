/*
 * Maps font names to Android Typefaces, creating each Typeface on its first request and caching it
 * by name. Each name resolves through fontNameToTypefaceFile to a Font, which is either a bundled
 * asset or a file registered later with addFont. At construction only "宋体", which is also the
 * default name, is registered.
 */
package com.evtania.app.pdf.viewer.page.util;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.evtania.app.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FontProvider {

    private static final String DEFAULT_FONT_NAME = "宋体";

    private final Resources resources;
    private final Map<String, Typeface> typefaces;
    private final List<String> fontNames;
    private final Map<String, Font> fontNameToTypefaceFile;

    public FontProvider(Resources resources) {
        this.resources = resources;
        typefaces = new HashMap<>();
        fontNameToTypefaceFile = new HashMap<>();
        fontNameToTypefaceFile.put("宋体", new FontAsset(resources.getAssets(), "mosdk_simsun_gb2312.ttf"));
        fontNames = new ArrayList<>(fontNameToTypefaceFile.keySet());
    }

    /**
     * An empty name gives Typeface.DEFAULT and an unregistered name gives null. A registered name
     * builds its Typeface once and then reuses the cached one.
     */
    public Typeface getTypeface(String name) {
        if (TextUtils.isEmpty(name)) {
            return Typeface.DEFAULT;
        }
        if (typefaces.get(name) == null) {
            Font font = fontNameToTypefaceFile.get(name);
            if (null != font) {
                typefaces.put(name, font.create());
            }
        }
        return typefaces.get(name);
    }

    /**
     * Returns the live list, which addFont extends.
     */
    public List<String> getFontNames() {
        return fontNames;
    }

    /**
     * The file must exist when it is added. Adding a name again appends a duplicate to fontNames
     * and replaces its Font, but a Typeface already cached under that name is still the one
     * returned.
     */
    public void addFont(String fontName, File fontFile) {
        if (StringUtils.valid(fontName) && null != fontFile && fontFile.exists()) {
            fontNames.add(fontName);
            fontNameToTypefaceFile.put(fontName, new FileFont(fontFile));
        }
    }

    public String getDefaultFontName() {
        return DEFAULT_FONT_NAME;
    }

    interface Font {
        Typeface create();
    }

    static class FontAsset implements Font {

        private final String assetName;
        private final AssetManager assetManager;

        FontAsset(AssetManager assetManager, String assetName) {
            this.assetName = assetName;
            this.assetManager = assetManager;
        }

        @Override
        public Typeface create() {
            // Asset names are looked up inside the fonts/ folder of the assets.
            return Typeface.createFromAsset(assetManager, "fonts/" + this.assetName);
        }
    }

    static class FileFont implements Font {

        private final File localFile;

        FileFont(File localFile) {
            this.localFile = localFile;
        }

        @Override
        public Typeface create() {
            return Typeface.createFromFile(localFile);
        }
    }
}
