/*
 * Holds one stamp annotation on a PDF page (author, password, time, position and size, query and
 * label strings, extra bytes, correction history, location and note text) and converts it between
 * three forms: a versioned binary layout, an Android Parcel and JSON. In the binary layout the id
 * field gates each later block. read and toByteArray handle the VERSION_7, VERSION_9, VERSION_10
 * and VERSION_11 additions only when id reaches them, so both methods must keep the same order
 * under the same checks. readProperties parses the query and label strings into mQueries and
 * mLabels and rebuilds mEntries, the display list whose first two slots are the user name and the
 * formatted date. It runs after Parcel and binary reads and in hasCustomQueries, but not in the
 * setters, so getEntries and getCustomQueries reflect setter changes only after one of those runs.
 */
package com.evtania.app.pdf.params;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.SparseArray;

import com.evtania.app.base.model.DataEntity;
import com.evtania.app.support.callback.TextProcessor;
import com.evtania.app.utils.Base64;
import com.evtania.app.utils.MD5Utils;
import com.evtania.app.utils.ParcelableUtil;
import com.evtania.app.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PDFStampData implements Parcelable, DataEntity {

  /**
   * Format number of the layout. A new instance starts at VERSION_11, so toByteArray writes every
   * optional block, while read replaces it with the number stored in the data.
   */
  private long id = ID.VERSION_11.getValue();

  private String userName;

  /**
   * Stored as given, or as an MD5 string when id is VERSION_9; checkPassword picks the comparison
   * from id.
   */
  private String password;

  /**
   * Milliseconds passed to new Date when formatting. -1, as set by recycle, means unknown:
   * getDateOrNull then returns null and getFormatDate returns the placeholder.
   */
  private long time;
  private int page;

  private int x;

  private int y;

  private int width;

  private int height;

  /**
   * 1 marks extras as UTF-16LE comment text and recycle sets -1; any other value is written and
   * read back unchanged.
   */
  private int extrasType = 0;

  /**
   * Encoded parameter string that readProperties parses into mQueries. It is written as "" when
   * null, so a binary round trip turns null into an empty string.
   */
  private String userDefinedQueries;

  private String userDefinedLabels;

  /**
   * Earlier states of this stamp; in the binary layout each is a length-prefixed block from
   * PDFStampCorrectionInfo.toByteArray.
   */
  private PDFStampCorrectionInfo[] corrections;

  /**
   * 扩展数据
   */
  private transient byte[] extras;

  /**
   * 批注地理位置
   */
  private Location location;

  /**
   * 备注文本信息
   */
  private transient PDFDigitalNoteText digitalNoteText;

  /**
   * Slot 0 is the user name, slot 1 is the formatted date, and slots from 2 hold one entry per
   * label key; getCustomQueries and hasCustomQueries rely on that offset of 2.
   */
  private SparseArray<Entry> mEntries = new SparseArray<>();
  /**
   * Maps key to description, decoded from userDefinedLabels; mQueries below maps key to value,
   * decoded from userDefinedQueries.
   */
  private HashMap<String, String> mLabels = new HashMap<>();
  private HashMap<String, String> mQueries = new HashMap<>();

  public PDFStampData() {
  }

  /**
   * Parses a buffer in the toByteArray layout. Any IOException, such as an EOFException from data
   * shorter than the 8-byte id, is wrapped in an unchecked IllegalArgumentException.
   */
  public PDFStampData(byte[] data) {
    try {
      read(data);
    } catch (IOException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /**
   * Reads in exactly the order writeToParcel writes, which differs from the binary layout: here
   * time comes before password. The final readProperties reparses the query and label strings, so
   * the mQueries and mLabels read just before are replaced by maps built from those strings.
   */
  protected PDFStampData(Parcel in) {
    id = in.readLong();
    userName = in.readString();
    time = in.readLong();
    password = in.readString();
    page = in.readInt();
    x = in.readInt();
    y = in.readInt();
    width = in.readInt();
    height = in.readInt();
    extrasType = in.readInt();
    extras = in.createByteArray();
    userDefinedQueries = in.readString();
    userDefinedLabels = in.readString();
    corrections = in.createTypedArray(PDFStampCorrectionInfo.CREATOR);
    mQueries = (HashMap<String, String>) in.readSerializable();
    mLabels = (HashMap<String, String>) in.readSerializable();
    this.location = (Location) in.readParcelable(Location.class.getClassLoader());
    this.digitalNoteText = in.readParcelable(PDFDigitalNoteText.class.getClassLoader());
    readProperties();
  }

  /**
   * Builds a correction record from this stamp's current geometry, author, time, extras type and
   * extras.
   */
  public PDFStampCorrectionInfo asCorrection() {
    return new PDFStampCorrectionInfo(
      getX(),
      getY(),
      getWidth(),
      getHeight(),
      getUserName(),
      getTime(),
      getExtrasType(),
      getExtras()
    );
  }

  /**
   * For VERSION_9 data the stored password is compared against MD5Utils.encodeToString of the
   * input; for every other id the input is compared as is. TextUtils.equals counts two nulls as
   * equal, so outside VERSION_9 a null input matches a null stored password.
   */
  public boolean checkPassword(String pwd) {
    if (id == ID.VERSION_9.getValue()) {
      return TextUtils.equals(MD5Utils.encodeToString(pwd), getPassword());
    }
    return TextUtils.equals(pwd, getPassword());
  }

  /**
   * 获得当前 PDFStampData 保存的批注历史版本号个数 即被修正次数
   * @return 批注被修改的次数
   */
  public int countCorrections() {
    return corrections == null ? 0 : corrections.length;
  }

  public PDFStampCorrectionInfo[] getCorrections() {
    return corrections;
  }

  /**
   * Old entries are recycled only when the array is cleared with null and the old array is
   * non-empty. Replacing it with another array leaves the old records unrecycled, in the caller's
   * hands.
   */
  public void setCorrections(PDFStampCorrectionInfo[] corrections) {
    if (null == corrections &&
      null != this.corrections && this.corrections.length > 0) {
      for (PDFStampCorrectionInfo correctionInfo: this.corrections) {
        correctionInfo.recycle();
      }
    }
    this.corrections = corrections;
  }

  /**
   * Joins entries from slot 2 on as description:value, separated by ", ". For example, labels {a:
   * Dept, b: Room} with queries {a: HR, b: 12} give "Dept:HR, Room:12", in map order. It reads
   * mEntries as last built without rebuilding it, and returns "" when only the two fixed slots
   * exist.
   */
  public String getCustomQueries() {
    int count = mEntries.size();
    if (count <= 2) {
      return "";
    }
    int i = 2;
    StringBuilder temp = new StringBuilder();
    for (; i < count; i++) {
      Entry entry = mEntries.get(i);
      temp.append(entry.keyDescription);
      temp.append(":");
      temp.append(entry.value);
      if (i < count - 1) {
        temp.append(", ");
      }
    }
    return temp.toString();
  }

  /**
   * Same format as getFormatDate, but returns null instead of the placeholder when time is -1.
   */
  public String getDateOrNull() {
    if (time == -1) {
      return null;
    }
    CharSequence cs = DateFormat.format("yyyy年MM月dd日 kk:mm", new Date(time));
    return cs.toString();
  }

  public SparseArray<Entry> getEntries() {
    return mEntries;
  }

  public byte[] getExtras() {
    return extras;
  }

  public void setExtras(byte[] extras) {
    this.extras = extras;
  }

  /**
   * Text that StringUtils.validString rejects leaves extrasType and extras unchanged. Otherwise,
   * for example, "OK" becomes 4 bytes, two per UTF-16LE code unit.
   */
  public void setKeyboardCommentText(String commentText) {
    if (StringUtils.validString(commentText)) {
      extrasType = 1;
      extras = commentText.getBytes(Charset.forName("UTF-16LE"));
    }
  }

  /**
   * Decodes only type 1 with non-empty bytes; any other type, a null array or an empty array
   * yields null.
   */
  public String getKeyboardCommentText() {
    if (extrasType == 1 && null != extras && extras.length > 0) {
      return new String(extras, Charset.forName("UTF-16LE"));
    }
    return null;
  }

  public int getExtrasType() {
    return extrasType;
  }

  public void setExtrasType(int extrasType) {
    this.extrasType = extrasType;
  }

  /**
   * Supplies the date for mEntries slot 1, so an unknown time shows there as the placeholder text.
   */
  public String getFormatDate() {
    if (time == -1) return "批注时间未知";
    CharSequence cs = DateFormat.format("yyyy年MM月dd日 kk:mm", new Date(time));
    return cs.toString();
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public long getId() {
    return id;
  }

  /**
   * Returns the live map. readProperties assigns new maps, so a reference held across a rebuild
   * goes stale.
   */
  public HashMap<String, String> getLabels() {
    return mLabels;
  }

  public Location getLocation() {
    return location;
  }

  public void setLocation(Location location) {
    this.location = location;
  }

  public PDFDigitalNoteText getDigitalNoteText() {
    return digitalNoteText;
  }

  public void setDigitalNoteText(PDFDigitalNoteText digitalNoteText) {
    this.digitalNoteText = digitalNoteText;
  }

  public int getPage() {
    return page;
  }

  public void setPage(int page) {
    this.page = page;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  /**
   * Returns the live map, which each readProperties replaces in the same way as getLabels.
   */
  public HashMap<String, String> getQueries() {
    return mQueries;
  }

  public long getTime() {
    return time;
  }

  public void setTime(long time) {
    this.time = time;
  }

  public String getUserDefinedLabels() {
    return userDefinedLabels;
  }

  public void setUserDefinedLabels(String userDefinedLabels) {
    this.userDefinedLabels = userDefinedLabels;
  }

  public String getUserDefinedQueries() {
    return userDefinedQueries;
  }

  public void setUserDefinedQueries(String userDefinedQueries) {
    this.userDefinedQueries = userDefinedQueries;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getX() {
    return x;
  }

  public void setX(int x) {
    this.x = x;
  }

  public int getY() {
    return y;
  }

  public void setY(int y) {
    this.y = y;
  }

  /**
   * Rebuilds mEntries first so setter changes to the strings count, then reports whether anything
   * follows the two fixed slots.
   */
  public boolean hasCustomQueries() {
    readProperties();
    return mEntries.size() > 2;
  }

  /**
   * Field order here must match toByteArray exactly: id, user, password, time, x, y, width,
   * height, then the gated blocks.
   */
  public void read(byte[] array) throws IOException {
    ByteArrayInputStream bais = new ByteArrayInputStream(array);
    DataInputStream in = new DataInputStream(bais);
    id = in.readLong();
    userName = in.readUTF();
    password = in.readUTF();
    time = in.readLong();
    x = in.readInt();
    y = in.readInt();
    width = in.readInt();
    height = in.readInt();
    // Data below VERSION_7 ends after the geometry. The remaining fields, including page, keep
    // their previous values and readProperties is not run.
    if (id >= ID.VERSION_7.getValue()) {
      userDefinedQueries = in.readUTF();
      userDefinedLabels = in.readUTF();
      extrasType = in.readInt();
      // A length of 0 or less leaves extras as it was rather than clearing it.
      int extrasLen = in.readInt();
      if (extrasLen > 0) {
        extras = new byte[extrasLen];
        in.readFully(extras, 0, extrasLen);
      }

      // Each history entry is its own length-prefixed block parsed by PDFStampCorrectionInfo.read;
      // a count of 0 leaves corrections as it was.
      int historyVersions = in.readInt();
      if (historyVersions > 0) {
        corrections = new PDFStampCorrectionInfo[historyVersions];
        for (int i = 0; i < historyVersions; i++) {
          int versionLen = in.readInt();
          byte[] buffer = new byte[versionLen];
          in.readFully(buffer, 0, versionLen);
          PDFStampCorrectionInfo version = new PDFStampCorrectionInfo();
          version.read(buffer);
          corrections[i] = version;
        }
      }

      if (id >= ID.VERSION_9.getValue()) {
        // read pageIndex
        page = in.readInt();
        if (id >= ID.VERSION_10.getValue()) {
          // The location bytes are Parcel data from ParcelableUtil.marshall. location is set only
          // when the single read returns exactly locationLen bytes.
          int locationLen = in.readInt();
          if (locationLen > 0) {
            byte[] buffer = new byte[locationLen];
            int readLen = in.read(buffer);
            if (readLen == locationLen) {
              this.location = ParcelableUtil.unmarshall(buffer, Location.CREATOR);
            }
          }
          if (id >= ID.VERSION_11.getValue()) {
            // 读取备注文本信息
            int digitalNoteTextLen = in.readInt();
            // Uses the same length-prefix scheme as the location block. A zero length, which
            // toByteArray writes for a missing or empty note, leaves digitalNoteText as it was.
            if (digitalNoteTextLen > 0) {
              byte[] buffer = new byte[digitalNoteTextLen];
              int readLen = in.read(buffer);
              if (readLen == digitalNoteTextLen) {
                digitalNoteText = new PDFDigitalNoteText();
                digitalNoteText.read(buffer);
              }
            }
          }
        }
      }

      // Rebuilds the maps and mEntries from the strings just read.
      readProperties();
    }
    in.close();
    bais.close();
  }

  /**
   * Resets fields to sentinels (-1, null or ""), while id, mQueries, mLabels and mEntries keep
   * their contents. With userName and password null, toByteArray fails in writeUTF until both are
   * set again.
   */
  @Override
  public void recycle() {
    setExtrasType(-1);
    setExtras(null);
    setPassword(null);
    setHeight(-1);
    setWidth(-1);
    setUserName(null);
    // Passing null makes setCorrections recycle each old correction.
    setCorrections(null);
    setUserDefinedQueries("");
    setUserDefinedLabels("");
    setTime(-1);
    setPage(-1);
    setX(-1);
    setY(-1);
    setLocation(null);
    setDigitalNoteText(null);
  }

  /**
   * Writes the layout read expects, including only the blocks id allows. writeUTF takes neither
   * null nor text over 65535 encoded bytes, so userName and password must be set and all four UTF
   * strings must stay within that limit.
   */
  public byte[] toByteArray() throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(baos);
    out.writeLong(id);
    out.writeUTF(userName);
    out.writeUTF(password);
    out.writeLong(time);
    out.writeInt(x);
    out.writeInt(y);
    out.writeInt(width);
    out.writeInt(height);

    // 可选批注信息
    if (id >= ID.VERSION_7.getValue()) {
      // 自定义查询
      out.writeUTF(userDefinedQueries == null ? "" : userDefinedQueries);
      // 自定义标签
      out.writeUTF(userDefinedLabels == null ? "" : userDefinedLabels);
      // 录入的额外信息
      out.writeInt(extrasType);
      // A missing array is written as length 0, which read skips.
      if (extras != null) {
        out.writeInt(extras.length);
        out.write(extras, 0, extras.length);
      } else {
        out.writeInt(0);
      }

      if (corrections != null && corrections.length > 0) {
        out.writeInt(corrections.length);
        for (PDFStampCorrectionInfo version : corrections) {
          byte[] pdfStampVersionBytes = version.toByteArray();
          out.writeInt(pdfStampVersionBytes.length);
          out.write(pdfStampVersionBytes, 0, pdfStampVersionBytes.length);
        }
      } else {
        out.writeInt(0);
      }

      // The blocks nest: page needs VERSION_9, location needs VERSION_10 and note text needs
      // VERSION_11, each written only after all earlier checks pass.
      if (id >= ID.VERSION_9.getValue()) {
        out.writeInt(page);
        if (id >= ID.VERSION_10.getValue()) {
          if (location != null) {
            byte[] locationBytes = ParcelableUtil.marshall(location);
            out.writeInt(locationBytes.length);
            out.write(locationBytes);
          } else {
            out.writeInt(0);
          }
          if (id >= ID.VERSION_11.getValue()) {
            if (digitalNoteText != null) {
              byte[] digitalNoteTextBytes = digitalNoteText.toByteArray();
              // Null or empty note bytes become length 0, so read creates no note object.
              if (digitalNoteTextBytes == null || digitalNoteTextBytes.length <= 0) {
                out.writeInt(0);
              } else {
                out.writeInt(digitalNoteTextBytes.length);
                out.write(digitalNoteTextBytes);
              }
            } else {
              out.writeInt(0);
            }
          }
        }
      }
    }

    out.flush();

    return baos.toByteArray();
  }

  @Override
  public JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      json.put("id", id);
      json.put("userName", userName);
      json.put("time", time);
      json.put("password", password);
      json.put("page", page);
      json.put("x", x);
      json.put("y", y);
      json.put("width", width);
      json.put("height", height);
      json.put("userDefinedQueries", userDefinedQueries);
      json.put("userDefinedLabels", userDefinedLabels);
      json.put("extrasType", extrasType);

      JSONArray array = new JSONArray();
      if (null != corrections && corrections.length > 0) {
        for (PDFStampCorrectionInfo correction: corrections) {
          array.put(correction.toJson());
        }
        json.put("corrections", array);
      }
      if (null != extras && extras.length > 0) {
        json.put("extras", Base64.encodeBytes(extras));
      }

      if (null != digitalNoteText) {
        json.put("digitalNoteText", digitalNoteText.toJson());
      }

      if (null != location) {
        json.put("location", Base64.encodeBytes(ParcelableUtil.marshall(location)));
      }
    } catch (JSONException ignore) {
    }
    return json;
  }

  @Override
  public String toString() {
    return toJson().toString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Order must match the Parcel constructor field for field; mQueries and mLabels go as
   * Serializable HashMaps.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(id);
    dest.writeString(userName);
    dest.writeLong(time);
    dest.writeString(password);
    dest.writeInt(page);
    dest.writeInt(x);
    dest.writeInt(y);
    dest.writeInt(width);
    dest.writeInt(height);
    dest.writeInt(extrasType);
    dest.writeByteArray(extras);
    dest.writeString(userDefinedQueries);
    dest.writeString(userDefinedLabels);
    dest.writeTypedArray(corrections, flags);
    dest.writeSerializable(mQueries);
    dest.writeSerializable(mLabels);
    dest.writeParcelable(this.location, flags);
    dest.writeParcelable(this.digitalNoteText, flags);
  }

  /**
   * Clears mEntries, parses both strings through StringUtils.processParams with URI decoding, then
   * fills slot 0 with the user name and slot 1 with getFormatDate. A stamp with three label keys
   * ends with five entries.
   */
  private void readProperties() {
    mEntries.clear();
    TextProcessor processor = new LabelProcessor();
    mQueries = StringUtils.processParams(getUserDefinedQueries(), processor);
    mLabels = StringUtils.processParams(getUserDefinedLabels(), processor);

    mEntries.append(0, new Entry("userName", userName, "批注用户"));
    mEntries.append(1, new Entry("time", getFormatDate(), "添加日期"));
    int index = 2;
    // Custom slots follow HashMap iteration order, not the order in the label string. A label key
    // absent from mQueries gets a null value.
    for (String key : mLabels.keySet()) {
      String value = mQueries.get(key);
      String keyDescription = mLabels.get(key);
      mEntries.append(index, new Entry(key, value, keyDescription));
      index++;
    }
  }

  public static final Creator<PDFStampData> CREATOR = new Creator<PDFStampData>() {
    @Override
    public PDFStampData createFromParcel(Parcel source) {
      return new PDFStampData(source);
    }

    @Override
    public PDFStampData[] newArray(int size) {
      return new PDFStampData[size];
    }
  };

  /**
   * Non-static inner class, so each Entry holds a reference to its PDFStampData. readFromParcel
   * and writeToParcel use the same key, value, description order, but Entry is not Parcelable and
   * mEntries is rebuilt rather than parcelled.
   */
  public class Entry {
    private String key;
    private String value;
    private String keyDescription;

    public Entry() {
    }

    public Entry(
      String key,
      String value,
      String keyDescription
    ) {
      this.key = key;
      this.value = value;
      this.keyDescription = keyDescription;
    }

    public String getKey() {
      return key;
    }

    public String getKeyDescription() {
      return keyDescription;
    }

    public String getValue() {
      return value;
    }

    public void readFromParcel(Parcel in) {
      this.key = in.readString();
      this.value = in.readString();
      this.keyDescription = in.readString();
    }

    public void writeToParcel(Parcel dest) {
      dest.writeString(key);
      dest.writeString(value);
      dest.writeString(keyDescription);
    }

  }

  /**
   * Hands each text it receives to StringUtils.decodeURI; readProperties passes it to
   * StringUtils.processParams for both strings.
   */
  private final class LabelProcessor implements TextProcessor {

    @Override
    public String process(String text) {
      return StringUtils.decodeURI(text);
    }

  }

  /**
   * Layout numbers are compared with >=, so each higher value includes every block of the lower
   * ones. DEPRECATED, at 0, reads and writes only the base fields.
   */
  public enum ID {
    DEPRECATED(0x00),
    VERSION_7(0x07),
    VERSION_9(0x09),
    VERSION_10(0x0A),
    VERSION_11(0x0B);
    private long value;

    ID(long value) {
      this.value = value;
    }

    public long getValue() {
      return value;
    }

  }

  /**
   * Codes run from 1 to 3, with -1 for UNKNOWN. fromValue maps any other int to UNKNOWN and, being
   * an instance method, is called on an existing constant.
   */
  public enum Version {
    DEPRECATED(0x01),
    LATEST(0x02),
    MIXIN(0x03),
    UNKNOWN(-1);
    private int value;

    Version(int value) {
      this.value = value;
    }

    public Version fromValue(int value) {
      switch (value) {
        case 0x01:
          return DEPRECATED;
        case 0x02:
          return LATEST;
        case 0x03:
          return MIXIN;
        default:
          return UNKNOWN;
      }
    }

    public int getValue() {
      return value;
    }

  }

}
