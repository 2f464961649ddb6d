/*
 * An ordered, mutable list of key/value entries that can be built from string rows, query maps, a
 * Parcel or a binary stream, and turned back into a query-style string, a map or a stream. Lookups
 * scan the list and take the first entry with a matching key. merge and replace drop the first
 * existing entry with the same key before adding the new one. The stream layout that write
 * produces is the one read expects: a count, then key, value and description per entry.
 * getFieldsList exposes the list itself, so changes made through it affect every method here.
 */
package com.evtania.app.support;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.utils.StringUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * 自定义字段列表
 */
public class CustomFields implements Parcelable {

    private List<CustomFieldKeyPair> fieldsList = new ArrayList<>();

    public static final Parcelable.Creator<CustomFields> CREATOR = new Parcelable.Creator<CustomFields>() {
        @Override
        public CustomFields createFromParcel(Parcel in) {
            return new CustomFields(in);
        }

        @Override
        public CustomFields[] newArray(int size) {
            return new CustomFields[size];
        }
    };

    protected CustomFields(Parcel in) {
        // Reads back the list that writeTypedList wrote, rebuilding each element through the
        // entry's CREATOR.
        fieldsList = in.createTypedArrayList(CustomFieldKeyPair.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(fieldsList);
    }


    public CustomFields() {
    }

    /**
     * Rows of two strings become key and value, and rows of three add a description; null rows or
     * rows of any other length are skipped. For example {{"a","1"},{"b","2","d"},{"c"}} gives two
     * entries, a=1 and b=2. The array itself must be non-null, since its length is read first.
     */
    public static CustomFields create(String[][] fieldAndValues) {
        CustomFields fields = CustomFields.empty();
        if (fieldAndValues.length > 0) {
            for (String[] a : fieldAndValues) {
                if (a != null) {
                    if (a.length == 2) {
                        fields.add(new CustomFieldKeyPair(a[0], a[1]));
                    } else if (a.length == 3) {
                        fields.add(new CustomFieldKeyPair(a[0], a[1], a[2]));
                    }
                }
            }
        }
        return fields;
    }

    public static CustomFields empty(){
        return new CustomFields();
    }

    /**
     * Expects the layout that write produces: an int count, then three modified-UTF-8 strings per
     * entry. A count of zero or below gives an empty list, and a description that write stored as
     * missing comes back as an empty string.
     */
    public static CustomFields read(DataInputStream inp) throws IOException {
        CustomFields fields = new CustomFields();
        int size = inp.readInt();
        if(size > 0){
            for(int i = 0; i < size; i++){
                String key = inp.readUTF();
                String val = inp.readUTF();
                String desc = inp.readUTF();
                fields.add(new CustomFieldKeyPair(key, val, desc));
            }
        }
        return fields;
    }


    /**
     * Appends in argument order without checking for existing keys, so duplicate keys are
     * possible.
     */
    public void add(CustomFieldKeyPair... keys) {
        Collections.addAll(fieldsList, keys);
    }


    /**
     * Each key is looked up in both maps, and the key, value and description go through
     * StringUtils.decodeURI before being appended. Nothing happens unless both maps are non-null,
     * and existing entries with the same key are not removed.
     */
    public void fromQueryParams(Map<String, String> params, Map<String, String> keyDescs) {
        if (params != null && keyDescs != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                String val = params.get(key);
                String desc = keyDescs.get(key);
                CustomFieldKeyPair keyPair = new CustomFieldKeyPair(
                        StringUtils.decodeURI(key),
                        StringUtils.decodeURI(val),
                        StringUtils.decodeURI(desc));
                fieldsList.add(keyPair);
            }
        }
    }

    /**
     * Returns the first entry whose key equals the argument, or null if there is none; stored keys
     * must be non-null for the comparison.
     */
    public CustomFieldKeyPair getFieldByKey(String key) {
        CustomFieldKeyPair found = null;
        for (CustomFieldKeyPair f : fieldsList) {
            if (f.getKey().equals(key)) {
                found = f;
                break;
            }
        }
        return found;
    }

    public List<CustomFieldKeyPair> getFieldsList() {
        return fieldsList;
    }

    /**
     * For each incoming entry, the first local entry with the same key is removed and the incoming
     * one is appended, so replaced keys move to the end. The incoming entry objects are added as
     * they are, and this is returned for chaining.
     */
    public CustomFields merge(CustomFields other) {
        if (other != null) {
            if (other.size() > 0) {
                for (CustomFieldKeyPair u : other.getFieldsList()) {
                    CustomFieldKeyPair found = null;
                    for (CustomFieldKeyPair v : fieldsList) {
                        if (v.getKey().equals(u.getKey())) {
                            found = v;
                            break;
                        }
                    }
                    if (found != null) {
                        this.getFieldsList().remove(found);
                    }
                    this.getFieldsList().add(u);
                }
            }
        }
        return this;
    }

    public boolean contains(String key) {
        for(CustomFieldKeyPair pair : fieldsList){
            if(pair.getKey().equals(key)){
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the other merge, an existing entry keeps its position and description and only its
     * value changes, while unknown keys are appended without a description. For example, merging
     * {a=9} into a=1,b=2 gives a=9,b=2.
     */
    public void merge(Map<String, String> customFields) {
        if (customFields != null && fieldsList != null) {
            Set<String> keys = customFields.keySet();
            for (String key : keys) {
                String val = customFields.get(key);
                CustomFieldKeyPair prop = getFieldByKey(key);
                if (prop != null) {
                    prop.setValue(val);
                } else {
                    fieldsList.add(new CustomFieldKeyPair(key, val));
                }
            }
        }
    }

    public void merge(String[][] customFields) {
        this.merge(CustomFields.create(customFields));
    }

    /**
     * Matches keys with Objects.equals, so a null key is allowed here. Only the first match is
     * removed, then the new entry goes to the end; a null argument does nothing.
     */
    public void replace(CustomFieldKeyPair keyPair) {
        if(keyPair != null){
            for(int i = 0; i < fieldsList.size(); i++){
                if(Objects.equals(fieldsList.get(i).getKey(), keyPair.getKey())){
                    fieldsList.remove(i);
                    break;
                }
            }
            fieldsList.add(keyPair);
        }
    }

    public int size() {
        return fieldsList.size();
    }

    /**
     * Defaults to encoding, unlike toDataString and toQueryParams, which default to not encoding.
     */
    public String toDataInfo() {
        return toDataInfo(true);
    }

    /**
     * Writes key=description pairs joined by &, not values. Keys are written raw, only the
     * description is URL-encoded when encode is true, and a missing description is written as
     * empty.
     */
    public String toDataInfo(boolean encode) {
        StringBuilder buff = new StringBuilder();
        if (size() > 0) {
            Iterator<CustomFieldKeyPair> iter = fieldsList.iterator();
            while (iter.hasNext()) {
                CustomFieldKeyPair f = iter.next();
                buff.append(f.getKey());
                buff.append("=");
                buff.append(encodeIf(f.safeGetKeyDescription(), encode));
                if (iter.hasNext()) {
                    buff.append("&");
                }
            }
        }
        return buff.toString();
    }

    public String toDataString() {
        return toDataString(false);
    }

    /**
     * Builds key=value pairs joined by & with no trailing separator. With encode true only values
     * are URL-encoded: entries a=1 and b="x y" give a=1&b=x+y. An empty list gives an empty
     * string.
     */
    public String toDataString(boolean encode) {
        StringBuilder buff = new StringBuilder();
        if (size() > 0) {
            Iterator<CustomFieldKeyPair> iter = fieldsList.iterator();
            while (iter.hasNext()) {
                CustomFieldKeyPair f = iter.next();
                buff.append(f.getKey());
                buff.append("=");
                buff.append(encodeIf(f.getValue(), encode));
                if (iter.hasNext()) {
                    buff.append("&");
                }
            }
        }
        return buff.toString();
    }

    public Map<String, String> toQueryParams() {
        return toQueryParams(false);
    }

    /**
     * Encodes both keys and values when asked. Because the result is a HashMap, entry order is
     * lost and a later entry with the same key overwrites an earlier one.
     */
    public Map<String, String> toQueryParams(boolean encode) {
        Map<String, String> map = new HashMap<>();
        if (size() > 0) {
            for (CustomFieldKeyPair f : fieldsList) {
                String encodedKey = encodeIf(f.getKey(), encode);
                String encodedVal = encodeIf(f.getValue(), encode);
                map.put(encodedKey, encodedVal);
            }
        }
        return map;
    }

    @Override
    public String toString() {
        return toDataString();
    }

    /**
     * writeUTF rejects a null key or value with a NullPointerException, while a missing
     * description is written as an empty string; read relies on this count-then-triples layout.
     */
    public void write(DataOutputStream output) throws IOException {
        output.writeInt(this.size());
        for (CustomFieldKeyPair keyPair : fieldsList) {
            output.writeUTF(keyPair.getKey());
            output.writeUTF(keyPair.getValue());
            output.writeUTF(keyPair.safeGetKeyDescription());
        }
    }

    /**
     * Each entry is copied through its own cloneProperties, so the copies have no descriptions.
     */
    protected CustomFields cloneProperties() {
        CustomFields cloned = new CustomFields();
        for(CustomFieldKeyPair pair : fieldsList){
            cloned.add(pair.cloneProperties());
        }
        return cloned;
    }


    /**
     * Null becomes an empty string, and if UTF-8 encoding fails the text is returned unencoded.
     */
    private String encodeIf(String text, boolean encode) {
        if (text != null) {
            if (encode) {
                try {
                    text = URLEncoder.encode(text, "UTF-8");
                } catch (UnsupportedEncodingException ignore) {
                    // 忽略
                }
            }
        } else {
            text = "";
        }

        return text;
    }
}
