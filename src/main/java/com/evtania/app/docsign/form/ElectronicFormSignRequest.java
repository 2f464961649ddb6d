package com.evtania.app.docsign.form;

/**
 * Who signs a form, why and where. ElectronicForm.update copies these values into the form.
 */
public class ElectronicFormSignRequest {
    private final String signer;
    private final String signReason;
    private final String signLocation;

    public ElectronicFormSignRequest(String signer, String signReason, String signLocation) {
        this.signer = signer;
        this.signReason = signReason;
        this.signLocation = signLocation;
    }

    public String getSigner() {
        return signer;
    }

    public String getSignReason() {
        return signReason;
    }

    public String getSignLocation() {
        return signLocation;
    }
}
