/*
 * Holds the content and look of a digital sticky note: its text, size, color and timestamp, flags
 * for drawing a border and the timestamp, and a rendered appearance bitmap. It can be turned into
 * JSON, into a parcel, or into a versioned binary record that read parses back. The binary and
 * parcel forms each need writer and reader to use the same field order.
 */
package com.evtania.app.pdf.params;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.base.model.DataEntity;
import com.evtania.app.support.RhLogger;
import com.evtania.app.utils.BitmapUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子便签文本
 */
public class PDFDigitalNoteText implements DataEntity, Parcelable {

    /**
     * Format version, written first in the binary record; read accepts only 1.
     */
    private int version = 1;
    private String text;
    private float textSize;
    private int textColor;

    private String timestamp;

    private boolean drawnBorder;
    private boolean drawnTimestamp;
    private Bitmap appearance;

    public static final Parcelable.Creator<PDFDigitalNoteText> CREATOR = new Parcelable.Creator<PDFDigitalNoteText>() {
        @Override
        public PDFDigitalNoteText createFromParcel(Parcel source) {
            return new PDFDigitalNoteText(source);
        }

        @Override
        public PDFDigitalNoteText[] newArray(int size) {
            return new PDFDigitalNoteText[size];
        }
    };

    public PDFDigitalNoteText() {
    }

    protected PDFDigitalNoteText(Parcel in) {
        version = in.readInt();
        text = in.readString();
        textSize = in.readFloat();
        textColor = in.readInt();
        timestamp = in.readString();
        drawnBorder = in.readByte() != 0;
        drawnTimestamp = in.readByte() != 0;
        appearance = in.readParcelable(Bitmap.class.getClassLoader());
    }

    /**
     * Fields are put one by one inside a single try, so a JSONException, for example from a NaN
     * textSize, stops the filling and returns only the keys put so far. Putting a null value
     * removes the key, so a null text, or a missing or recycled bitmap, leaves that key out.
     */
    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("version", version);
            object.put("text", text);
            object.put("textSize", textSize);
            object.put("textColor", textColor);
            object.put("timestamp", timestamp);
            object.put("drawnBorder", drawnBorder);
            object.put("drawnTimestamp", drawnTimestamp);
            String appearanceBase64 = null;
            if (appearance != null && !appearance.isRecycled()) {
                appearanceBase64 = BitmapUtils.encodeToBase64(appearance);
            }
            object.put("appearance", appearanceBase64);
        } catch (JSONException ignored) {
        }

        return object;
    }

    /**
     * Layout: int version, UTF text, float size, int color, UTF timestamp, two booleans, an int
     * length, then that many bitmap bytes. text and timestamp must be non-null, since writeUTF
     * throws on null, and each must encode to at most 65535 bytes.
     */
    public byte[] toByteArray() throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(output);
        dataOutputStream.writeInt(version);
        dataOutputStream.writeUTF(text);
        dataOutputStream.writeFloat(textSize);
        dataOutputStream.writeInt(textColor);
        dataOutputStream.writeUTF(timestamp);
        dataOutputStream.writeBoolean(drawnBorder);
        dataOutputStream.writeBoolean(drawnTimestamp);
        byte[] appearanceBytes;
        if (appearance != null && !appearance.isRecycled()
                && (appearanceBytes = BitmapUtils.toByteArray(appearance)) != null && appearanceBytes.length > 0) {
            dataOutputStream.writeInt(appearanceBytes.length);
            dataOutputStream.write(appearanceBytes);
        } else {
            // A length of 0 marks that there is no appearance, and read checks for this before
            // reading any bytes.
            dataOutputStream.writeInt(0);
        }
        dataOutputStream.flush();
        return output.toByteArray();
    }

    @Override
    public void recycle() {

    }

    /**
     * Overwrites the fields from a record in the toByteArray layout. For any version other than 1
     * it logs an error and leaves the other fields as they were. The appearance is decoded only
     * when a single read returns exactly the stored length; otherwise the previous bitmap stays.
     */
    public void read(byte[] data) throws IOException {
        ByteArrayInputStream input = new ByteArrayInputStream(data);
        DataInputStream dataInputStream = new DataInputStream(input);
        version = dataInputStream.readInt();
        if (1 == version) {
            text = dataInputStream.readUTF();
            textSize = dataInputStream.readFloat();
            textColor = dataInputStream.readInt();
            timestamp = dataInputStream.readUTF();
            drawnBorder = dataInputStream.readBoolean();
            drawnTimestamp = dataInputStream.readBoolean();
            int contentLength = dataInputStream.readInt();
            if (contentLength > 0) {
                byte[] appearanceBytes = new byte[contentLength];
                int pos = dataInputStream.read(appearanceBytes);
                if (pos == contentLength) {
                    appearance = BitmapUtils.decode(appearanceBytes);
                }
            }
        } else {
            RhLogger.e("Invalid digital note data: version " + version + " is not supported!");
        }
        dataInputStream.close();
        input.close();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isDrawnBorder() {
        return drawnBorder;
    }

    public void setDrawnBorder(boolean drawnBorder) {
        this.drawnBorder = drawnBorder;
    }

    public boolean isDrawnTimestamp() {
        return drawnTimestamp;
    }

    public void setDrawnTimestamp(boolean drawnTimestamp) {
        this.drawnTimestamp = drawnTimestamp;
    }

    public Bitmap getAppearance() {
        return appearance;
    }

    public void setAppearance(Bitmap appearance) {
        this.appearance = appearance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order the Parcel constructor reads in; each of the two flags is stored as one byte.
        dest.writeInt(this.version);
        dest.writeString(this.text);
        dest.writeFloat(this.textSize);
        dest.writeInt(this.textColor);
        dest.writeString(this.timestamp);
        dest.writeByte(this.drawnBorder ? (byte) 1 : (byte) 0);
        dest.writeByte(this.drawnTimestamp ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.appearance, flags);
    }
}
