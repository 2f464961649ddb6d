/*
 * Menu creator that keeps the default creator's titled menu tree but reports its type as XML.
 */
package com.evtania.app.pdf.params.assistive;

public class AssistiveTouchMenuXmlCreator extends DefaultAssistiveTouchMenuCreator {
    public AssistiveTouchMenuXmlCreator(String mTitle) {
        super(mTitle);
    }

    public void createFromXmlResource(String xmlPath) {
        throw new RuntimeException("Not implemented.");
    }

    @Override
    public Type getType() {
        return Type.XML;
    }
}
