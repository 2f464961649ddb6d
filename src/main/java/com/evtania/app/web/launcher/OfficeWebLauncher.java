package com.evtania.app.web.launcher;

import com.evtania.app.support.appcompat.RhDocumentApi;
import com.evtania.app.web.args.OfficeArgsExtractor;

import org.json.JSONException;
import org.json.JSONObject;

public interface OfficeWebLauncher {

  OfficeWebLauncher setup(JSONObject jsonObject) throws JSONException;

  OfficeWebLauncher setup(OfficeArgsExtractor argsExtractor);

  /**
   * Runs the configured action.
   *
   * @param sdk document api
   * @return OfficeWebLauncher instance
   */
  OfficeWebLauncher run(RhDocumentApi sdk);
}
