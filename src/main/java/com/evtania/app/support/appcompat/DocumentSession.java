/*
 * Record of one opened document: an id, file id, name, local path, serialised parameters, data
 * type and file type as enum names, server path, upload URL and three date strings. createFrom
 * fills the document fields from a Params object. It stores enums by name() and the whole Params
 * as its encodeToString text. getRawFileType and getFileType turn the stored name back into a
 * Params.RawFileType. writeToParcel and the Parcel constructor share one fixed order of all twelve
 * fields. The dates are set only through setters or a parcel.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.support.Params;

public class DocumentSession implements Parcelable {

    private int id;
    private String fileId;
    private String fileName;
    private String filePath;
    private String fileParams;

    /**
     * Holds a Params.DataType constant name, as written by createFrom.
     */
    private String dataType;

    /**
     * Holds a Params.RawFileType constant name. A null value is read back as UNKNOWN.
     */
    private String fileType;

    private String serverPath;
    private String uploadUrl;

    /**
     * Kept as a plain string. No date format is parsed or enforced in this class.
     */
    private String createDate;

    private String lastModifiedDate;
    private String lastAccessDate;

    public DocumentSession() {

    }

    /**
     * Passes id 0 to the full constructor. The three dates stay null.
     */
    public DocumentSession(String fileId,
                    String fileName,
                    String fileType,
                    String dataType,
                    String filePath,
                    String fileParams,
                    String serverPath,
                    String uploadUrl
    ) {
        this(0, fileId, fileName, fileType, dataType, filePath, fileParams, serverPath, uploadUrl);
    }

    public DocumentSession(int id,
                    String fileId,
                    String fileName,
                    String fileType,
                    String dataType,
                    String filePath,
                    String fileParams,
                    String serverPath,
                    String uploadUrl
    ) {
        this.id = id;
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileType = fileType;
        this.dataType = dataType;
        this.filePath = filePath;
        this.fileParams = fileParams;
        this.serverPath = serverPath;
        this.uploadUrl = uploadUrl;
    }

    /**
     * The order must match writeToParcel exactly. It differs from the constructor's argument order
     * (dataType comes before fileType here), so the two must not be mixed up.
     */
    protected DocumentSession(Parcel in) {
        id = in.readInt();
        fileId = in.readString();
        fileName = in.readString();
        filePath = in.readString();
        fileParams = in.readString();
        dataType = in.readString();
        fileType = in.readString();
        serverPath = in.readString();
        uploadUrl = in.readString();
        createDate = in.readString();
        lastModifiedDate = in.readString();
        lastAccessDate = in.readString();
    }

    public static final Creator<DocumentSession> CREATOR = new Creator<DocumentSession>() {
        @Override
        public DocumentSession createFromParcel(Parcel in) {
            return new DocumentSession(in);
        }

        @Override
        public DocumentSession[] newArray(int size) {
            return new DocumentSession[size];
        }
    };

    /**
     * Rejects null with IllegalArgumentException. It leaves id and the three dates untouched, so
     * calling it on an existing session refreshes the document fields but keeps the record's
     * identity and timestamps. If getRawFileType or getDataType returns null, the name() call
     * throws a NullPointerException.
     */
    public void createFrom(Params params) {
        if (params == null) {
            throw new IllegalArgumentException("Params is null!");
        }

        this.fileId = params.getDocumentId();
        this.fileName = params.getDocumentTitle();
        this.fileType = params.getRawFileType().name();
        this.dataType = params.getDataType().name();
        this.filePath = params.getDocumentLocalAddress();
        this.fileParams = params.encodeToString();
        this.serverPath = params.getDocumentRemoteAddress();
        this.uploadUrl = params.getDocumentUploadAddress();
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileParams() {
        return fileParams;
    }

    public void setFileParams(String fileParams) {
        this.fileParams = fileParams;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Returns the normalised enum name rather than the raw field. A stored null comes back as
     * "UNKNOWN". A string that names no constant makes valueOf throw IllegalArgumentException.
     */
    public String getFileType() {
        return rawFileType().name();
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLastAccessDate() {
        return lastAccessDate;
    }

    public void setLastAccessDate(String lastAccessDate) {
        this.lastAccessDate = lastAccessDate;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    /**
     * Enum.valueOf is case-sensitive and needs the exact constant name. Anything else throws
     * IllegalArgumentException instead of returning UNKNOWN.
     */
    public Params.RawFileType getRawFileType() {
        if (this.fileType == null) {
            return Params.RawFileType.UNKNOWN;
        } else {
            return Params.RawFileType.valueOf(this.fileType);
        }
    }

    public String getServerPath() {
        return serverPath;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must stay in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(fileId);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeString(fileParams);
        dest.writeString(dataType);
        dest.writeString(fileType);
        dest.writeString(serverPath);
        dest.writeString(uploadUrl);
        dest.writeString(createDate);
        dest.writeString(lastModifiedDate);
        dest.writeString(lastAccessDate);
    }

    private Params.RawFileType rawFileType() {
        if (this.fileType == null) {
            return Params.RawFileType.UNKNOWN;
        } else {
            return Params.RawFileType.valueOf(this.fileType);
        }
    }
}
