/*
 * Holds the options for opening, marking up and uploading one document, together with the nested
 * enums that classify where the document comes from, its file type, Office format, caller channel,
 * data form and language. An instance is built with defaults by a constructor and then changed
 * through setters. It travels between components as a Parcel, or as a Base64 string through
 * encodeToString and decode. writeToParcel and the Parcel constructor must read and write the same
 * fields in the same order. The static warning text and upload field name are shared by every
 * instance.
 */
package com.evtania.app.support;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.base.model.PermissionRequirement;
import com.evtania.app.support.appcompat.Attachment;
import com.evtania.app.support.appcompat.BookmarkReplacement;
import com.evtania.app.support.appcompat.ResponseType;
import com.evtania.app.utils.Base64;
import com.evtania.app.utils.ParcelableUtil;
import com.evtania.app.utils.RandomStringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
public final class Params implements Parcelable {

	/**
	 * 打开文档时，使用以下字符串
	 */
	public static final String OPEN_IN_EDITOR = "EditMode";
	/**
	 * OPEN_IN_READ and OPEN_IN_READONLY hold the same string, so a view mode compared with equals
	 * cannot tell them apart.
	 */
	public static final String OPEN_IN_READ = "ReadOnly";
	public static final String OPEN_IN_HAND_SIGNATURE = "EditMode2";

	/**
	 * The no-argument constructor sets viewMode to this value.
	 */
	public static final String OPEN_IN_NORMAL = "Normal";
	public static final String OPEN_IN_READONLY = "ReadOnly";

	public static final String CONFIDENTIAL_FILE_STORE = "内存数据(in-memory byte[])";

	/**
	 * 上传字段名
	 */
	public static String UPLOAD_FILE_KEY = "fileUpload";
	/**
	 * 涉密文件操作警告信息
	 */
	public static String[] CONFIDENTIAL_FILE_WARNINGS = new String[] { "正在打开的文档属于机密文档!" };

	/**
	 * Copies the caller's array into a new one, so later edits to the caller's array do not reach
	 * the shared static field. A null or empty argument leaves the previous warnings in place.
	 */
	public static void setConfidentialFileWarnings(String[] warnings) {
		if (null != warnings && warnings.length > 0) {
			CONFIDENTIAL_FILE_WARNINGS = new String[warnings.length];
			System.arraycopy(warnings, 0, CONFIDENTIAL_FILE_WARNINGS, 0, warnings.length);
		}
	}

	/**
	 * mID is a separate number from the ordinal: UNKNOWN has mID -1 but ordinal 0, and LOCAL has
	 * mID 0 but ordinal 1. writeToParcel stores ordinals, so those values must not be passed to
	 * createFromId.
	 */
	public static enum SourceType {
		UNKNOWN(-1), LOCAL(0), REMOTE(1), NEW(2), MEMORY(3);

		/**
		 * Only ids 0, 1 and 2 map to a constant. The ids of UNKNOWN (-1) and MEMORY (3), and any
		 * other number, throw IllegalArgumentException.
		 */
		public static SourceType createFromId(int id) {
			switch (id) {
			case 0:
				return LOCAL;
			case 1:
				return REMOTE;
			case 2:
				return NEW;
			}
			throw new IllegalArgumentException("invalid Source Type id:" + id);
		}

		int mID;

		SourceType(int i) {
			mID = i;
		}

		/**
		 * Every branch returns name(), so the result matches the enum default; for example REMOTE
		 * gives "REMOTE".
		 */
		@Override
		public String toString() {
			switch (this) {
			case UNKNOWN:
				return name();
			case LOCAL:
				return name();
			case REMOTE:
				return name();
			case NEW:
				return name();
			default:
				break;
			}
			return name();
		}

		/**
		 * UNKNOWN and MEMORY give an empty string, and the other three give a Chinese label.
		 * Because this switches on an enum, a null type throws NullPointerException.
		 */
		public static String describe(SourceType type) {
			switch (type) {
			case UNKNOWN:
				return "";
			case LOCAL:
				return "本地文档";
			case REMOTE:
				return "远程文档";
			case NEW:
				return "新建文档";
			case MEMORY:
			default:
				return "";
			}
		}

		/**
		 * The comparison is exact and case-sensitive: "local" gives false, as do NEW, UNKNOWN and
		 * MEMORY. str must be non-null.
		 */
		public static boolean valid(String str) {
			return str.equals("LOCAL") || str.equals("REMOTE");
		}

		/**
		 * The name is trimmed and upper-cased first, so " remote " gives REMOTE. A null or blank
		 * name gives UNKNOWN. Any other text, including "MEMORY" or "UNKNOWN", falls through to
		 * LOCAL, so this method never returns MEMORY.
		 */
		public static SourceType fromName(String name) {
			if (null == name || name.trim().equals(""))
				return UNKNOWN;

			if (name.trim().toUpperCase().equals("NEW"))
				return NEW;
			else if (name.trim().toUpperCase().equals("REMOTE"))
				return REMOTE;
			else
				return LOCAL;
		}
	}

	/**
	 * Each constant's type value equals its position in the declaration, from 0 to 3.
	 */
	public static enum DocType {
		MSO(0), PDF(1), IMAGE(2), OTHER(3);

		private int type;

		DocType(int t) {
			type = t;
		}

		public int getType() {
			return type;
		}
	}

	/**
	 * 图片文档的文件类型
	 */
	public static enum ImageFileType {
		/**
		 * JFIF and JFIF_TBNL share the suffix ".jfif" and the MIME type image/jpeg. Lookups by
		 * suffix can therefore return only JFIF.
		 */
		PNG(".png", "image/png"), JPG(".jpg", "image/jpeg"), BMP(".bmp", "application/x-bmp"), TIFF(".tiff",
				"image/tiff"), JFIF(".jfif", "image/jpeg"), JFIF_TBNL(".jfif", "image/jpeg");

		/**
		 * Matches are exact and case-sensitive. image/jpeg gives JPG, never JFIF. Three BMP
		 * spellings all give BMP. Any other MIME type gives null, and a null mimeType throws.
		 */
		public static ImageFileType fromMimeType(String mimeType) {
			if (mimeType.equals("image/png"))
				return PNG;
			else if (mimeType.equals("image/jpeg"))
				return JPG;
			else if (mimeType.equals("image/x-ms-bmp") || mimeType.equals("image/x-bmp") || mimeType.equals("image/bmp"))
				return BMP;
			else if (mimeType.equals("image/tiff"))
				return TIFF;
			return null;
		}

		/**
		 * The suffix must include the dot and match case: ".jpeg" and ".PNG" both give null.
		 * ".jfif" gives JFIF.
		 */
		public static ImageFileType fromType(String type) {
			if (type.equals(".png"))
				return PNG;
			else if (type.equals(".jpg"))
				return JPG;
			else if (type.equals(".bmp"))
				return BMP;
			else if (type.equals(".tiff"))
				return TIFF;
			else if (type.equals(".jfif"))
				return JFIF;
			return null;
		}

		private final String mimeType;
		private final String type;

		ImageFileType(String t, String mime) {
			type = t;
			mimeType = mime;
		}

		public String getMimeType() {
			return mimeType;
		}

		public String getType() {
			return type;
		}

		/**
		 * Maps by suffix. JFIF and JFIF_TBNL have no RawFileType entry, so they give UNKNOWN.
		 */
		public RawFileType toRawFileType() {
			if (type.equals(".png"))
				return RawFileType.PNG;
			else if (type.equals(".jpg"))
				return RawFileType.JPG;
			else if (type.equals(".bmp"))
				return RawFileType.BMP;
			else if (type.equals(".tiff"))
				return RawFileType.TIFF;
			return RawFileType.UNKNOWN;
		}
	}

	public static enum ImageFormat {
		JPEG, PNG, BMP24, BMP24GRAY, BMP8GRAY, BMP1
	}

	@Deprecated
	public static enum OfficeFileType {
		UNKNOWN
	}

	/**
	 * 文档类型
	 */
	public static enum RawFileType {
		/**
		 * Each constant pairs a dotted suffix with a display name. FOLDER is the only one with a
		 * null suffix, and the boolean checks below guard against that null.
		 */
		UNKNOWN(".tmp", "临时文件"), TXT(".txt", "Text 文本文档"), WORD(".doc", "微软 Office 文档"), EXCEL(".xls",
				"微软电子表格文档"), POWER_POINT(".ppt", "微软演示文档"), WORD_X(".docx", "微软 Office 文档"), EXCEL_X(".xlsx",
						"微软电子表格文档"), POWER_POINT_X(".pptx", "微软演示文档"), PDF(".pdf", "PDF 便携式文档"), OFD(".ofd", "板式文档"), PNG(
								".png", "PNG 图像文档"), JPG(".jpg", "JPEG 图像文档"), JPEG(".jpeg", "JPEG 图像文档"), BMP(".bmp",
										"BMP 图像文档"), TIFF(".tiff", "TIFF 图像文档"), TIF(".tif", "TIFF 图像文档"), APK(".apk",
												"Android 应用"), ZIP(".zip", "压缩文档"), RAR(".rar", "压缩文档"), PFX(".pfx",
														"电子证书文档"), STROKES(".strokes", "用户批注文档"), FOLDER(null, "文件夹");

		/**
		 * Only null maps to FOLDER. Matching is exact, so ".PDF" or "pdf" gives UNKNOWN. PFX has a
		 * constant but no branch here, so ".pfx" also gives UNKNOWN.
		 */
		public static RawFileType fromSuffix(String suffix) {

			if (null == suffix)
				return FOLDER;
			if (suffix.equals(".txt"))
				return TXT;
			else if (suffix.equals(".doc"))
				return WORD;
			else if (suffix.equals(".docx"))
				return WORD_X;
			else if (suffix.equals(".xls"))
				return EXCEL;
			else if (suffix.equals(".xlsx"))
				return EXCEL_X;
			else if (suffix.equals(".ppt"))
				return POWER_POINT;
			else if (suffix.equals(".pptx"))
				return POWER_POINT_X;
			else if (suffix.equals(".pdf"))
				return PDF;
			else if (suffix.equals(".ofd"))
				return OFD;
			else if (suffix.equals(".apk"))
				return APK;
			else if (suffix.equals(".zip"))
				return ZIP;
			else if (suffix.equals(".rar"))
				return RAR;
			else if (suffix.equals(".png"))
				return PNG;
			else if (suffix.equals(".jpg"))
				return JPG;
			else if (suffix.equals(".jpeg"))
				return JPEG;
			else if (suffix.equals(".bmp"))
				return BMP;
			else if (suffix.equals(".tiff"))
				return TIFF;
			else if (suffix.equals(".tif"))
				return TIF;
			else if (suffix.equals(".strokes"))
				return STROKES;

			return UNKNOWN;
		}

		private String suffix;
		private String typeName;

		RawFileType(String suffix, String typeName) {
			this.suffix = suffix;
			this.typeName = typeName;
		}

		public String getSuffix() {
			return suffix;
		}

		public String getTypeName() {
			return typeName;
		}

		/**
		 * True for six image suffixes, including both spellings of JPEG and TIFF. FOLDER gives
		 * false through the null check.
		 */
		public boolean isImageFile() {
			return null != suffix && (suffix.equals(".png")|| suffix.equals(".jpg") || suffix.equals(".jpeg") || suffix.equals(".bmp")
					|| suffix.equals(".tiff") || suffix.equals(".tif")) ;
		}

		/**
		 * True for the three legacy Office suffixes and their "x" forms.
		 */
		public boolean isMSOfficeFile() {
			return null != suffix && (suffix.equals(".doc") || suffix.equals(".docx") || suffix.equals(".xls")
					|| suffix.equals(".xlsx") || suffix.equals(".ppt") || suffix.equals(".pptx"));
		}
		
		public boolean isOFDFile(){
			return null != suffix && (suffix.equals(".ofd"));
		}

		/**
		 * ".doc", ".xls" and ".ppt" give COMPATIBLE. Every other suffix, even ".pdf", gives
		 * LATEST. suffix is dereferenced here without a null check, so this must not be called on
		 * FOLDER.
		 */
		public OfficeVersion toOfficeVersion() {
			if (suffix.equals(".doc") || suffix.equals(".xls") || suffix.equals(".ppt"))
				return OfficeVersion.COMPATIBLE;
			else
				return OfficeVersion.LATEST;
		}

	}

	public static enum LaunchType {
		LOCAL, REMOTE
	}

	public static enum OfficeVersion {
		/**
		 * The second argument is the letter appended to a base suffix: empty for COMPATIBLE and
		 * "x" for LATEST.
		 */
		COMPATIBLE("Microsoft Office 2003兼容格式文档", ""), LATEST("Microsoft Office 2007及以后的版本文档", "x");

		private String description;
		private String suffix;

		OfficeVersion(String descr, String sfx) {
			description = descr;
			suffix = sfx;
		}

		/**
		 * A null or blank name gives COMPATIBLE, as does "compatible" in any case. Any other text
		 * gives LATEST.
		 */
		public static OfficeVersion fromName(String name) {
			if (null == name || name.trim().length() == 0)
				return COMPATIBLE;
			if (name.trim().toUpperCase().equals("COMPATIBLE"))
				return COMPATIBLE;
			else
				return LATEST;
		}

		public String getDescription() {
			return description;
		}

		public String getSuffix() {
			return suffix;
		}

		/**
		 * Appends this version's suffix before the lookup. For example, ".doc" with LATEST becomes
		 * ".docx" and gives WORD_X; with COMPATIBLE it stays ".doc" and gives WORD.
		 */
		public RawFileType toRawFileType(String suffix) {
			return RawFileType.fromSuffix(suffix + this.suffix);
		}
	}

	public static enum SourceChannel {
		UEX_PLUGIN, CORDOVA_PLUGIN, DOCUMENT_FLOW, IOS_WEBVIEWER_PLUGIN, ANDROID_WEBVIEWER_PLUGIN, NATIVE;

		/**
		 * The input is trimmed and upper-cased before matching constant names. Null, blank or
		 * unmatched input gives NATIVE.
		 */
		public static SourceChannel typeOf(String str) {
			if (str == null || str.trim().length() == 0)
				return SourceChannel.NATIVE;
			else {
				String key = str.trim().toUpperCase();
				if (key.equals("UEX_PLUGIN"))
					return SourceChannel.UEX_PLUGIN;
				else if (key.equals("CORDOVA_PLUGIN"))
					return SourceChannel.CORDOVA_PLUGIN;
				else if (key.equals("DOCUMENT_FLOW"))
					return SourceChannel.DOCUMENT_FLOW;
				else if (key.equals("IOS_WEBVIEWER_PLUGIN"))
					return SourceChannel.IOS_WEBVIEWER_PLUGIN;
				else if (key.equals("ANDROID_WEBVIEWER_PLUGIN"))
					return SourceChannel.ANDROID_WEBVIEWER_PLUGIN;
				return SourceChannel.NATIVE;
			}
		}
	}

	public static enum DataType {

		STREAM("文档数据流"), FILE("磁盘文件"), ENCRYPTED_STREAM("加密的文档数据流"), ENCRYPTED_FILE("加密的磁盘文件");

		/**
		 * Matching uses the constant names, not the display text held in typeName. The display
		 * text, blank input or any unmatched name all give FILE.
		 */
		public static DataType nameOf(String displayName) {
			if (null == displayName || displayName.trim().equals(""))
				return FILE;
			switch (displayName.trim().toUpperCase()) {
			case "STREAM":
				return STREAM;
			case "ENCRYPTED_STREAM":
				return ENCRYPTED_STREAM;
			case "ENCRYPTED_FILE":
				return ENCRYPTED_FILE;
			case "FILE":
			default:
				return FILE;
			}
		}

		private String typeName;

		DataType(String name) {
			typeName = name;
		}

		public String getTypeName() {
			return typeName;
		}
	}

	/**
	 * setLocale checks its own list of accepted locales and does not consult this enum.
	 */
	public static enum SupportedLocal {
		SIMPLIFIED_CHINESE(Locale.SIMPLIFIED_CHINESE), TRADITIONAL_CHINESE(Locale.TRADITIONAL_CHINESE), ENGLISH(
				Locale.ENGLISH), JAPANESE(Locale.JAPANESE);

		private Locale mLocal;

		SupportedLocal(Locale l) {
			mLocal = l;
		}

		public Locale getLocal() {
			return mLocal;
		}
	}

	/**
	 * The no-argument constructor sets both lists to empty ArrayLists. The setters store whatever
	 * list they are given, including null.
	 */
	private List<Attachment> attachments;
	private List<BookmarkReplacement> bookmarkReplacements;

	/**
	 * Null only after unparcelling a stored -1; getDataType turns null back into FILE.
	 */
	private DataType dataType;
	private String documentId;

	/**
	 * 当打开存储在本地的文档时，documentLocalAddress 指向本地文档的位置
	 */
	private String documentLocalAddress;

	/**
	 * 文档打开密码
	 */
	private String documentPassword;

	private String documentRemoteAddress;

	/**
	 * 文档标题
	 */
	private String documentTitle;

	/**
	 * 文档编辑完成后，上传到服务器时，使用的地址
	 */
	private String documentUploadAddress;

	/**
	 * Defaults to 2. Its getter and setter only log a deprecation message and still read or write
	 * the value.
	 */
	private int documentUploadFailedRetryTimes;

	private FTPUploadingConfig ftpUploadingConfig;

	/**
	 * Defaults to Color.BLACK. inkWidth below defaults to 3.5f.
	 */
	private int inkColor;

	private float inkWidth;

	/**
	 * 上传文档时是否使用原名字，默认false
	 */
	private boolean keepOriginalName;

	private OfficeVersion officeVersion;

	private RawFileType rawFileType;

	@Deprecated
	private boolean deleteFileAfterUploadComplete;

	private boolean retryOnUploadFailed;

	/**
	 * These broadcast flags are ints, all 0 by default. Their setters log a deprecation message
	 * but still store the value.
	 */
	private int sendBroadcastOnDownloadComplete;

	private int sendBroadcastOnDownloadFailed;

	private int sendBroadcastOnUploadBegins;

	private int sendBroadcastOnUploadComplete;

	private int sendBroadcastOnUploadFailed;

	private String sessionUser;

	private String sessionSignServerLogin;

	private SourceChannel sourceChannel;

	private SourceType sourceType;

	private ResponseType uploadResponseType;

	private boolean uploadToDominoServer;

	private String viewMode;

	private String watermark;

	/**
	 * No constructor sets this, so it starts as 0.
	 */
	private int watermarkColor;

	private boolean screenshotAllowed;

	/**
	 * Starts as an empty array. Filled by setRequiredAppPermissions and addRequiredAppPermission.
	 */
	private String[] requiredAppPermissions;

	/**
	 * Only values accepted by setLocale are stored here; getLocale falls back to simplified
	 * Chinese when it is null.
	 */
	private Locale mLocale;

	/**
	 * Fills every non-null default. documentId gets a fresh random 18-character alphanumeric
	 * string, so separate instances normally get different ids unless setDocumentId overrides one.
	 */
	public Params() {
		attachments = new ArrayList<Attachment>();
		bookmarkReplacements = new ArrayList<BookmarkReplacement>();
		deleteFileAfterUploadComplete = false;
		dataType = DataType.FILE;
		documentUploadFailedRetryTimes = 2;
		inkColor = Color.BLACK;
		inkWidth = 3.5f;
		officeVersion = OfficeVersion.COMPATIBLE;
		rawFileType = RawFileType.UNKNOWN;
		retryOnUploadFailed = true;
		sendBroadcastOnDownloadComplete = 0;
		sendBroadcastOnDownloadFailed = 0;
		sendBroadcastOnUploadBegins = 0;
		sendBroadcastOnUploadComplete = 0;
		sendBroadcastOnUploadFailed = 0;
		sessionUser = "示例用户";
		sessionSignServerLogin = "Anonymous";
		sourceChannel = SourceChannel.NATIVE;
		sourceType = SourceType.LOCAL;
		uploadResponseType = ResponseType.TEXT;
		uploadToDominoServer = false;
		viewMode = OPEN_IN_NORMAL;
		screenshotAllowed = true;
		requiredAppPermissions = new String[0];
		mLocale = Locale.SIMPLIFIED_CHINESE;
		this.documentId = RandomStringUtils.randomAlphanumeric(18);
	}

	/**
	 * Runs the defaults first, then replaces sourceType. A null type throws RuntimeException.
	 */
	public Params(SourceType type) {
		this();
		if (null == type)
			throw new RuntimeException("invalid Source Type: null");

		sourceType = type;
	}

	/**
	 * A null version keeps the default COMPATIBLE, but a null type throws.
	 */
	public Params(SourceType type, OfficeVersion version) {
		this();
		if (null == type)
			throw new RuntimeException("invalid Source Type: null");

		if (null != version)
			officeVersion = version;
		sourceType = type;
	}

	/**
	 * Whether an FTP config is set decides the result. With one, the address is built as the ftp
	 * scheme followed by host, a colon, the port, a slash and the folder from that config. Without
	 * one, documentUploadAddress is returned as stored, which may be null.
	 */
	public String buildUploadAddress() {
		if (isUploadToFTPServer()) {
			return "ftp://" + ftpUploadingConfig.getServerAddress() + ":" + ftpUploadingConfig.getServerPort() + "/"
					+ ftpUploadingConfig.getServerFolder();
		} else
			return documentUploadAddress;
	}

	/**
	 * Does not use or change this instance. It builds a new one from Base64 text produced by
	 * encodeToString. If decoding throws IOException, the stack trace is printed and null is
	 * returned, so callers must check for null.
	 */
	public Params decode(String base64String) {
		Params p = null;
		try {
			p = ParcelableUtil.unmarshall(Base64.decode(base64String), Params.CREATOR);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return p;
	}

	/**
	 * Marshals this object through writeToParcel and Base64-encodes the bytes. decode reverses the
	 * process.
	 */
	public String encodeToString() {
		return Base64.encodeBytes(ParcelableUtil.marshall(this));
	}

	public List<Attachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<Attachment> attachments) {
		this.attachments = attachments;
	}

	public List<BookmarkReplacement> getBookmarkReplacements() {
		return bookmarkReplacements;
	}

	public void setBookmarkReplacements(List<BookmarkReplacement> bookmarkReplacements) {
		this.bookmarkReplacements = bookmarkReplacements;
	}

	/**
	 * Repairs a null dataType left by unparcelling, so callers always get a non-null value.
	 */
	public DataType getDataType() {
		if (null == dataType)
			dataType = DataType.FILE;
		return dataType;
	}

	public void setDataType(DataType dataType) {
		// Null is stored as FILE, so this setter never leaves the field null.
		this.dataType = (null == dataType) ? DataType.FILE : dataType;
	}

	public String getDocumentId() {
		return documentId;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	public String getDocumentLocalAddress() {
		return documentLocalAddress;
	}

	public void setDocumentLocalAddress(String localAddress) {
		this.documentLocalAddress = localAddress;
	}

	public String getDocumentPassword() {
		return documentPassword;
	}

	public void setDocumentPassword(String documentPassword) {
		this.documentPassword = documentPassword;
	}

	public String getDocumentRemoteAddress() {
		return documentRemoteAddress;
	}

	public void setDocumentRemoteAddress(String address) {
		this.documentRemoteAddress = address;
	}

	public String getDocumentTitle() {
		return documentTitle;
	}

	public void setDocumentTitle(String title) {
		this.documentTitle = title;
	}

	public String getDocumentUploadAddress() {
		return documentUploadAddress;
	}

	public void setDocumentUploadAddress(String uploadAddress) {
		this.documentUploadAddress = uploadAddress;
	}

	public int getDocumentUploadFailedRetryTimes() {
    	// Only logs at debug level; the stored value is still returned.
    	deprecated("自动重传已经作为默认行为加入到SDK中。");
		return documentUploadFailedRetryTimes;
	}

	public void setDocumentUploadFailedRetryTimes(int retryTimes) {
    	deprecated("自动重传已经作为默认行为加入到SDK中。");
		this.documentUploadFailedRetryTimes = retryTimes;
	}

	public FTPUploadingConfig getFtpUploadingConfig() {
		return ftpUploadingConfig;
	}

	public void setFtpUploadingConfig(FTPUploadingConfig config) {
		this.ftpUploadingConfig = config;
	}

	public int getInkColor() {
		return inkColor;
	}

	public void setInkColor(int color) {
		this.inkColor = color;
	}

	public float getInkWidth() {
		return inkWidth;
	}

	public void setInkWidth(float width) {
		this.inkWidth = width;
	}

	public OfficeVersion getOfficeVersion() {
		return officeVersion;
	}

	public void setOfficeVersion(OfficeVersion version) {
		this.officeVersion = version;
	}

	public RawFileType getRawFileType() {
		return rawFileType;
	}

	public void setRawFileType(RawFileType type) {
		this.rawFileType = type;
	}

	public int getSendBroadcastOnDownloadComplete() {
		return sendBroadcastOnDownloadComplete;
	}

	@Deprecated
	public void setSendBroadcastOnDownloadComplete(int sendBroadcastOnDownloadComplete) {
    	deprecated("下载广播已经作为默认行为加入到SDK中。");
		this.sendBroadcastOnDownloadComplete = sendBroadcastOnDownloadComplete;
	}

	public int getSendBroadcastOnDownloadFailed() {
		return sendBroadcastOnDownloadFailed;
	}

	@Deprecated
	public void setSendBroadcastOnDownloadFailed(int sendBroadcastOnDownloadFailed) {
    	deprecated("下载广播已经作为默认行为加入到SDK中。");
		this.sendBroadcastOnDownloadFailed = sendBroadcastOnDownloadFailed;
	}

	public int getSendBroadcastOnUploadBegins() {
		return sendBroadcastOnUploadBegins;
	}

	@Deprecated
	public void setSendBroadcastOnUploadBegins(int sendBroadcastOnUploadBegins) {
    	deprecated("上传广播已经作为默认行为加入到SDK中。");
		this.sendBroadcastOnUploadBegins = sendBroadcastOnUploadBegins;
	}

	public int getSendBroadcastOnUploadComplete() {
		return sendBroadcastOnUploadComplete;
	}

	@Deprecated
	public void setSendBroadcastOnUploadComplete(int sendBroadcastOnUploadComplete) {
    	deprecated("上传广播已经作为默认行为加入到SDK中。");
		this.sendBroadcastOnUploadComplete = sendBroadcastOnUploadComplete;
	}

	public int getSendBroadcastOnUploadFailed() {
		return sendBroadcastOnUploadFailed;
	}

	@Deprecated
	public void setSendBroadcastOnUploadFailed(int sendBroadcastOnUploadFailed) {
    	deprecated("上传广播已经作为默认行为加入到SDK中。");
		this.sendBroadcastOnUploadFailed = sendBroadcastOnUploadFailed;
	}

	public String getSessionUser() {
		return sessionUser;
	}

	public void setSessionUser(String sessionUser) {
		this.sessionUser = sessionUser;
	}

	public String getSessionSignServerLogin() {
		return sessionSignServerLogin;
	}

	public void setSessionSignServerLogin(String sessionSignServerLogin) {
		this.sessionSignServerLogin = sessionSignServerLogin;
	}

	public SourceChannel getSourceChannel() {
		return sourceChannel;
	}

	public void setSourceChannel(SourceChannel sourceChannel) {
		this.sourceChannel = sourceChannel;
	}

	public SourceType getSourceType() {
		return sourceType;
	}

	public void setSourceType(SourceType sourceType) {
		this.sourceType = sourceType;
	}

	public ResponseType getUploadResponseType() {
		return uploadResponseType;
	}

	public void setUploadResponseType(ResponseType uploadResponseType) {
		this.uploadResponseType = uploadResponseType;
	}

	public String getViewMode() {
		return viewMode;
	}

	public void setViewMode(String viewMode) {
		this.viewMode = viewMode;
	}

	public String getWatermark() {
		return watermark;
	}

	public void setWatermark(String watermark) {
		this.watermark = watermark;
	}

	public int getWatermarkColor() {
		return watermarkColor;
	}

	public void setWatermarkColor(int watermarkColor) {
		this.watermarkColor = watermarkColor;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads the field directly, not through getDataType, so a null dataType gives false. True only
	 * for STREAM and ENCRYPTED_STREAM.
	 */
	public boolean isConfidentialDocumentAndOffDisk() {
		return (dataType == DataType.STREAM || dataType == DataType.ENCRYPTED_STREAM);
	}

	@Deprecated
	public boolean isDeleteFileAfterUploadComplete() {
    	// Logs a deprecation notice but still returns the flag.
    	deprecated("删除文档操作已经不建议使用。请在文档关闭事件中自行处理文档。");
		return deleteFileAfterUploadComplete;
	}

	@Deprecated
	public void setDeleteFileAfterUploadComplete(boolean deleteFileAfterUploadComplete) {
		this.deleteFileAfterUploadComplete = deleteFileAfterUploadComplete;
    	deprecated("删除文档操作已经不建议使用。请在文档关闭事件中自行处理文档。");
	}

	public boolean isEncryptedFile() {
		return dataType == DataType.ENCRYPTED_FILE;
	}

	public boolean isKeepOriginalName() {
		return keepOriginalName;
	}

	public void setKeepOriginalName(boolean keepOriginalName) {
		this.keepOriginalName = keepOriginalName;
	}

	public boolean isRetryOnUploadFailed() {
    	deprecated("自动重传已经作为默认行为加入到SDK中。");
		return retryOnUploadFailed;
	}

	public void setRetryOnUploadFailed(boolean retryOnUploadFailed) {
    	deprecated("自动重传已经作为默认行为加入到SDK中。");
		this.retryOnUploadFailed = retryOnUploadFailed;
	}

	public boolean isUploadToDominoServer() {
		return uploadToDominoServer;
	}

	public void setUploadToDominoServer(boolean uploadToDominoServer) {
		this.uploadToDominoServer = uploadToDominoServer;
	}

	/**
	 * A non-null FTP config by itself switches buildUploadAddress to the ftp form.
	 */
	public boolean isUploadToFTPServer() {
		return null != ftpUploadingConfig;
	}

	/**
	 * 是否允许截屏，默认允许。
	 */
	public boolean isScreenshotAllowed() {
		return screenshotAllowed;
	}

	public void setScreenshotAllowed(boolean screenshotAllowed) {
		this.screenshotAllowed = screenshotAllowed;
	}

	/**
	 * 获取应用需要的权限列表
	 * @return
	 */
	public String[] getRequiredAppPermissions() {
		return requiredAppPermissions;
	}

	/**
	 * 设置应用需要的权限列表
	 * @param permissions
	 */
	public void setRequiredAppPermissions(String[] permissions) {
		// Null or empty input is ignored and the previous array is kept. Otherwise the caller's
		// array itself is stored, not a copy, and each entry is passed to the shared
		// PermissionRequirement instance.
		if (null != permissions && permissions.length > 0) {
			this.requiredAppPermissions = permissions;
			for (String p : permissions) {
				PermissionRequirement.getInstance().requestPermission(p);
			}
		}
	}

	/**
	 * 给需要需要的权限中添加一个。
	 * @param p
	 */
	public void addRequiredAppPermission(String p) {
		// Null or blank entries are ignored. Each call grows the array by one; for example, two
		// entries become a new array of three with p last. Duplicates are not filtered, so adding
		// the same permission twice stores it twice.
		if (null != p && p.trim().length() > 0) {
			if (null == this.requiredAppPermissions || this.requiredAppPermissions.length == 0) {
				this.requiredAppPermissions = new String[] { p };
			} else {
				int len = this.requiredAppPermissions.length;

				String[] tmp = new String[len + 1];

				System.arraycopy(this.requiredAppPermissions, 0, tmp, 0, len);

				tmp[len] = p;
				this.requiredAppPermissions = tmp;
			}

			PermissionRequirement.getInstance().requestPermission(p);
		}
	}

	/**
	 * 获取当前锁定的文档区域和语言
	 * @return
	 */
	public Locale getLocale() {

		// Repairs a null locale left by unparcelling, so callers always get a locale back.
		if (null == mLocale)
			mLocale = Locale.SIMPLIFIED_CHINESE;

		return this.mLocale;
	}

	/**
	 * Only seven locales are accepted: simplified and traditional Chinese, English, UK, US, Canada
	 * and Japanese. Any other locale, for example Locale.FRENCH, is logged as an error and the
	 * current value is kept. Null is ignored silently.
	 */
	public void setLocale(Locale locale) {
		if (null != locale) {
			if (Locale.SIMPLIFIED_CHINESE.equals(locale) || Locale.TRADITIONAL_CHINESE.equals(locale)
					|| Locale.ENGLISH.equals(locale) || Locale.UK.equals(locale) || Locale.US.equals(locale)
					|| Locale.CANADA.equals(locale) || Locale.JAPANESE.equals(locale)) {
				this.mLocale = locale;
			} else {
				RhLogger.e("不支持的区域和语言: " + locale.getDisplayName());
			}
		}
	}

    /**
     * Only logs the message at debug level; the calling getter or setter still carries on.
     */
    private void deprecated(String msg) {
        RhLogger.d(msg);
    }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes is the wire format. The Parcel constructor must read the same
		// fields in the same order, or every later field is misread, including strings from older
		// encodeToString output.
		dest.writeTypedList(attachments);
		dest.writeTypedList(bookmarkReplacements);
		// Enums are written as ordinals, with -1 standing for null, so reordering enum constants
		// changes what stored data decodes to.
		dest.writeInt(this.dataType == null ? -1 : this.dataType.ordinal());
		dest.writeByte(this.deleteFileAfterUploadComplete ? (byte) 1 : (byte) 0);
		dest.writeString(this.documentId);
		dest.writeString(this.documentLocalAddress);
		dest.writeString(this.documentPassword);
		dest.writeString(this.documentRemoteAddress);
		dest.writeString(this.documentTitle);
		dest.writeString(this.documentUploadAddress);
		dest.writeInt(this.documentUploadFailedRetryTimes);
		// A null FTP config is written as null and comes back as null, which keeps
		// isUploadToFTPServer false.
		dest.writeParcelable(this.ftpUploadingConfig, flags);
		dest.writeInt(this.inkColor);
		dest.writeFloat(this.inkWidth);
		dest.writeByte(this.keepOriginalName ? (byte) 1 : (byte) 0);
		dest.writeInt(this.officeVersion == null ? -1 : this.officeVersion.ordinal());
		dest.writeInt(this.rawFileType == null ? -1 : this.rawFileType.ordinal());
		dest.writeByte(this.retryOnUploadFailed ? (byte) 1 : (byte) 0);
		dest.writeInt(this.sendBroadcastOnDownloadComplete);
		dest.writeInt(this.sendBroadcastOnDownloadFailed);
		dest.writeInt(this.sendBroadcastOnUploadBegins);
		dest.writeInt(this.sendBroadcastOnUploadComplete);
		dest.writeInt(this.sendBroadcastOnUploadFailed);
		dest.writeString(this.sessionUser);
		dest.writeString(this.sessionSignServerLogin);
		dest.writeInt(this.sourceChannel == null ? -1 : this.sourceChannel.ordinal());
		dest.writeInt(this.sourceType == null ? -1 : this.sourceType.ordinal());
		dest.writeInt(this.uploadResponseType == null ? -1 : this.uploadResponseType.ordinal());
		dest.writeByte(this.uploadToDominoServer ? (byte) 1 : (byte) 0);
		dest.writeString(this.viewMode);
		dest.writeString(this.watermark);
		dest.writeInt(this.watermarkColor);
		dest.writeByte(this.screenshotAllowed ? (byte) 1 : (byte) 0);
		dest.writeStringArray(this.requiredAppPermissions);
		// Locale is written through Java serialization and cast back on read.
		dest.writeSerializable(this.mLocale);
	}

	/**
	 * Does not call this(), so no defaults apply. Every field, documentId included, comes only
	 * from the parcel, and enum fields written as -1 become null.
	 */
	protected Params(Parcel in) {
		this.attachments = in.createTypedArrayList(Attachment.CREATOR);
		this.bookmarkReplacements = in.createTypedArrayList(BookmarkReplacement.CREATOR);
		int tmpDataType = in.readInt();
		// values()[n] depends on the declaration order of DataType at read time; the same holds
		// for the other enum reads below.
		this.dataType = tmpDataType == -1 ? null : DataType.values()[tmpDataType];
		this.deleteFileAfterUploadComplete = in.readByte() != 0;
		this.documentId = in.readString();
		this.documentLocalAddress = in.readString();
		this.documentPassword = in.readString();
		this.documentRemoteAddress = in.readString();
		this.documentTitle = in.readString();
		this.documentUploadAddress = in.readString();
		this.documentUploadFailedRetryTimes = in.readInt();
		// Uses the class loader of FTPUploadingConfig so the nested Parcelable can be rebuilt.
		this.ftpUploadingConfig = in.readParcelable(FTPUploadingConfig.class.getClassLoader());
		this.inkColor = in.readInt();
		this.inkWidth = in.readFloat();
		this.keepOriginalName = in.readByte() != 0;
		int tmpOfficeVersion = in.readInt();
		this.officeVersion = tmpOfficeVersion == -1 ? null : OfficeVersion.values()[tmpOfficeVersion];
		int tmpRawFileType = in.readInt();
		this.rawFileType = tmpRawFileType == -1 ? null : RawFileType.values()[tmpRawFileType];
		this.retryOnUploadFailed = in.readByte() != 0;
		this.sendBroadcastOnDownloadComplete = in.readInt();
		this.sendBroadcastOnDownloadFailed = in.readInt();
		this.sendBroadcastOnUploadBegins = in.readInt();
		this.sendBroadcastOnUploadComplete = in.readInt();
		this.sendBroadcastOnUploadFailed = in.readInt();
		this.sessionUser = in.readString();
		this.sessionSignServerLogin = in.readString();
		int tmpSourceChannel = in.readInt();
		this.sourceChannel = tmpSourceChannel == -1 ? null : SourceChannel.values()[tmpSourceChannel];
		int tmpSourceType = in.readInt();
		this.sourceType = tmpSourceType == -1 ? null : SourceType.values()[tmpSourceType];
		int tmpUploadResponseType = in.readInt();
		this.uploadResponseType = tmpUploadResponseType == -1 ? null : ResponseType.values()[tmpUploadResponseType];
		this.uploadToDominoServer = in.readByte() != 0;
		this.viewMode = in.readString();
		this.watermark = in.readString();
		this.watermarkColor = in.readInt();
		this.screenshotAllowed = in.readByte() != 0;
		this.requiredAppPermissions = in.createStringArray();
		this.mLocale = (Locale) in.readSerializable();
	}

	/**
	 * decode passes this creator to ParcelableUtil.unmarshall. Android also uses it when a Params
	 * arrives in a Parcel.
	 */
	public static final Parcelable.Creator<Params> CREATOR = new Parcelable.Creator<Params>() {
		@Override
		public Params createFromParcel(Parcel source) {
			return new Params(source);
		}

		@Override
		public Params[] newArray(int size) {
			return new Params[size];
		}
	};
}
