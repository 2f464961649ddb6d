/*
 * Maps one raw property value to its displayed form for `processParams`.
 */
package com.evtania.app.pdf.viewer.fragments.v8stamps;

public interface V8StampPropertiesProcessor {
    String process(String s);
}
