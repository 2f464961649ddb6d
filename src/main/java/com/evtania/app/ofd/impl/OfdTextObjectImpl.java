/*
 * Models one OFD text object read from a StAX stream. parse first reads the attributes of the
 * current start tag, then walks the child elements until the matching TextObject end tag, filling
 * the fields that the getters expose afterwards. Transform, clipping, color and text code children
 * are handled in document order. The text code object is built from the boundary, transform and
 * content matrix as they stand when its element is reached. parse must run, with the reader on the
 * start tag, before the getters report anything beyond the initial values.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.ofd.api.OfdCGTransform;
import com.evtania.app.ofd.api.OfdClips;
import com.evtania.app.ofd.api.OfdColorObject;
import com.evtania.app.ofd.api.OfdTextCode;
import com.evtania.app.ofd.api.OfdTextObject;
import com.evtania.app.ofd.io.OfdXmlHelper;
import org.codehaus.stax2.XMLStreamReader2;
import com.evtania.app.utils.CTMatrix;
import com.evtania.app.utils.Numbers;
import javax.xml.stream.XMLStreamException;

public class OfdTextObjectImpl implements OfdTextObject {
    private int mId;
    private OfdBox mBoundary;
    private int mFont;
    private double mSize;

    private boolean mStroke;
    private OfdColorObject mStrokeColor;

    private boolean mFill = true;
    private OfdColorObject mFillColor;
    private double mHorizontalScale = 1;
    private int mReadDirection;
    private int mCharDirection;
    private int mWeight;
    private boolean mItalic;
    private boolean mBold;
    private float mLineWidth;
    private float mMiterLimit;

    private OfdCGTransform mCGTransform;
    /**
     * getContentMatrix hands out this same array reference, not a copy.
     */
    private double[][] mCTMatrix;
    private OfdTextCode mTextCode;
    private OfdClips mClips;
    /**
     * Text of the last TextCode element read, also what toString returns; null until one is read.
     */
    private String mContent;

    @Override
    public int getFont() {
        return mFont;
    }

    @Override
    public double getTextSize() {
        return mSize;
    }

    @Override
    public boolean isStroke() {
        return mStroke;
    }

    @Override
    public OfdColorObject getStrokeColor() {
        // Created on first call and cached, so later calls return the same instance unless a
        // StrokeColor element already set one during parse.
        if (mStrokeColor == null) {
            mStrokeColor = new OfdColorObjectImpl(0, 0, 0, 255);
        }
        return mStrokeColor;
    }

    @Override
    public boolean isFill() {
        return mFill;
    }

    @Override
    public OfdColorObject getFillColor() {
        // Same lazy default as the stroke color, used when no FillColor element carried
        // attributes.
        if (mFillColor == null) {
            mFillColor = new OfdColorObjectImpl(0, 0, 0, 255);
        }
        return mFillColor;
    }

    @Override
    public double getHorizontalScale() {
        return mHorizontalScale;
    }

    @Override
    public int getReadDirection() {
        return mReadDirection;
    }

    @Override
    public int getCharDirection() {
        return mCharDirection;
    }

    @Override
    public int getWeight() {
        return mWeight;
    }

    @Override
    public boolean isItalic() {
        return mItalic;
    }

    @Override
    public boolean isBold() {
        return mBold;
    }

    @Override
    public OfdCGTransform getTransform() {
        return mCGTransform;
    }

    @Override
    public double[][] getContentMatrix() {
        return mCTMatrix;
    }

    @Override
    public OfdClips getClips() {
        return mClips;
    }

    @Override
    public OfdTextCode getTextCode() {
        return mTextCode;
    }

    @Override
    public char[] toCharArray() {
        // Null when no TextCode was parsed or its content is null; otherwise a new array built
        // from the content string on each call.
        return null != mTextCode ? (null != mTextCode.getContent() ? mTextCode.getContent().toCharArray() : null) : null;
    }

    @Override
    public Float getLineWidth() {
        // The primitive float is boxed, so this never returns null; an absent LineWidth attribute
        // reads as 0.0.
        return mLineWidth;
    }

    @Override
    public Float getMiterLimit() {
        // Never null, for the same reason as getLineWidth.
        return mMiterLimit;
    }

    @Override
    public OfdBox getBoundary() {
        return mBoundary;
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public void parse(XMLStreamReader2 streamReader) throws XMLStreamException {
        // Unknown attributes are ignored. An absent attribute leaves its field at its initial value:
        // the Java default (0, false or null), except Fill (true) and HorizontalScale (1).
        for (int i = 0, len = streamReader.getAttributeCount(); i < len; i++) {
            // Attributes are matched by local part only, so any namespace prefix on them is
            // ignored. A typed getter throws if a value cannot be converted, and that aborts the
            // whole parse.
            switch (streamReader.getAttributeName(i).getLocalPart()) {
                case "ID":
                    mId = streamReader.getAttributeAsInt(i);
                    break;
                case "Boundary":
                    // Read before any child element, so every TextCode below can build its box
                    // from it.
                    this.mBoundary = OfdBoxImpl.parse(streamReader.getAttributeValue(i));
                    break;
                case "Font":
                    mFont = streamReader.getAttributeAsInt(i);
                    break;
                case "Size":
                    mSize = streamReader.getAttributeAsDouble(i);
                    break;
                case "Stroke":
                    mStroke = streamReader.getAttributeAsBoolean(i);
                    break;
                case "Fill":
                    mFill = streamReader.getAttributeAsBoolean(i);
                    break;
                case "HorizontalScale":
                    mHorizontalScale = streamReader.getAttributeAsDouble(i);
                    break;
                case "ReadDirection":
                    mReadDirection = streamReader.getAttributeAsInt(i);
                    break;
                case "CharDirection":
                    mCharDirection = streamReader.getAttributeAsInt(i);
                    break;
                case "Weight":
                    mWeight = streamReader.getAttributeAsInt(i);
                    break;
                case "Italic":
                    mItalic = streamReader.getAttributeAsBoolean(i);
                    break;
                case "Bold":
                    mBold = streamReader.getAttributeAsBoolean(i);
                    break;
                case "CTM":
                    // Kept both for getContentMatrix and for the text code built later in this
                    // method.
                    mCTMatrix = CTMatrix.parse(streamReader.getAttributeValue(i));
                    break;
                case "LineWidth":
                    mLineWidth = streamReader.getAttributeAsFloat(i);
                    break;
                case "MiterLimit":
                    mMiterLimit = streamReader.getAttributeAsFloat(i);
                    break;
            }
        }

        // Events are pulled one at a time. The nested CGTransform and Clips parsers advance this
        // same reader, and the loop carries on from wherever they leave it.
        while (streamReader.hasNext()) {
            int eventId = streamReader.next();
            // A CGTransform must come before TextCode to reach the text code object, because
            // mCGTransform is captured when TextCode is built.
            if (OfdXmlHelper.stepIn(streamReader, eventId, "CGTransform")) {
                mCGTransform = new OfdCGTransformImpl();
                mCGTransform.parse(streamReader);
            } else if (OfdXmlHelper.stepIn(streamReader, eventId, "TextCode")) {
                // Position defaults to 0,0, and the delta arrays stay null when their attributes
                // are missing.
                double x = 0.0;
                double y = 0.0;
                double[] deltaX = null;
                double[] deltaY = null;

                for (int i = 0, len = streamReader.getAttributeCount(); i < len; i++) {
                    final String name = streamReader.getAttributeName(i).getLocalPart();
                    switch (name) {
                        case "X":
                            x = streamReader.getAttributeAsDouble(i);
                            break;
                        case "Y":
                            y = streamReader.getAttributeAsDouble(i);
                            break;
                        case "DeltaX":
                            deltaX = Numbers.toDoubles(streamReader.getAttributeValue(i));
                            break;
                        case "DeltaY":
                            deltaY = Numbers.toDoubles(streamReader.getAttributeValue(i));
                            break;
                    }
                }

                // getElementText returns the text content and leaves the reader on the TextCode
                // end tag, so the next loop step starts after it; it throws if TextCode contains
                // child elements.
                mContent = streamReader.getElementText();
                final OfdBoxImpl ofdBox = new OfdBoxImpl(this.mBoundary);
                // Each TextCode replaces the previous one, so only the last one inside the object
                // is kept.
                mTextCode = new OfdTextCodeImpl(x, y, deltaX, deltaY, mContent, ofdBox, mCGTransform, mCTMatrix);
            } else if (OfdXmlHelper.stepIn(streamReader, eventId, "StrokeColor")) {
                // An element with no attributes leaves the field unset, so the getter's default
                // applies. Value is looked up in any namespace; if it is absent, null is passed
                // on.
                if (streamReader.getAttributeCount() > 0) {
                    final String value = streamReader.getAttributeValue(null, "Value");
                    this.mStrokeColor = new OfdColorObjectImpl(value);
                }
            } else if (OfdXmlHelper.stepIn(streamReader, eventId, "FillColor")) {
                // Same handling as StrokeColor, for the fill color.
                if (streamReader.getAttributeCount() > 0) {
                    final String value = streamReader.getAttributeValue(null, "Value");
                    this.mFillColor = new OfdColorObjectImpl(value);
                }
            } else if (OfdXmlHelper.stepIn(streamReader, eventId, "Clips")) {
                mClips = new OfdClipsImpl();
                mClips.parse(streamReader);
            } else if (OfdXmlHelper.stepOut(streamReader, eventId, "TextObject")) {
                break;
            }
        }
    }

    @Override
    public String toString() {
        return mContent;
    }
}
