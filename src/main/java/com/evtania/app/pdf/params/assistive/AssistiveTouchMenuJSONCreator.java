/*
 * Menu creator that keeps the default creator's titled menu tree but reports its type as JSON.
 */
package com.evtania.app.pdf.params.assistive;

public class AssistiveTouchMenuJSONCreator extends DefaultAssistiveTouchMenuCreator {
    public AssistiveTouchMenuJSONCreator(String mTitle) {
        super(mTitle);
    }

    public void createFromJSON(String json) {
        throw new RuntimeException("Not implemented.");
    }

    @Override
    public Type getType() {
        return Type.JSON;
    }
}
