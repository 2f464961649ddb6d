/*
 * Declares no methods, so implementing it adds no obligations.
 */
package com.evtania.app.pdf.viewer.api;

public interface PreferencesApi {
}
