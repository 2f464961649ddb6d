/*
 * Turns each NoteManager operation into a request on the note action endpoint. Reads and deletes
 * go as GET requests, with the action and the ids in the query string. Add and update post app,
 * action, content and color as form fields, and update also posts note_id. Replies flow back
 * through BaseNetworkManager to the GetDataCallback.
 */
package com.td.ispirit2019.note;

import android.content.Context;

import com.td.ispirit2019.model.Note;

public class NoteManagerImpl extends BaseNetworkManager implements NoteManager {
    public NoteManagerImpl(GetDataCallback callback, Context context) {
        super(callback, context);
    }

    @Override
    public void getAllNote() {
        String url = "/general/ipanel/note/action.php?app=mobile&action=get_multi&order_by=0";
        sendGet(url);
    }

    @Override
    public void deleteNote(String noteIds) {
        // noteIds is a comma-separated id list, e.g. "3,7", and is appended to the query as it is.
        String url = "/general/ipanel/note/action.php?app=mobile&action=delete&note_id_str=" + noteIds;
        sendGet(url);
    }

    @Override
    public void addNote(Note note) {
        String url = "/general/ipanel/note/action.php";
        // Runs before each POST so that fields from an earlier add or edit do not carry over.
        initParams();
        mParams.put("app", "mobile");
        mParams.put("action", "add");
        mParams.put("content", note.getCONTENT());
        mParams.put("color", note.getCOLOR());
        sendPost(url,mParams);
    }

    @Override
    public void editNote(Note note) {
        String url = "/general/ipanel/note/action.php";
        initParams();
        mParams.put("app", "mobile");
        mParams.put("note_id", note.getNOTE_ID());
        mParams.put("action", "update");
        mParams.put("content", note.getCONTENT());
        mParams.put("color", note.getCOLOR());
        sendPost(url,mParams);
    }


    @Override
    public void getNote(String id) {
        String url = "/general/ipanel/note/action.php?app=mobile&action=get_one&note_id=" + id;
        sendGet(url);
    }
}
