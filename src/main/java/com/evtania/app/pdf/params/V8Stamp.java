/*
 * Holds one stamp placed on a PDF: an image id, its stamp data and integer bounds, plus a display
 * title cached from that data. The stamp converts to and from three forms: a Parcel, a compact
 * binary layout (toByteArray/fromByteArray) and a JSON object. The cached title is rebuilt by
 * createStampTitle, which setData and the Parcel constructor call, so the title follows those
 * paths but not direct field loads from bytes.
 */
package com.evtania.app.pdf.params;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.base.model.ByteSource;
import com.evtania.app.base.model.DataEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class V8Stamp implements Parcelable, DataEntity, ByteSource {
    public V8Stamp() {
    }

    public V8Stamp(byte[] bytes) {
        fromByteArray(bytes);
    }

    /**
     * Reads id, data and bounds in the same order writeToParcel writes them, then rebuilds the
     * title because the title itself is never parceled.
     */
    protected V8Stamp(Parcel in) {
        mImageId = in.readString();
        data = in.readParcelable(PDFStampData.class.getClassLoader());
        bounds = in.readParcelable(Rect.class.getClassLoader());
        createStampTitle();
    }

    public V8Stamp(String mImageId, PDFStampData data, Rect bounds) {
        this.mImageId = mImageId;
        this.data = data;
        this.bounds = bounds;
    }

    /**
     * Title is the user name with the date in parentheses when one exists, e.g. name "U" and date
     * "D" give "U(D)", and just "U" with no date; no data gives a null title.
     */
    public void createStampTitle() {
        if (data != null) {
            String date = data.getDateOrNull();
            if (date != null) {
                mHighlightedTitlePreCached = data.getUserName() + "(" + date + ")";
            } else {
                mHighlightedTitlePreCached = data.getUserName();
            }
        } else {
            mHighlightedTitlePreCached = null;
        }
    }

    private PDFStampData data;
    private Rect bounds;
    /**
     * Only createStampTitle assigns this.
     */
    private String mHighlightedTitlePreCached;
    private String mImageId;
    private RectF mappedRectF;

    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    /**
     * Each float edge is rounded to the nearest int, e.g. a left edge of 10.5 becomes 11 and 10.4
     * becomes 10.
     */
    public void setBounds(RectF newRect) {
        this.bounds = new Rect(
                Math.round(newRect.left),
                Math.round(newRect.top),
                Math.round(newRect.right),
                Math.round(newRect.bottom));
    }

    public PDFStampData getData() {
        return data;
    }

    public void setData(PDFStampData data) {
        this.data = data;
        createStampTitle();
    }

    public String getHighlightedTitlePreCached() {
        return mHighlightedTitlePreCached;
    }

    public static final Creator<V8Stamp> CREATOR = new Creator<V8Stamp>() {
        @Override
        public V8Stamp createFromParcel(Parcel in) {
            return new V8Stamp(in);
        }

        @Override
        public V8Stamp[] newArray(int size) {
            return new V8Stamp[size];
        }
    };

    public String getImageId() {
        return mImageId;
    }

    public void setImageId(String imageId) {
        this.mImageId = imageId;
    }

    /**
     * Returns a new Rect rather than the stored one, so a caller editing the result leaves the
     * stamp's bounds untouched; null when there are no bounds.
     */
    public Rect getRect() {
        return bounds != null ? new Rect(Math.round(bounds.left),
                Math.round(bounds.top),
                Math.round(bounds.right),
                Math.round(bounds.bottom)) : null;
    }

    /**
     * Same edges as a fresh float rectangle, or null with no bounds.
     */
    public RectF getRectF() {
        return bounds != null ? new RectF(bounds.left,
                bounds.top,
                bounds.right,
                bounds.bottom) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] toByteArray() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeUTF(mImageId);
            if (data != null) {
                byte[] dataBytes = data.toByteArray();
                dos.writeInt(dataBytes.length);
                dos.write(dataBytes);
            } else {
                dos.writeInt(0);
            }
            if (bounds != null) {
                dos.writeInt(bounds.left);
                dos.writeInt(bounds.top);
                dos.writeInt(bounds.right);
                dos.writeInt(bounds.bottom);
            } else {
                dos.writeInt(0);
                dos.writeInt(0);
                dos.writeInt(0);
                dos.writeInt(0);
            }
            // Pushes any pending bytes into the array stream before its contents are copied.
            dos.flush();
            byte[] ret = baos.toByteArray();
            dos.close();
            baos.close();
            return ret;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void fromByteArray(byte[] bytes) {
        if (bytes != null && bytes.length != 0) {
            try {
                ByteArrayInputStream baos = new ByteArrayInputStream(bytes);
                DataInputStream dos = new DataInputStream(baos);
                mImageId = dos.readUTF();
                int length = dos.readInt();
                if (length > 0) {
                    byte[] data = new byte[length];
                    dos.read(data);
                    this.data = new PDFStampData();
                    this.data.read(data);
                }
                bounds = new Rect(dos.readInt(),
                        dos.readInt(),
                        dos.readInt(),
                        dos.readInt());
                dos.close();
                baos.close();
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    public void recycle() {
        mImageId = null;
        bounds = null;
        if (data != null) {
            data.recycle();
        }
        data = null;
    }

    /**
     * Gives "" instead of null when no stamp data is set.
     */
    public String safeGetUserName() {
        if (data != null) {
            return data.getUserName();
        }
        return "";
    }

    @Override
    public JSONObject toJson() {
        JSONObject stampObject = new JSONObject();
        try {
            stampObject.put("id", mImageId);
            stampObject.put("data", data != null ? data.toJson() : null);
            JSONArray arrays = new JSONArray();
            if (bounds != null) {
                arrays.put(bounds.left);
                arrays.put(bounds.top);
                arrays.put(bounds.right);
                arrays.put(bounds.bottom);
                stampObject.put("bounds", arrays);
            }
        } catch (JSONException ignored) {
        }
        return stampObject;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mImageId);
        dest.writeParcelable(data, flags);
        dest.writeParcelable(bounds, flags);
    }

}
