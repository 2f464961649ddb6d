package com.evtania.app.wps;

import android.os.Binder;

/**
 * Local binder of RHOfficeService: a client bound in the same process gets the service itself.
 */
public class RHOfficeServiceBinder extends Binder {
    private final RHOfficeService service;

    public RHOfficeServiceBinder(RHOfficeService service) {
        this.service = service;
    }

    public RHOfficeService getService() {
        return service;
    }
}
