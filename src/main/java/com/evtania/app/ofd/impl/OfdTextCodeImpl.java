/*
 * Builds every per-character node once, in the constructor, so the getters only read the finished
 * array. Each node gets a box at its mapped page position, whose width is that character's own
 * DeltaX step and whose height is 0, plus a glyph id taken from the CGTransform. Example: x 10,
 * DeltaX {2, 3} and content "abcd" give object-space x values 10, 12, 15 and 18.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.ofd.api.OfdCGTransform;
import com.evtania.app.ofd.api.OfdTextCode;

/**
 * Places each character of a TextCode on the page. The i-th character sits at X plus the first i
 * DeltaX values (likewise Y and DeltaY), in the object's space; the object's CTM maps that
 * point, and the object's Boundary origin moves it onto the page.
 */
class OfdTextCodeImpl implements OfdTextCode {
    private final String mContent;
    private final TextNode[] mNodes;

    /**
     * boundary is read for every character, so it must be non-null whenever content is non-empty.
     * transform, ctm and both delta arrays may be null.
     */
    OfdTextCodeImpl(double x, double y, double[] deltaX, double[] deltaY, String content, OfdBoxImpl boundary,
                    OfdCGTransform transform, double[][] ctm) {
        // Null content becomes empty, which gives zero nodes. The length counts UTF-16 chars, so a
        // character outside the Basic Multilingual Plane yields two nodes.
        mContent = content == null ? "" : content;
        int count = mContent.length();
        mNodes = new TextNode[count];
        double cx = x;
        double cy = y;
        for (int i = 0; i < count; i++) {
            // The first character sits at x, y itself; the step taken before character i is the
            // delta that follows character i - 1.
            if (i > 0) {
                cx += value(deltaX, i - 1);
                cy += value(deltaY, i - 1);
            }
            double px = cx;
            double py = cy;
            if (ctm != null) {
                px = ctm[0][0] * cx + ctm[1][0] * cy + ctm[2][0];
                py = ctm[0][1] * cx + ctm[1][1] * cy + ctm[2][1];
            }
            px += boundary.getX();
            py += boundary.getY();
            char ch = mContent.charAt(i);
            // The box width is value(deltaX, i) in object space and is not passed through the CTM.
            mNodes[i] = new Node(new OfdBoxImpl(px, py, value(deltaX, i), 0), glyphOf(transform, i), ch);
        }
    }

    private static double value(double[] deltas, int index) {
        if (deltas == null || deltas.length == 0) {
            return 0;
        }
        // The last delta repeats when the list is shorter than the text.
        return deltas[Math.min(index, deltas.length - 1)];
    }

    /**
     * Finds a glyph by the character's offset from the transform's code position, bounded by
     * CodeCount (or by the glyph count when CodeCount is 0 or less) and by the array length; any
     * other offset gives 0. Example: code position 2, glyphs {7, 8} and CodeCount 2 give 7 for
     * index 2 and 8 for index 3, and 0 for indexes 1 and 4.
     */
    private static int glyphOf(OfdCGTransform transform, int index) {
        if (transform == null || transform.getGlyphs() == null) {
            return 0;
        }
        int[] glyphs = transform.getGlyphs();
        int pos = index - transform.getCodePosition();
        int codeCount = transform.getCodeCount() > 0 ? transform.getCodeCount() : glyphs.length;
        if (pos >= 0 && pos < codeCount && pos < glyphs.length) {
            return glyphs[pos];
        }
        return 0;
    }

    @Override
    public String getContent() {
        return mContent;
    }

    @Override
    public int getTextNodeCount() {
        return mNodes.length;
    }

    @Override
    public TextNode getTextNode(int index) {
        // An index outside 0 to getTextNodeCount() - 1 throws ArrayIndexOutOfBoundsException.
        return mNodes[index];
    }

    private static final class Node implements TextNode {
        private final OfdBox mBox;
        private final int mGlyph;
        private final char mChar;

        Node(OfdBox box, int glyph, char ch) {
            mBox = box;
            mGlyph = glyph;
            mChar = ch;
        }

        @Override
        public OfdBox getFixedBoundary() {
            return mBox;
        }

        @Override
        public int getGlyph() {
            return mGlyph;
        }

        @Override
        public char getUnicode() {
            return mChar;
        }

        @Override
        public String getFixedChar() {
            return String.valueOf(mChar);
        }
    }
}
