// Stand-in for the WPS Office AIDL interface cn.wps.moffice.service.doc.SaveFormat: the formats the SDK saves to.
package cn.wps.moffice.service.doc;

public enum SaveFormat {
    DOCX, PDF
}
