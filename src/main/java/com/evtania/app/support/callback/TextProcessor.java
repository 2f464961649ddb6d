package com.evtania.app.support.callback;

/**
 * Transforms one piece of text, for example a query value or a stamp label.
 */
public interface TextProcessor {
    String process(String text);
}
