/*
 * Abstract base whose three methods pass their context and class arguments straight to the
 * matching static DocumentDataProviderUtils calls. Subclasses inherit provider lookup, listing of
 * encrypted-document providers and registration without writing any code. The class holds no
 * state.
 */
package com.evtania.app.support.appcompat;

import android.content.Context;

import com.evtania.app.utils.DocumentDataProviderUtils;

import java.util.List;

public abstract class DocumentDataRegister {
    public boolean documentDataProviderExists(
            Context context, Class<? extends DocumentDataProvider> providerClass) {
        return DocumentDataProviderUtils.documentDataProviderExists(context, providerClass);
    }

    public List<Class<? extends DocumentDataProvider>> queryEncryptedDocumentProviders(Context context) {
        return DocumentDataProviderUtils.queryEncryptedDocumentProviders(context);
    }

    public void registerDocumentDataProvider(Context context,
                                             Class<? extends DocumentDataProvider> dataProviderImplClass) {
        DocumentDataProviderUtils.registerDocumentDataProvider(context, dataProviderImplClass);
    }
}
