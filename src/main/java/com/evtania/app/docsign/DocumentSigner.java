/*
 * Generic contract that turns a payload into a signature of a type the caller chooses.
 */
package com.evtania.app.docsign;

public interface DocumentSigner<Payload, Signature> {
    Signature sign(Payload data);
}
