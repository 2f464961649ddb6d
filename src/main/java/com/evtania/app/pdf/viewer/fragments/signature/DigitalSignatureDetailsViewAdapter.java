/*
 * Turns one signature record into a fixed array of detail rows, built once in the constructor and
 * drawn by DigitalSignatureInfoViewHolder. Rows come in a set order: an identity-check row, the
 * signing time, optional reason, certificate, location and contact rows, the filtered and
 * relabeled pct entries, the stamp note text and custom stamp entries, and last a weak-algorithm
 * warning when there is neither pct data nor complete stamp data. A right swipe on any row hides
 * the root view. The night-mode flag is passed to each holder when it binds.
 */
package com.evtania.app.pdf.viewer.fragments.signature;

import android.support.v4.util.ObjectsCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtania.app.R;
import com.evtania.app.base.view.compat.OnSwipeTouchListener;
import com.evtania.app.docsign.params.NativeSignatureEntry;
import com.evtania.app.pdf.params.PDFDigitalNoteText;
import com.evtania.app.pdf.params.PDFStampData;
import com.evtania.app.pdf.params.V8Stamp;
import com.evtania.app.pdf.viewer.component.sign.DigitalSignatureInfoView;
import com.evtania.app.utils.AndroidDeviceInfo;
import com.evtania.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DigitalSignatureDetailsViewAdapter extends RecyclerView.Adapter<DigitalSignatureInfoViewHolder> {

    private DigitalSignatureInfoView rootView;
    /**
     * Null when the constructor got no signature record; getItemCount then reports zero rows.
     */
    private DigitalSignatureDetailsEntry[] entries;

    private boolean nightMode;

    @Override
    public int getItemCount() {
        return entries != null?entries.length:0;
    }

    @Override
    public void onBindViewHolder(DigitalSignatureInfoViewHolder viewHolder, int i) {
        final DigitalSignatureDetailsEntry entry = entries[i];
        // The flag is set again on each bind because holders are reused and each one keeps the
        // flag it was created with, which may be out of date after setNightMode.
        viewHolder.setNightMode(nightMode);
        viewHolder.bindView(entry);
    }

    @Override
    public DigitalSignatureInfoViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mosdk_rv_item_digital_signature_details, viewGroup, false);
        // Each row gets its own swipe listener; a right swipe hides the whole details view and
        // consumes the event.
        itemView.setOnTouchListener(new OnSwipeTouchListener(viewGroup.getContext()) {
            @Override
            public boolean handleSwipeRight() {
                rootView.hide();
                return true;
            }
        });
        // This is only the starting flag; onBindViewHolder refreshes it.
        return new DigitalSignatureInfoViewHolder(itemView, nightMode);
    }

    public DigitalSignatureDetailsViewAdapter(DigitalSignatureInfoView rootView, NativeSignatureEntry signatureEntry) {
        this.rootView = rootView;
        if (signatureEntry != null) {

            List<DigitalSignatureDetailsEntry> itemList = new ArrayList<>();

            // The identity-check row always comes first, as either a check row or a warning row.
            if (signatureEntry.isCertificated()) {
                DigitalSignatureDetailsEntry enrtyCertificated =
                        new DigitalSignatureDetailsEntry(
                                R.drawable.mosdk_signature_info_check_24px, "签名者身份已验证通过");
                itemList.add(enrtyCertificated);
            } else {
                // When the certificate is not verified, the check-style row appears only if the
                // page context is set to omit digest errors and the device is an emulator; in
                // every other case the warning row is added.
                if (rootView.getViewer().getPageContext().isOmitSignatureDigestError() &&
                        AndroidDeviceInfo.isEmulator()) {
                    DigitalSignatureDetailsEntry enrtyCertificated =
                            new DigitalSignatureDetailsEntry(
                                    R.drawable.mosdk_signature_info_check_24px, "已经通过签名证书确认用户身份");
                    itemList.add(enrtyCertificated);
                } else {
                    DigitalSignatureDetailsEntry entryCert = new DigitalSignatureDetailsEntry(
                            R.drawable.mosdk_signature_info_uncheck_24px, "不能验证签名者身份")
                            .setWarning(true);

                    itemList.add(entryCert);
                }
            }

            // Added for every non-null record, whatever value the date getter returns.
            itemList.add(new DigitalSignatureDetailsEntry(R.drawable.mosdk_signature_info_check_24px, "签名日期", signatureEntry.getSignDateTimeFull()));

            if (StringUtils.validString(signatureEntry.getReason())) {
                itemList.add(new DigitalSignatureDetailsEntry(R.drawable.mosdk_signature_info_check_24px, "签名原因", signatureEntry.getReason()));
            }


            // describeCertificate is called once, and the result is used for both the check and
            // the row.
            String describeCertificate = signatureEntry.describeCertificate();
            if (StringUtils.validString(describeCertificate)) {
                itemList.add(new DigitalSignatureDetailsEntry(R.drawable.mosdk_signature_info_check_24px, "证书信息", describeCertificate));
            }

            if (StringUtils.validString(signatureEntry.getLocation())) {
                itemList.add(new DigitalSignatureDetailsEntry(R.drawable.mosdk_signature_info_check_24px, "签名地点", signatureEntry.getLocation()));
            }

            if (StringUtils.validString(signatureEntry.getContact())) {
                itemList.add(new DigitalSignatureDetailsEntry(R.drawable.mosdk_signature_info_check_24px, "联系方式", signatureEntry.getContact()));
            }

            // The pct entries are key and value pairs; rows are added in array order after the
            // filtering below.
            final NativeSignatureEntry.PctEntry[] pctArray = signatureEntry.getPctInfo();
            if (pctArray != null && pctArray.length > 0) {
                // Both flags are worked out from the whole array before the loop, because they
                // change which keys are shown and how they are named.
                final boolean fromEsp = signatureFromEsp(pctArray);
                final boolean fromMdTrust = signatureFromMd(pctArray);
                for (NativeSignatureEntry.PctEntry pct : pctArray) {
                    final String key = pct.getLabel();
                    final String value = pct.getValue();

                    // Skips a missing value or the text null in any case, such as NULL or Null.
                    if (null == value || "null".equals(value.toLowerCase())) {
                        continue;
                    }

                    // These labels never become rows, whatever the record type.
                    if (StringUtils.equalsAny(key, "Entry", "附属信息", "打印模式", "EKEY授权用户", "签章时间", "签章名称", "签章时间MdTrust", "印章ID", "脱密状态")) {
                        continue;
                    }

                    // 只有 ESP 印章才显示该 Key
                    if (!fromEsp && StringUtils.equalsAny(key, "签章拥有者", "印章名称")) {
                        continue;
                    }

                    // The value is translated before the key is renamed, because translateValue
                    // matches the raw key, with the MdTrust suffix for MdTrust records.
                    String finalValue = translateValue(key, value, fromMdTrust);
                    String finalKey = key;
                    // MdTrust 签章只显示带 MdTrust 后缀的签章来源，并改用统一的显示名称
                    if (fromMdTrust) {
                        if (ObjectsCompat.equals("签章来源", key)) {
                            continue;
                        }
                        // Example: in an MdTrust record, label 签章来源MdTrust with value EKEY becomes
                        // a row titled 签章来源 that shows the EKEY sentence from translateValue.
                        if (ObjectsCompat.equals("签章来源MdTrust", key)) {
                            finalKey = "签章来源";
                        } else if (ObjectsCompat.equals("签章拥有者", key)) {
                            finalKey = "印章持有人";
                        }
                    }

                    itemList.add(new DigitalSignatureDetailsEntry(R.drawable.mosdk_signature_info_check_24px, finalKey, finalValue));
                }
            }

            // Stamp data adds up to two kinds of rows: the note text and the custom query entries.
            final V8Stamp v8Stamp = signatureEntry.getStampData();
            if (v8Stamp != null) {
                final PDFStampData stampData = v8Stamp.getData();
                if (stampData != null) {

                    final PDFDigitalNoteText digitalNoteText = stampData.getDigitalNoteText();
                    if (digitalNoteText != null) {
                        final String signatureQueries = digitalNoteText.getText();
                        // The note text becomes a row only when validString accepts it.
                        if (StringUtils.validString(signatureQueries)) {
                            itemList.add(new DigitalSignatureDetailsEntry(
                                    R.drawable.mosdk_signature_info_check_24px,
                                    "文字批注信息", signatureQueries));
                        }
                    }

                    if (stampData.hasCustomQueries()) {
                        final SparseArray<PDFStampData.Entry> entryArray = stampData.getEntries();
                        final int entryCount = entryArray.size();

                        if (entryCount > 2) { // 前两项不显示

                            // valueAt goes by position in the SparseArray, which is kept sorted by
                            // key, so the skip drops the two smallest keys. With five entries,
                            // positions 2, 3 and 4 are shown.
                            for (int i = 2; i < entryCount; i++) {
                                final PDFStampData.Entry entry = entryArray.valueAt(i);
                                // An entry is shown only when its key, value and description all
                                // pass StringUtils.valid; the description becomes the row title
                                // and the value the details.
                                if (entry != null && StringUtils.valid(entry.getKey(), entry.getValue(), entry.getKeyDescription())) {
                                    itemList.add(new DigitalSignatureDetailsEntry(
                                            R.drawable.mosdk_signature_info_check_24px,
                                            entry.getKeyDescription(), entry.getValue()));
                                }
                            }
                        }
                    }
                }
            }

            // The warning needs both conditions: no pct entries at all, and a stamp that is null,
            // has no data or has no image id. For example, an empty pct array together with a
            // stamp whose image id is null adds the warning.
            if ((pctArray == null || pctArray.length == 0)
                    && (v8Stamp == null || v8Stamp.getData() == null || v8Stamp.getImageId() == null)) {
                itemList.add(new DigitalSignatureDetailsEntry(R.drawable.mosdk_signature_info_alert_24px,
                        "印章数据使用了极弱安全性的算法",
                        "签名数据使用了SHA1散列算法，印章的可信度存疑")
                        .setWarning(true));
            }

            // Built once here; the array is not changed after construction.
            entries = itemList.toArray(new DigitalSignatureDetailsEntry[0]);
        } else {
            entries = null;
        }
    }

    /**
     * Only the signature-source key is rewritten, and which source key counts depends on
     * fromMdTrust. Unknown values and all other keys come back unchanged. For example, key 签章来源
     * with value Server in a record that is not MdTrust returns the stamp-server sentence.
     */
    private String translateValue(String key, String value, boolean fromMdTrust) {
        String signatureSource = fromMdTrust ? "签章来源MdTrust" : "签章来源";
        if (ObjectsCompat.equals(signatureSource, key)) {
            if (StringUtils.equals(value, "HandSign")) {
                return "使用用户手写批注对文件进行电子签名";
            } else if (StringUtils.equalsAny(value, "StampSign", "Server")) {
                return "使用在印章服务器注册的印章对文档进行电子签名";
            } else if (StringUtils.equalsAny(value, "KeyBoard", "NoteSign")) {
                return "使用用户输入文字批注对文档进行电子签名";
            } else if (ObjectsCompat.equals("BarCode", value)) {
                return "从创建的二维码图像对文档进行电子签名";
            } else if (ObjectsCompat.equals("EKEY", value)) {
                return "从用户私有印章存储设备对文档进行电子签名";
            } else if (ObjectsCompat.equals("FILE", value)) {
                return "使用用户的印章文件对文档进行电子签名";
            }
        }

        return value;
    }

    /**
     * Stops at the first 印章类型 entry and returns whether its value is exactly 电子印章. A record
     * without that label counts as not ESP, which hides the owner and seal-name rows.
     */
    private boolean signatureFromEsp(NativeSignatureEntry.PctEntry[] pctArray) {
        if (pctArray != null && pctArray.length > 0) {
            for (NativeSignatureEntry.PctEntry pct : pctArray) {
                String k = pct.getLabel();
                if (ObjectsCompat.equals("印章类型", k)) {
                    String v = pct.getValue();
                    return ObjectsCompat.equals("电子印章", v);
                }
            }
        }
        return false;
    }

    /**
     * True as soon as any label equals 签章来源MdTrust, whatever its value, even one that the main
     * loop later skips.
     */
    private boolean signatureFromMd(NativeSignatureEntry.PctEntry[] pctArray) {
        if (pctArray != null && pctArray.length > 0) {
            for (NativeSignatureEntry.PctEntry pct : pctArray) {
                String k = pct.getLabel();
                if (ObjectsCompat.equals("签章来源MdTrust", k)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setNightMode(boolean nightMode) {
        // Takes effect only at the next bind or the next new holder; nothing is redrawn here.
        this.nightMode = nightMode;
    }
}
