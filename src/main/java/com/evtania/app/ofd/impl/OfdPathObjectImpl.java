/*
 * Reads one PathObject element from a StAX reader into drawing state and turns its AbbreviatedData
 * text into operator and number sequences. parse takes the attributes first, then reads child
 * elements until the PathObject closes, keeping the path text unparsed. getAbbreviatedSequence
 * parses that text once, on its first call, and caches the result, using the CTM and Boundary that
 * parse set. Colours the element leaves out get a fixed default on first access.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.ofd.api.OfdColorObject;
import com.evtania.app.ofd.api.OfdPathObject;
import com.evtania.app.ofd.io.OfdXmlHelper;
import com.evtania.app.utils.CTMatrix;

import org.codehaus.stax2.XMLStreamReader2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

/**
 * A PathObject. Its AbbreviatedData points are mapped by the CTM and moved by the Boundary origin,
 * so getAbbreviatedSequence gives page coordinates.
 */
class OfdPathObjectImpl implements OfdPathObject {
    private int mId;
    private OfdBox mBoundary;
    /**
     * Boxed so that null can stand for an element without a LineWidth attribute.
     */
    private Float mLineWidth;
    /**
     * Stroke on and fill off are the values kept when the element has no Stroke or Fill attribute.
     */
    private boolean mStroke = true;
    private boolean mFill = false;
    private OfdColorObject mStrokeColor;
    private OfdColorObject mFillColor;
    private FillRule mFillRule = FillRule.NONZERO;
    private LineJoinStyle mJoin = LineJoinStyle.MITER;
    private LineCapStyle mCap = LineCapStyle.BUTT;
    /**
     * Null when there is no CTM attribute; toPage then skips the matrix step.
     */
    private double[][] mCtm;
    /**
     * The raw AbbreviatedData text, left unparsed until getAbbreviatedSequence first needs it.
     */
    private String mData;
    /**
     * Cache of parseData(mData); null means the text has not been parsed yet.
     */
    private AbbreviatedSequence[] mSequence;

    OfdPathObjectImpl() {
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public OfdBox getBoundary() {
        return mBoundary;
    }

    @Override
    public Float getLineWidth() {
        return mLineWidth;
    }

    @Override
    public boolean isStroke() {
        return mStroke;
    }

    @Override
    public boolean isFill() {
        return mFill;
    }

    @Override
    public OfdColorObject getStrokeColor() {
        // When no StrokeColor Value was read, a default built from (0, 0, 0, 255) is created on
        // the first call and returned on every later call.
        if (mStrokeColor == null) {
            mStrokeColor = new OfdColorObjectImpl(0, 0, 0, 255);
        }
        return mStrokeColor;
    }

    @Override
    public OfdColorObject getFillColor() {
        // Uses the same lazy default as the stroke colour.
        if (mFillColor == null) {
            mFillColor = new OfdColorObjectImpl(0, 0, 0, 255);
        }
        return mFillColor;
    }

    @Override
    public FillRule getFillRule() {
        return mFillRule;
    }

    @Override
    public LineJoinStyle getJoinStyle() {
        return mJoin;
    }

    @Override
    public LineCapStyle getCapStyle() {
        return mCap;
    }

    @Override
    public AbbreviatedSequence[] getAbbreviatedSequence() {
        // Calling this before parse caches an empty array, because mData is still null, and later
        // calls keep returning that empty array.
        if (mSequence == null) {
            mSequence = parseData(mData);
        }
        return mSequence;
    }

    @Override
    public void parse(XMLStreamReader2 reader) throws XMLStreamException {
        // Attributes are read while the reader is still on the PathObject start tag, before any
        // child event. Attribute names not listed below are ignored.
        for (int i = 0, len = reader.getAttributeCount(); i < len; i++) {
            String value = reader.getAttributeValue(i);
            switch (reader.getAttributeName(i).getLocalPart()) {
                case "ID":
                    mId = reader.getAttributeAsInt(i);
                    break;
                case "Boundary":
                    mBoundary = OfdBoxImpl.parse(value);
                    break;
                case "LineWidth":
                    mLineWidth = reader.getAttributeAsFloat(i);
                    break;
                case "Stroke":
                    mStroke = reader.getAttributeAsBoolean(i);
                    break;
                case "Fill":
                    mFill = reader.getAttributeAsBoolean(i);
                    break;
                case "Rule":
                    // Any value other than Even-Odd, in any letter case, gives NONZERO.
                    mFillRule = "Even-Odd".equalsIgnoreCase(value) ? FillRule.EVEN_ODD : FillRule.NONZERO;
                    break;
                case "Join":
                    // Round and Bevel match in any letter case; any other value gives MITER.
                    mJoin = "Round".equalsIgnoreCase(value) ? LineJoinStyle.ROUND
                            : "Bevel".equalsIgnoreCase(value) ? LineJoinStyle.BEVEL : LineJoinStyle.MITER;
                    break;
                case "Cap":
                    // Round and Square match in any letter case; any other value gives BUTT.
                    mCap = "Round".equalsIgnoreCase(value) ? LineCapStyle.ROUND
                            : "Square".equalsIgnoreCase(value) ? LineCapStyle.SQUARE : LineCapStyle.BUTT;
                    break;
                case "CTM":
                    mCtm = CTMatrix.parse(value);
                    break;
            }
        }
        // Children are read up to the PathObject end tag, and the reader is left on that tag for
        // the caller.
        while (reader.hasNext()) {
            int event = reader.next();
            if (OfdXmlHelper.stepIn(reader, event, "StrokeColor")) {
                String value = reader.getAttributeValue(null, "Value");
                // A colour element without a Value attribute leaves the colour as it was, so the
                // getter's default still applies.
                if (value != null) {
                    mStrokeColor = new OfdColorObjectImpl(value);
                }
            } else if (OfdXmlHelper.stepIn(reader, event, "FillColor")) {
                String value = reader.getAttributeValue(null, "Value");
                if (value != null) {
                    mFillColor = new OfdColorObjectImpl(value);
                }
            } else if (OfdXmlHelper.stepIn(reader, event, "AbbreviatedData")) {
                // Stored as read. getElementText also moves the reader to the AbbreviatedData end
                // tag.
                mData = reader.getElementText();
            } else if (OfdXmlHelper.stepOut(reader, event, "PathObject")) {
                break;
            }
        }
    }

    /**
     * Splits the text on whitespace and walks it as an operator token followed by its numbers: 2
     * for S, M and L, 4 for Q, 6 for B, 7 for A, and none for any other operator. A token for
     * which Op.of gives null is skipped on its own. If the text ends early, the missing numbers
     * stay 0. A number that does not parse throws NumberFormatException. Example: "M 1 2 L 3 4"
     * gives M with (1, 2) and L with (3, 4) before toPage maps them.
     */
    private AbbreviatedSequence[] parseData(String data) {
        List<AbbreviatedSequence> list = new ArrayList<>();
        if (data == null) {
            return new AbbreviatedSequence[0];
        }
        // Trimming first stops split from yielding an empty first token when the text begins with
        // whitespace.
        String[] tokens = data.trim().split("\\s+");
        int i = 0;
        while (i < tokens.length) {
            Op op = Op.of(tokens[i]);
            i++;
            if (op == null) {
                continue;
            }
            int n;
            switch (op) {
                case S:
                case M:
                case L:
                    n = 2;
                    break;
                case Q:
                    n = 4;
                    break;
                case B:
                    n = 6;
                    break;
                case A:
                    n = 7;
                    break;
                default:
                    n = 0;
                    break;
            }
            double[] values = new double[n];
            for (int k = 0; k < n && i < tokens.length; k++, i++) {
                values[k] = Double.parseDouble(tokens[i]);
            }
            if (op != Op.A) {
                // Points (pairs) go to page coordinates; the arc keeps its radii and flags and
                // only its end point moves.
                for (int k = 0; k + 1 < n; k += 2) {
                    double[] p = toPage(values[k], values[k + 1]);
                    values[k] = p[0];
                    values[k + 1] = p[1];
                }
            } else if (n == 7) {
                // Indices 5 and 6 hold the arc's end point; indices 0 to 4 are left as read.
                double[] p = toPage(values[5], values[6]);
                values[5] = p[0];
                values[6] = p[1];
            }
            list.add(new Seq(op, values));
        }
        return list.toArray(new AbbreviatedSequence[0]);
    }

    /**
     * Applies the CTM as a row vector times the matrix, then adds the Boundary origin. Example:
     * rows {2, 0}, {0, 2}, {10, 5}, point (1, 3) and origin (100, 200) give (12, 11) from the
     * matrix, then (112, 211) on the page.
     */
    private double[] toPage(double x, double y) {
        double px = x;
        double py = y;
        if (mCtm != null) {
            px = mCtm[0][0] * x + mCtm[1][0] * y + mCtm[2][0];
            py = mCtm[0][1] * x + mCtm[1][1] * y + mCtm[2][1];
        }
        if (mBoundary != null) {
            px += mBoundary.getX();
            py += mBoundary.getY();
        }
        return new double[]{px, py};
    }

    /**
     * Pairs one operator with the numbers that parseData built for it.
     */
    private static final class Seq implements AbbreviatedSequence {
        private final Op mOp;
        private final double[] mOffset;

        Seq(Op op, double[] offset) {
            mOp = op;
            mOffset = offset;
        }

        @Override
        public Op getOp() {
            return mOp;
        }

        @Override
        public double[] getOffset() {
            return mOffset;
        }
    }
}
