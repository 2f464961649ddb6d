/*
 * Plain UploadInfo value carrying the target address, the file, the form-field name for the file,
 * extra form fields and HTTP headers. It can be built from a file with CustomFields or plain maps,
 * copied from another UploadInfo, or rebuilt from a Parcel. The Parcel layout is the field name,
 * the form fields, the file as a Serializable, the headers and finally the address. Null keys are
 * written as empty strings and empty keys are dropped on reading, so an entry with a null key is
 * lost in a round trip.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单文档上传信息
 */
public class SimpleUploadInfo implements UploadInfo {


    /**
     * 上传地址
     */
    private String mUploadAddress;

    /**
     * 上传文件字段名称
     */
    private String mFieldName = Params.UPLOAD_FILE_KEY;


    /**
     * 上传文件
     */
    private File mFile;

    /**
     * 文件上传除指定字段以外的其它Form Field
     */
    private Map<String, String> mFields;

    /**
     * 上传文件携带的自定义请求头
     */
    private Map<String, String> mHeaders;


    /**
     * Reads in the same order writeToParcel writes. An entry whose key is null or empty is
     * consumed but skipped, so the map can end up smaller than the count read.
     */
    protected SimpleUploadInfo(Parcel in) {
        this.mFieldName = in.readString();
        int fieldslen = in.readInt();
        mFields = new HashMap<>(fieldslen);
        for (int i = 0; i < fieldslen; i++) {
            String key = in.readString();
            String value = in.readString();
            if (!TextUtils.isEmpty(key)) {
                mFields.put(key, value);
            }
        }
        this.mFile = (File) in.readSerializable();
        int hdslen = in.readInt();
        mHeaders = new HashMap<>(hdslen);
        for (int i = 0; i < hdslen; i++) {
            String headerName = in.readString();
            String headerValue = in.readString();
            if (!TextUtils.isEmpty(headerName)) {
                mHeaders.put(headerName, headerValue);
            }
        }
        this.mUploadAddress = in.readString();
    }

    /**
     * Shares the source's header and field maps by reference. The file-field name is not taken
     * from the source, so it stays at Params.UPLOAD_FILE_KEY. A null source leaves the file, the
     * address and both maps null, and writeToParcel then writes the null maps as empty.
     */
    public SimpleUploadInfo(UploadInfo uploadInfo) {

        if (uploadInfo != null) {
            this.mFile = uploadInfo.getFile();
            this.mUploadAddress = uploadInfo.getUploadAddress();
            this.mHeaders = uploadInfo.getHttpHeaders();
            this.mFields = uploadInfo.getFormFields();
        }

    }

    /**
     * 构造一个上传信息
     *
     * @param file       上传文件
     * @param uploadAddr 上传地址
     * @param headers    上传指定请求头
     * @param fields     上传表单其它字段（不包括上传文件字段）
     */
    public SimpleUploadInfo(File file,
                            String uploadAddr,
                            CustomFields headers,
                            CustomFields fields) {

        mFile = file;
        mUploadAddress = uploadAddr;
        // Null CustomFields become empty maps. Otherwise each is converted with toQueryParams.
        mHeaders = headers != null ? headers.toQueryParams() : new HashMap<String, String>();
        mFields = fields != null ? fields.toQueryParams() : new HashMap<String, String>();

    }

    public SimpleUploadInfo(File file,
                            String uploadAddr,
                            Map<String, String> headers,
                            Map<String, String> fields) {

        // Stores the maps by reference and keeps them null if passed null. Getters may then return
        // null, although writeToParcel still writes such maps as empty.
        mFile = file;
        mUploadAddress = uploadAddr;
        mHeaders = headers;
        mFields = fields;

    }

    /**
     * 上传地址
     *
     * @return
     */
    @Override
    public String getUploadAddress() {
        return mUploadAddress;
    }


    /**
     * 获取上传文件字段名称
     *
     * @return
     */
    @Override
    public String getFileUploadFieldName() {
        return mFieldName;
    }


    /**
     * 上传文档
     *
     * @return
     */
    @Override
    public File getFile() {
        return mFile;
    }

    /**
     * Returns a new empty map on every call, so no extra attachments are reported.
     */
    @Override
    public Map<String, File> getFiles() {
        return new HashMap<>();
    }

    /**
     * 上传文档附带上传表单信息
     *
     * @return
     */
    @Override
    public Map<String, String> getFormFields() {
        return mFields;
    }

    /**
     * 上传文档附带上传请求头信息
     *
     * @return
     */
    @Override
    public Map<String, String> getHttpHeaders() {
        return mHeaders;
    }


    /**
     * 是否处理对上传地址的编码
     *
     * @return
     */
    @Override
    public boolean encodeURIComponent() {
        // Always false for this class, whatever the address.
        return false;
    }


    /**
     * Always true for this class.
     */
    @Override
    public boolean isIntercepted() {
        return true;
    }


    /**
     * With getFiles as written here the size is 0, so this returns false.
     */
    @Override
    public boolean isMultipleAttachments() {

        return getFiles().size() > 1;

    }


    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * For example, fields {null="x", "a"="b"} are written as count 2 with keys "" and "a". Reading
     * back consumes both pairs but keeps only {"a"="b"}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFieldName);

        // Null mFields or mHeaders are written as empty maps.
        Map<String, String> fields = mFields != null ? mFields : new HashMap<String, String>();
        dest.writeInt(fields.size());
        for (Map.Entry<String, String> entr : fields.entrySet()) {
            dest.writeString(safeParcelKey(entr.getKey()));
            dest.writeString(entr.getValue());
        }


        // The File goes through Java serialization, which is why the Parcel constructor casts
        // readSerializable back to File. A null file is written and read back as null.
        dest.writeSerializable(mFile);
        Map<String, String> headers = mHeaders != null ? mHeaders : new HashMap<String, String>();
        dest.writeInt(headers.size());
        for (Map.Entry<String, String> entryItem : headers.entrySet()) {
            dest.writeString(safeParcelKey(entryItem.getKey()));
            dest.writeString(entryItem.getValue());
        }
        dest.writeString(mUploadAddress);
    }

    private String safeParcelKey(String key) {
        return key == null ? "" : key;
    }


    public static final Parcelable.Creator<SimpleUploadInfo> CREATOR = new Parcelable.Creator<SimpleUploadInfo>() {
        @Override
        public SimpleUploadInfo createFromParcel(Parcel in) {
            return new SimpleUploadInfo(in);
        }

        @Override
        public SimpleUploadInfo[] newArray(int size) {
            return new SimpleUploadInfo[size];
        }
    };



}
