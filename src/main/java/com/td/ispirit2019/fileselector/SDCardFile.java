package com.td.ispirit2019.fileselector;

import java.io.File;

/**
 * One row of the local file selector: a file, a folder or the "back to parent" row. type holds
 * the localised kind (R.string.if_select_file_file / _folder / _back), sortLetters the upper-case
 * first pinyin letter (or "#") the list is sorted by, level the folder depth it was listed at.
 */
public class SDCardFile {
    private String fileName;
    private String filePath;
    private String type;
    private String sortLetters;
    private int level;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** True when the path names an existing folder on the card. */
    public boolean isDirectory() {
        return filePath != null && new File(filePath).isDirectory();
    }
}
