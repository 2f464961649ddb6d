package com.evtania.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtania.app.support.RhLogger;
import com.evtania.app.support.appcompat.DocumentDataProvider;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The registry of DocumentDataProvider classes (encoders/decoders of encrypted documents). The
 * class names are kept in SharedPreferences, so a registration survives a restart; a provider
 * needs a public no-argument constructor.
 */
public final class DocumentDataProviderUtils {
    private static final String PREFS = "mosdk_document_data_providers";
    private static final String KEY_PROVIDERS = "providers";

    private DocumentDataProviderUtils() {
    }

    public static void registerDocumentDataProvider(Context context,
                                                    Class<? extends DocumentDataProvider> providerClass) {
        if (context == null || providerClass == null) {
            return;
        }
        Set<String> names = new TreeSet<>(names(context));
        if (names.add(providerClass.getName())) {
            prefs(context).edit().putStringSet(KEY_PROVIDERS, names).apply();
        }
    }

    public static boolean documentDataProviderExists(Context context,
                                                     Class<? extends DocumentDataProvider> providerClass) {
        return context != null && providerClass != null && names(context).contains(providerClass.getName());
    }

    /**
     * The registered classes that can still be loaded, in name order; classes that are gone are
     * skipped.
     */
    @SuppressWarnings("unchecked")
    public static List<Class<? extends DocumentDataProvider>> queryEncryptedDocumentProviders(Context context) {
        List<Class<? extends DocumentDataProvider>> result = new ArrayList<>();
        if (context == null) {
            return result;
        }
        for (String name : new TreeSet<>(names(context))) {
            try {
                Class<?> clazz = Class.forName(name, true, context.getClassLoader());
                if (DocumentDataProvider.class.isAssignableFrom(clazz)) {
                    result.add((Class<? extends DocumentDataProvider>) clazz);
                }
            } catch (ClassNotFoundException e) {
                RhLogger.e("文档数据解码器不存在: " + name);
            }
        }
        return result;
    }

    /**
     * Reads all of in, decodes it with the provider and writes the result to out. Both streams
     * are closed.
     */
    public static void decode(DocumentDataProvider provider, InputStream in, OutputStream out) throws Exception {
        try {
            byte[] encoded = IOUtils.toByteArray(in);
            byte[] decoded = provider.decode(encoded);
            if (decoded == null) {
                throw new IllegalStateException("Document data provider returned no data");
            }
            out.write(decoded);
            out.flush();
        } finally {
            IOUtils.close(in);
            IOUtils.close(out);
        }
    }

    private static Set<String> names(Context context) {
        Set<String> stored = prefs(context).getStringSet(KEY_PROVIDERS, null);
        return stored != null ? new HashSet<>(stored) : new HashSet<String>();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
