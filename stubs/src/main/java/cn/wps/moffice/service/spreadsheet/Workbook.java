// Stand-in for the WPS Office AIDL interface cn.wps.moffice.service.spreadsheet.Workbook (the SDK calls no member of it).
package cn.wps.moffice.service.spreadsheet;

public interface Workbook {
}
