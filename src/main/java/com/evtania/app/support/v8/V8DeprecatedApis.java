/*
 * Empty interface; it declares no methods for implementers to provide.
 */
package com.evtania.app.support.v8;

public interface V8DeprecatedApis {

}
