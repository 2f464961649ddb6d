/*
 * Opens OFD documents from local or server sources with reader properties, and exposes the params
 * and properties in use.
 */
package com.evtania.app.support.appcompat;

import com.evtania.app.ofd.params.OfdReaderProperties;
import com.evtania.app.support.Params;

/**
 * OFD 文件支持.
 *
 */
public interface RhOfdApi {

  void openLocalOfdDocument(Params params, OfdReaderProperties initParams);

  void openServerOfdDocument(Params params, OfdReaderProperties initParams);

  Params getOfdParams();

  OfdReaderProperties getOfdReaderProperties();

}
