// Stand-in for the WPS Office AIDL interface cn.wps.moffice.service.presentation.Presentation (the SDK calls no member of it).
package cn.wps.moffice.service.presentation;

public interface Presentation {
}
