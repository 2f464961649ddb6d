/*
 * Holds one font resource's attributes: its id, names, charset, style flags, folder and local
 * file. It derives a normalized name once, at construction. The normalized name maps any name
 * containing symbol, times, helvetica or courier to a standard font name, and otherwise drops a
 * subset prefix up to the first plus sign. Callers record the characters and glyph ids the font is
 * used for, each stored once in insertion order, and read them back later as fresh arrays. A disk
 * file can be attached with setFile, and equality and hashing compare only the numeric id.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.ofd.api.OfdFontObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class OfdFontObjectImpl implements OfdFontObject {
    private final int mId;
    private final String mFontName;
    private final String mFontFamily;
    private final String mCharset;
    private final boolean mSerif;
    private final boolean mBold;
    private final boolean mItalic;
    private final boolean mFixedWidth;
    /**
     * Computed once in the constructor from the final mFontName, so it never goes out of step with
     * it.
     */
    private final String mNormalizedName;
    private final String mResourceFolder;
    private final String mLocalFile;
    private File mFile;
    /**
     * Both used-lists stay duplicate-free through a contains check before each add. That check is
     * a linear scan, so recording n distinct entries costs O(n²).
     */
    private ArrayList<Character> mUsedChars = new ArrayList<>();
    private ArrayList<Integer> mUsedGlyphs = new ArrayList<>();

    OfdFontObjectImpl(int id, String resFolder, String localFile, String fontName, String fontFamily,
                      String charset, boolean serif, boolean bold, boolean italic, boolean fixedWidth) {
        this.mId = id;
        mResourceFolder = resFolder;
        mLocalFile = localFile;
        mFontName = fontName;
        mFontFamily = fontFamily;
        mCharset = charset;
        mSerif = serif;
        mBold = bold;
        mItalic = italic;
        mFixedWidth = fixedWidth;
        // Must stay after the mFontName assignment, because normalizeName reads that field; run
        // earlier, it would see null and store "".
        mNormalizedName = normalizeName();
    }

    @Override
    public String getFontName() {
        return (mFontName == null) ? "" : mFontName;
    }

    @Override
    public String getFontFamily() {
        return (mFontFamily == null) ? "" : mFontFamily;
    }

    /**
     * 将字体名映射为标准字体名
     */
    private String normalizeName() {
        if (mFontName == null) {
            return "";
        }

        // Matching works on a lowercase copy, so case is ignored, and the families are checked in
        // a fixed order with the first hit winning; for example "TimesSymbol" becomes "Symbol"
        // because the symbol check runs first.
        String name = mFontName.toLowerCase();
        if (name.contains("symbol")) {
            return "Symbol";
        }

        if (name.contains("times")) {
            // Times styles are detected by "italic", while Helvetica and Courier look for
            // "oblique". So "Times New Roman Bold Italic" gives "Times-BoldItalic", but "Helvetica
            // Italic" gives plain "Helvetica".
            if (name.contains("bold") && name.contains("italic")) {
                return "Times-BoldItalic";
            } else if (name.contains("italic")) {
                return "Times-Italic";
            } else if (name.contains("bold")) {
                return "Times-Bold";
            } else {
                return "Times-Roman";
            }
        }

        if (name.contains("helvetica")) {
            if (name.contains("oblique") && name.contains("bold")) {
                return "Helvetica-BoldOblique";
            } else if (name.contains("bold")) {
                return "Helvetica-Bold";
            } else if (name.contains("oblique")) {
                return "Helvetica-Oblique";
            } else {
                return "Helvetica";
            }
        }

        if (name.contains("courier")) {
            if (name.contains("oblique") && name.contains("bold")) {
                return "Courier-BoldOblique";
            } else if (name.contains("bold")) {
                return "Courier-Bold";
            } else if (name.contains("oblique")) {
                return "Courier-Oblique";
            } else {
                return "Courier";
            }
        }

        // 去掉子集字体名前的 "XXXXXX+" 前缀
        int delimiterIndex = mFontName.indexOf("+");
        // Searches the original-case name for the first plus sign, so "ABCDEF+SimSun" yields
        // "SimSun". A leading "+" keeps everything after it.
        if (delimiterIndex > -1) {
            return mFontName.substring(delimiterIndex + 1);
        }

        // Without a plus sign, the name is returned unchanged, in its original case.
        return this.mFontName;
    }

    @Override
    public String getNormalizedFontName() {
        return mNormalizedName == null ? "" : mNormalizedName;
    }

    @Override
    public String getCharset() {
        // Unlike the name getters, this can return null when no charset was supplied.
        return mCharset;
    }

    @Override
    public boolean isSerif() {
        return mSerif;
    }

    @Override
    public boolean isBold() {
        return mBold;
    }

    @Override
    public boolean isItalic() {
        return mItalic;
    }

    @Override
    public boolean isFixedWidth() {
        return mFixedWidth;
    }

    @Override
    public OfdBox getBoundary() {
        //FONT doesn't have boundary
        return null;
    }

    @Override
    public String getResourceFolder() {
        return mResourceFolder;
    }

    @Override
    public String getLocalFile() {
        return mLocalFile;
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public boolean isSymbol() {
        return false;
    }

    @Override
    public byte[] toByteArray() {
        //FONT object 无法toByteArray
        return new byte[0];
    }

    @Override
    public File getDiskFile() {
        // Stays null until setFile has been called.
        return mFile;
    }

    public void setFile(File file) {
        this.mFile = file;
    }


    @Override
    public void addUsedGlyph(Integer glyphId) {
        // Only positive ids are kept, so 0 and negative ids are ignored. A null id fails with a
        // NullPointerException when it is unboxed for the comparison.
        if (glyphId > 0 && !mUsedGlyphs.contains(glyphId)) {
            mUsedGlyphs.add(glyphId);
        }
    }

    @Override
    public void addUsedChar(char ch) {
        if (ch > 0 && !mUsedChars.contains(ch)) {
            mUsedChars.add(ch);
        }
    }

    @Override
    public Integer[] getUsedGlyphs() {
        // Builds a new array on each call, so later additions do not show up in an array already
        // returned.
        return mUsedGlyphs.toArray(new Integer[0]);
    }

    @Override
    public char[] getUsedChars() {
        // Unboxes each Character into a primitive array, keeping the order in which the characters
        // were first recorded.
        char[] chars = new char[mUsedChars.size()];
        int len = mUsedChars.size();
        for (int i = 0; i < len; ++i) {
            chars[i] = mUsedChars.get(i);
        }
        return chars;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OfdFontObjectImpl that = (OfdFontObjectImpl) o;
        // Only ids are compared, so two fonts with the same id but different names are equal; this
        // matches hashCode.
        return mId == that.mId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mId);
    }

    @Override
    public String toString() {
        // Prints the raw fields, so an absent name shows as "null" here, whereas the getters
        // return "".
        return "{" +
                "FontName='" + mFontName + '\'' +
                ", FontFamily='" + mFontFamily + '\'' +
                ", Charset='" + mCharset + '\'' +
                '}';
    }
}
