package com.evtania.app.pdf.viewer.page.text;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.base.model.IBound;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One visual line of text on a page: its characters with their boxes (page points, origin at the
 * page's top-left), its bounds and its text. The i-th character of the text is the i-th box.
 */
public class PdfInlineText implements IBound, Parcelable {

    /**
     * Characters whose bottoms differ by less than this many points belong to one line.
     */
    public static final float TEXT_LINE_HEIGHT_TOLERANCE = 2.0f;

    private final List<PdfTextRect> characters = new ArrayList<>();
    private RectF bound;
    private String text;

    public PdfInlineText(List<RectF> charBounds, RectF bound, List<String> charTexts, String text) {
        this.bound = bound == null ? null : new RectF(bound);
        this.text = text;
        if (charBounds != null) {
            for (int i = 0; i < charBounds.size(); i++) {
                String charText = charTexts != null && i < charTexts.size() ? charTexts.get(i) : null;
                characters.add(new PdfTextRect(this, charBounds.get(i), i, charText));
            }
        }
    }

    private PdfInlineText(List<PdfTextRect> chars, RectF bound) {
        this.bound = bound;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < chars.size(); i++) {
            PdfTextRect c = chars.get(i);
            characters.add(new PdfTextRect(this, c.getBound(), i, c.getText()));
            if (c.getText() != null) {
                builder.append(c.getText());
            }
        }
        this.text = builder.toString();
    }

    @Override
    public RectF getBound() {
        return bound;
    }

    public String getText() {
        return text;
    }

    public List<PdfTextRect> getCharacters() {
        return characters;
    }

    /**
     * This line as the only entry: a line is its own single text line.
     */
    public List<PdfInlineText> getTextLines() {
        return Collections.singletonList(this);
    }

    public float top() {
        return bound == null ? 0 : bound.top;
    }

    public float bottom() {
        return bound == null ? 0 : bound.bottom;
    }

    public float height() {
        return bound == null ? 0 : Math.abs(bound.height());
    }

    public boolean contains(PointF point) {
        return bound != null && point != null && bound.contains(point.x, point.y);
    }

    /**
     * The part of this line whose characters' centres lie horizontally within the rectangle, or
     * null when none does.
     */
    public PdfInlineText enclose(RectF rect) {
        if (rect == null) {
            return null;
        }
        float left = Math.min(rect.left, rect.right);
        float right = Math.max(rect.left, rect.right);
        return between(left, right);
    }

    /**
     * Characters whose centres lie between the two x positions.
     */
    PdfInlineText between(float left, float right) {
        List<PdfTextRect> inside = new ArrayList<>();
        RectF union = null;
        for (PdfTextRect c : characters) {
            RectF b = c.getBound();
            if (b.centerX() >= left && b.centerX() <= right) {
                inside.add(c);
                if (union == null) {
                    union = new RectF(b);
                } else {
                    union.union(b);
                }
            }
        }
        if (inside.isEmpty()) {
            return null;
        }
        return new PdfInlineText(inside, union);
    }

    @Override
    public String toString() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(bound, flags);
        dest.writeString(text);
        dest.writeTypedList(characters);
    }

    protected PdfInlineText(Parcel in) {
        this.bound = in.readParcelable(RectF.class.getClassLoader());
        this.text = in.readString();
        List<PdfTextRect> chars = in.createTypedArrayList(PdfTextRect.CREATOR);
        if (chars != null) {
            for (PdfTextRect c : chars) {
                c.setInlineText(this);
                characters.add(c);
            }
        }
    }

    public static final Creator<PdfInlineText> CREATOR = new Creator<PdfInlineText>() {
        @Override
        public PdfInlineText createFromParcel(Parcel source) {
            return new PdfInlineText(source);
        }

        @Override
        public PdfInlineText[] newArray(int size) {
            return new PdfInlineText[size];
        }
    };
}
