/*
 * The three request outcomes: reply text, error message, or relogin.
 */
package com.td.ispirit2019.note;

public interface GetDataCallback {

    void onSuccess(String result);

    void onError(String error);

    void onReLogin();
}
