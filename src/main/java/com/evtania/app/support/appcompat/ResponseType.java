/*
 * Pairs each response kind with a UTF-8 MediaType. Each MediaType is parsed once when the enum
 * loads, and getMediaType returns that shared instance.
 */
package com.evtania.app.support.appcompat;

import com.evtania.app.utils.MediaType;

public enum  ResponseType {

  BINARY (MediaType.parse("application/octet-stream; charset=UTF-8")),

  JSON(MediaType.parse("application/json; charset=UTF-8")),

  TEXT(MediaType.parse("text/plain; charset=UTF-8")),

  XML(MediaType.parse("application/xml; charset=UTF-8")),;

  private MediaType mediaType;

  ResponseType(MediaType mediaType) {
    this.mediaType = mediaType;
  }

  public MediaType getMediaType() {
    return mediaType;
  }
}
