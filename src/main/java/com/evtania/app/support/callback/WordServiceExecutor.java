/*
 * Declares the ways to start a Word document: create a new one, open one locally, or open one from
 * a server. Overloads add, step by step, an upload address, form fields, an Office version and an
 * open mode string. The upload target is given either as an uploadAddress string or as an
 * FTPUploadingConfig; in the overloads shown no method takes both. One server overload takes a
 * single Params object that bundles these settings instead.
 */
package com.evtania.app.support.callback;

import com.evtania.app.support.CustomFields;
import com.evtania.app.support.FTPUploadingConfig;
import com.evtania.app.support.Params;

/**
 * Opens or creates Word documents with the parameters prepared by a WPSWordParametersCallback.
 * Local documents are opened from a path on the device, server documents are downloaded from
 * remoteAddress first; a non-empty uploadAddress sends the saved document back to the server.
 */
public interface WordServiceExecutor {
    void createNewWordDocument(String documentTitle);

    void createNewWordDocument(String documentTitle, String uploadAddress);

    /**
     * Form fields are only ever taken together with an uploadAddress, never with an
     * FTPUploadingConfig.
     */
    void createNewWordDocument(String documentTitle, String uploadAddress, CustomFields formFields);

    void openLocalWordDocument(String documentTitle, String localAddress);

    void openLocalWordDocument(String documentTitle, String localAddress, String uploadAddress);

    /**
     * FTP counterpart of the uploadAddress overload. The saved document goes to the server
     * described by ftpConfig instead of to an address.
     */
    void openLocalWordDocument(String documentTitle, String localAddress, FTPUploadingConfig ftpConfig);

    void openLocalWordDocument(String documentTitle, String localAddress, Params.OfficeVersion officeVersion);

    void openLocalWordDocument(String documentTitle, String localAddress, String uploadAddress,
                               CustomFields formFields, Params.OfficeVersion officeVersion);

    /**
     * Adds openMode to the widest uploadAddress form. openMode is a plain string, and this
     * interface fixes no set of values for it.
     */
    void openLocalWordDocument(String documentTitle, String localAddress, String uploadAddress,
                               CustomFields formFields, Params.OfficeVersion officeVersion, String openMode);

    /**
     * The FTP forms take no CustomFields, unlike their uploadAddress counterparts.
     */
    void openLocalWordDocument(String documentTitle, String localAddress, FTPUploadingConfig ftpConfig,
                               Params.OfficeVersion officeVersion, String openMode);

    void openServerWordDocument(String documentTitle, String remoteAddress);

    void openServerWordDocument(String documentTitle, String remoteAddress, String uploadAddress);

    /**
     * Server open whose saved document is uploaded by FTP.
     */
    void openServerWordDocument(String documentTitle, String remoteAddress, FTPUploadingConfig ftpConfig);

    void openServerWordDocument(String documentTitle, String remoteAddress, String uploadAddress,
                                CustomFields formFields, Params.OfficeVersion officeVersion);

    void openServerWordDocument(String documentTitle, String remoteAddress, String uploadAddress,
                                CustomFields formFields, Params.OfficeVersion officeVersion, String openMode);

    void openServerWordDocument(String documentTitle, String remoteAddress, FTPUploadingConfig ftpConfig,
                                Params.OfficeVersion officeVersion, String openMode);

    /**
     * Takes the title, addresses and options as one Params object instead of separate arguments.
     * It is the only overload of this kind, and there is no matching local form.
     */
    void openServerWordDocument(Params params);
}
