package com.evtania.app.pdf.params;

/**
 * Tells the caller that a save was not done (for example the user cancelled saving the ink).
 */
public class PDFDocumentSaveIgnoredEvent {
    private final int code;
    private final String message;
    private final String filePath;

    public PDFDocumentSaveIgnoredEvent(int code, String message, String filePath) {
        this.code = code;
        this.message = message;
        this.filePath = filePath;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public String toString() {
        return "PDFDocumentSaveIgnoredEvent{code=" + code + ", message='" + message + "', filePath='" + filePath + "'}";
    }
}
