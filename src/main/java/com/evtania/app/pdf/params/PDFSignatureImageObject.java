/*
 * Holds a signature image's metadata and bytes, and decodes those bytes into a Bitmap on a
 * background AsyncTask. Setting bytes, reading the decoded image and restoring from a byte array
 * each call tryDecoded. tryDecoded starts an ImgDecodingTask unless one is already running or a
 * live bitmap is cached. The task's onPostExecute hands the result to postOnImageDecoded, which
 * stores it and notifies the registered DecodeCallback. Raw bytes are decoded using the object's
 * width, height, bits per component and color space, and an optional gray mask supplies alpha.
 */
package com.evtania.app.pdf.params;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.AsyncTask;

import com.evtania.app.base.model.ByteSource;
import com.evtania.app.base.model.DataEntity;
import com.evtania.app.docsign.params.NativeSignatureEntry;
import com.evtania.app.support.RhLogger;
import com.evtania.app.utils.BitmapUtils;
import com.evtania.app.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PDFSignatureImageObject implements DataEntity, ByteSource {

    static class ImgDecodingTask extends AsyncTask<byte[], Void, Bitmap> {

        private final PDFSignatureImageObject mObject;
        private final boolean mDecodeRawBytes;

        ImgDecodingTask(PDFSignatureImageObject obj, boolean decodeRawBytes) {
            mObject = obj;
            mDecodeRawBytes = decodeRawBytes;
        }

        @Override
        protected Bitmap doInBackground(byte[]... params) {
            // Callers pass exactly two arrays, image bytes then mask bytes (the mask may be null);
            // any other count yields a null bitmap, which is still delivered through
            // onPostExecute.
            if (mObject == null || params.length != 2) {
                return null;
            }

            byte[] streamBytes = params[0];
            byte[] maskBytes = params[1];
            if (streamBytes == null || streamBytes.length <= 0) {
                return null;
            }

            Bitmap decoded;
            Bitmap maskDecoded = null;

            if (mDecodeRawBytes) {
                // 解析Document流中的原始字节流
                int width = (int) mObject.getWidth();
                int height = (int) mObject.getHeight();
                int depth = mObject.getBitsPerComponent();
                String colorSpace = mObject.getColorSpace();
                // Only 8-bit components are decoded; any other depth logs and produces a null
                // bitmap.
                if (mObject.getBitsPerComponent() != 8) {
                    RhLogger.e("Decode none-8-bit image stream not supported yet!");
                    return null;
                }

                try {
                    decoded = BitmapUtils.decode(
                            PDFImageRGBGDecoder.decodeRGBGImage(streamBytes, width, height, depth, colorSpace)
                    );
                } catch (IOException e) {
                    return null;
                }

                // A failed mask decode is swallowed, leaving maskDecoded null, so the image takes
                // the white-background-removal path instead of the mask path.
                if (maskBytes != null && maskBytes.length > 0) {
                    try {
                        maskDecoded = BitmapUtils.decode(
                                PDFImageRGBGDecoder.decodeRGBGImage(maskBytes, width, height, 8, "DeviceGray")
                        );
                    } catch (IOException ignore) {
                    }
                }
            } else {
                // Encoded (non-raw) bytes never get a mask and go straight to BitmapUtils.decode.
                decoded = BitmapUtils.decode(streamBytes);
            }

            // A successful mask replaces white-background removal; without one,
            // removeWhiteBackground receives decoded, which may be null here.
            if (decoded != null && maskDecoded != null) {
                return applyMask(decoded, maskDecoded);
            }

            return BitmapUtils.removeWhiteBackground(decoded);
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            // Results of a cancelled task are dropped, so they never overwrite the stored bitmap
            // or reach the callback.
            if (mObject != null && !isCancelled()) {
                mObject.postOnImageDecoded(bmp);
            }
        }

        /**
         * Brings both bitmaps to one size, then builds an ARGB_8888 bitmap whose alpha comes from
         * the mask's red channel and whose RGB comes from the source.
         */
        private Bitmap applyMask(Bitmap bmp, Bitmap mask) {
            if (mask == null) {
                return bmp;
            }

            int w = bmp.getWidth();
            int h = bmp.getHeight();
            // If the mask is smaller in either dimension it is scaled to the image; for example,
            // an 80x60 mask over a 100x50 image becomes 100x50. Otherwise, if the mask is larger,
            // the image is scaled up to the mask.
            if (mask.getWidth() < w || mask.getHeight() < h) {
                mask = Bitmap.createScaledBitmap(mask, w, h, true);
            } else if (mask.getWidth() > w || mask.getHeight() > h) {
                w = mask.getWidth();
                h = mask.getHeight();
                bmp = Bitmap.createScaledBitmap(bmp, w, h, true);
            }

            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Bitmap sameSize = mask;
            if (mask.getWidth() != w || mask.getHeight() != h) {
                sameSize = Bitmap.createScaledBitmap(mask, w, h, true);
            }

            int[] srcPixels = new int[w*h];
            bmp.getPixels(srcPixels, 0, w, 0, 0, w, h);
            int[] mskPixels = new int[w*h];
            sameSize.getPixels(mskPixels, 0, w, 0, 0, w, h);

            // The output reuses mskPixels. For example, mask pixel 0xFF808080 over source pixel
            // 0xFF102030 gives 0x80102030.
            for (int i=0; i<mskPixels.length; i++) {
                int color = srcPixels[i];
                int mskColor = mskPixels[i];
                int newColor = Color.argb(Color.red(mskColor), Color.red(color), Color.green(color), Color.blue(color));
                mskPixels[i] = newColor;
            }

            result.setPixels(mskPixels, 0, w, 0, 0, w, h);
            return result;
        }
    }


    /**
     * DecodeCallback that also stores a page number and signature id, both fixed at construction;
     * subclasses still implement onImageDecoded.
     */
    public static abstract class SignatureImageDecodeCallback implements DecodeCallback {

        private final int page;
        private final String signatureId;

        protected SignatureImageDecodeCallback(int page, String signatureId) {
            this.page = page;
            this.signatureId = signatureId;
        }

        public int getPage() {
            return page;
        }

        public String getSignatureId() {
            return signatureId;
        }
    }

    private String mExtension;
    private String mImageName;
    private double mWidth;
    private double mHeight;
    private byte[] mImageBytes;
    private Bitmap mImageDecoded;
    private NativeSignatureEntry mSignatureEntry;
    private int mBitsPerComponent;
    private String mColorSpace;
    /**
     * True when mImageBytes is an uncompressed stream that needs width, height, depth and color
     * space to decode; false when it is encoded image data for BitmapUtils.decode.
     */
    private boolean mRawImageBytes;
    private byte[] mMaskImageBytes;
    public interface DecodeCallback {
        void onImageDecoded(Bitmap bmp);
    }
    private ImgDecodingTask mDecodeTask;
    private DecodeCallback mDecodeCallback;
    /**
     * True from the start of a task until postOnImageDecoded or setImageBytes clears it; while it
     * is true, no other decode starts.
     */
    private boolean mDecoding;

    public PDFSignatureImageObject() {

    }

    public PDFSignatureImageObject(NativeSignatureEntry sig, double width, double height) {
        mSignatureEntry = sig;
        mWidth = width;
        mHeight = height;
    }

    /**
     * Throws NullPointerException when no signature entry was given, as with the no-arg
     * constructor.
     */
    public RectF getBounds() {
        return mSignatureEntry.getBounds();
    }

    public NativeSignatureEntry getSignatureEntry() {
        return mSignatureEntry;
    }

    public void setSignatureEntry(NativeSignatureEntry signatureEntry) {
        mSignatureEntry = signatureEntry;
    }

    public String getExtension() {
        return mExtension;
    }

    public void setExtension(String extension) {
        mExtension = extension;
    }

    public double getWidth() {
        return mWidth;
    }

    public double getHeight() {
        return mHeight;
    }

    /**
     * Clears the decoding flag and the cached bitmap so that tryDecoded cancels any in-flight task
     * and starts decoding the new bytes at once.
     */
    public void setImageBytes(byte[] imgData, byte[] maskData, boolean isRaw) {
        mRawImageBytes = isRaw;
        mImageBytes = imgData;
        mMaskImageBytes = maskData;
        mDecoding = false;
        mImageDecoded = null;
        tryDecoded(mRawImageBytes);
    }

    /**
     * Returns null until the async decode finishes. The call also starts a decode if none is
     * running and no live bitmap is cached, so the bitmap arrives later through the
     * DecodeCallback.
     */
    public Bitmap getImageDecoded() {
        tryDecoded(mRawImageBytes);
        return mImageDecoded;
    }

    public String getImageName() {
        return mImageName;
    }

    public void setImageName(String imageName) {
        mImageName = imageName;
    }

    public int getBitsPerComponent() {
        return mBitsPerComponent;
    }

    public void setBitsPerComponent(int bitsPerComponent) {
        mBitsPerComponent = bitsPerComponent;
    }

    public String getColorSpace() {
        return mColorSpace;
    }

    public void setColorSpace(String colorSpace) {
        mColorSpace = colorSpace;
    }

    /**
     * A later getImageDecoded call decodes null image bytes, which yields a null bitmap.
     */
    public void recycle() {
        mImageName = null;
        mExtension = null;
        mImageBytes = null;
        if (mImageDecoded != null && !mImageDecoded.isRecycled()) {
            mImageDecoded.recycle();
            mImageDecoded = null;
        }
    }


    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("imageName", mImageName);
            json.put("extension", mExtension);

            // Goes through getImageDecoded, so an early call usually omits imageDecoded and only
            // starts the decode.
            Bitmap bmp = getImageDecoded();
            if (bmp != null) {
                String base64 = BitmapUtils.encodeToBase64(bmp);
                json.put("imageDecoded", base64);
            }
        } catch (JSONException e) {
            // ignore;
        }

        return json;
    }

    /**
     * Only one decode runs at a time, and none starts while a live bitmap exists. mDecoding is
     * reset when a task posts its result or when new image bytes are set.
     */
    private void tryDecoded(boolean isRawBytes) {
        if (mDecoding)
            return;

        if (mImageDecoded != null && !mImageDecoded.isRecycled()) {
            return;
        }

        // Cancelling with interrupt lets setImageBytes replace an older decode that is still
        // running.
        if (mDecodeTask != null) {
            mDecodeTask.cancel(true);
        }

        // The flag is set before execute, and the result arrives later on the main thread, so
        // calls made in between return early.
        mDecoding = true;
        mDecodeTask = new ImgDecodingTask(this, isRawBytes);
        mDecodeTask.execute(mImageBytes, mMaskImageBytes);
    }

    /**
     * A null bitmap is stored as well; because it is null, the next getImageDecoded starts another
     * decode.
     */
    private void postOnImageDecoded(Bitmap bmp) {
        mDecoding = false;
        mImageDecoded = bmp;
        mDecodeTask = null;
        if (mDecodeCallback != null) {
            mDecodeCallback.onImageDecoded(bmp);
        }
    }

    public void setDecodeCallback(DecodeCallback callback) {
        mDecodeCallback = callback;
    }

    /**
     * The field order here must match fromByteArray exactly: three strings, an int, two byte
     * arrays, a boolean and two doubles. The signature entry and the decoded bitmap are not
     * written.
     */
    @Override
    public byte[] toByteArray() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            IOUtils.writeUTF(dos, mExtension);
            IOUtils.writeUTF(dos, mImageName);
            IOUtils.writeUTF(dos, mColorSpace);
            dos.writeInt(mBitsPerComponent);
            IOUtils.writeBytes(dos, mImageBytes);
            IOUtils.writeBytes(dos, mMaskImageBytes);
            dos.writeBoolean(mRawImageBytes);
            dos.writeDouble(mWidth);
            dos.writeDouble(mHeight);
        } catch (IOException e) {
            // A write failure returns null rather than partial data.
            return null;
        }
        return bos.toByteArray();
    }

    @Override
    public void fromByteArray(byte[] data) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bis);
        try {
            mExtension = dis.readUTF();
            mImageName = dis.readUTF();
            mColorSpace = dis.readUTF();
            mBitsPerComponent = dis.readInt();
            mImageBytes = IOUtils.readBytes(dis);
            mMaskImageBytes = IOUtils.readBytes(dis);
            mRawImageBytes = dis.readBoolean();
            mWidth = dis.readDouble();
            mHeight = dis.readDouble();
            // Decoding starts only after every field is read; an IOException partway through keeps
            // the fields already read and starts no decode.
            tryDecoded(mRawImageBytes);
        } catch (IOException ignored) {

        }
    }
}
