/*
 * Contract for setting up the documents library from a Context plus a company name, with optional
 * license and Product, and for reporting whether setup has happened and which SDKInitParams apply.
 */
package com.evtania.app.support.v8;

import android.content.Context;

import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.appcompat.SDKInitParams;

public interface V8DocumentsLibrary {
    boolean isInitialized();

    /**
     * The init and initialize overloads differ in which of Product and license they take.
     */
    void init(final Context hostContext, final Product product, final String company,
              final String license);

    void init(final Context hostContext, final String company, final String license);

    void initialize(final Context applicationContext, Product product,
                    final String company);

    void initialize(final Context applicationContext, Product product,
                    final String company, String license);

    void initialize(final Context applicationContext, final String company);

    void initialize(final Context applicationContext, final String company, String license);

    SDKInitParams getInitParams();
}
