/*
 * Adapts GetDataCallback for presenters: reply text goes to parseSuccess, error text goes to
 * error, and onReLogin does nothing unless overridden.
 */
package com.td.ispirit2019.note;

public abstract class BasePresenter implements GetDataCallback {

    protected String action = "";

    @Override
    public void onSuccess(String json) {
        parseSuccess(json);
    }

    protected abstract void parseSuccess(String json);

    @Override
    public void onError(String error) {
        error(error);
    }

    @Override
    public void onReLogin() {

    }

    protected abstract void error(String err);

}
