/*
 * Declares three ways to start a presentation: create a new one, open one from a local path, or
 * open one from a server address. Within each group, overloads add an upload address, extra form
 * fields and an Office version step by step. The set of overloads matches the Excel executor's, so
 * the same call pattern works for both document kinds.
 */
package com.evtania.app.support.callback;

import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;

/**
 * Opens or creates presentations with the parameters prepared by a
 * WPSPresentationParametersCallback.
 */
public interface PresentationServiceExecutor {
    void createNewPresentationDocument(String documentTitle);

    void createNewPresentationDocument(String documentTitle, String uploadAddress);

    /**
     * Form fields go with an upload address; no overload here takes form fields without one.
     */
    void createNewPresentationDocument(String documentTitle, String uploadAddress, CustomFields formFields);

    void openLocalPresentationDocument(String documentTitle, String localAddress);

    void openLocalPresentationDocument(String documentTitle, String localAddress, String uploadAddress);

    /**
     * Local open with an Office version but no upload address.
     */
    void openLocalPresentationDocument(String documentTitle, String localAddress, Params.OfficeVersion officeVersion);

    void openLocalPresentationDocument(String documentTitle, String localAddress, String uploadAddress,
                                       CustomFields formFields, Params.OfficeVersion officeVersion);

    void openServerPresentationDocument(String documentTitle, String remoteAddress);

    void openServerPresentationDocument(String documentTitle, String remoteAddress, String uploadAddress);

    /**
     * Widest server form: upload address, form fields and Office version together.
     */
    void openServerPresentationDocument(String documentTitle, String remoteAddress, String uploadAddress,
                                        CustomFields formFields, Params.OfficeVersion officeVersion);
}
