/*
 * Note operations with no return values; NoteManagerImpl reports their results through
 * GetDataCallback.
 */
package com.td.ispirit2019.note;

import com.td.ispirit2019.model.Note;

public interface NoteManager {

    void getAllNote();
    void deleteNote(String noteIds);

    void addNote(Note note);

    void editNote(Note note);

    void getNote(String id);
}
