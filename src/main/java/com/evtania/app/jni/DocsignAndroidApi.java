package com.evtania.app.jni;

import com.evtania.app.docsign.jni.DocsignApi;

/**
 * The PDF writer used by the viewer's writer service: stamps, text markup and annotations are
 * written into the file by the natives of {@link DocsignApi}.
 */
public class DocsignAndroidApi extends DocsignApi {
}
