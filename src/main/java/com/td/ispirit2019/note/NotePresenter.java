/*
 * Links the note screens to NoteManagerImpl. Each public method records the request in action and
 * then starts it. The reply returns through BasePresenter into parseSuccess or error, and both
 * switch on action to pick the screen to update. The constructor used decides whether the instance
 * serves NotesListActivity or EditNoteActivity, and only that screen's field is set. Replies are
 * read against the most recently set action.
 */
package com.td.ispirit2019.note;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.td.ispirit2019.model.Note;
import com.td.ispirit2019.ui.view.activity.EditNoteActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

public class NotePresenter extends BasePresenter {

	private static final String TAG = NotePresenter.class.getSimpleName();
	private final NoteManager manager;
	private NotesListActivity view;
	private EditNoteActivity editNote;
	private Context mContext;
	public NotePresenter(NotesListActivity view) {
		manager = new NoteManagerImpl(this, view);
		this.view = view;
		mContext = view;
	}

	public NotePresenter(EditNoteActivity editNote) {
		this.editNote = editNote;
		manager = new NoteManagerImpl(this, editNote);
		mContext = editNote;
	}
	@Override
	protected void parseSuccess(String json) {
		try {
			// Expects the {"data": ...} wrapper built by BaseNetworkManager; a reply that is not a
			// JSON object goes to the JSONException branch and is reported to Bugly.
			JSONObject object = JSON.parseObject(json);
			success(object);
		} catch (JSONException e) {
			error("数据解析失败");
			CrashReport.postCatchedException(e, Looper.getMainLooper().getThread());

		} catch (Exception e) {
			error(e.getMessage());
			CrashReport.postCatchedException(e, Looper.getMainLooper().getThread());
		}
	}

	protected void success(JSONObject data) throws Exception {
		switch (action) {

			case "allnote":
				List<Note> notes = JSON.parseArray(data
						.getJSONArray("data").toString(),Note.class);
				view.setNotes(notes);
				break;
			case "delete":
				// A delete succeeds only when code equals 1; fastjson reads a missing code as 0,
				// which counts as failure.
				if(data.getIntValue("code") == 1){
					view.deleteSuccess();
				}else{
					view.deleteError("删除失败");
				}
				break;
			case "note":
				break;
			case "addnote":
				break;
			case "editnote":
				break;
		}

	}

	@Override
	protected void error(String err) {
		switch (action) {
			case "allnote":
				view.showErrorDialog("获取便签列表失败,请重试");
				break;
			case "delete":
				view.showErrorDialog("获取便签列表失败,请重试");
				break;
			case "note":
				editNote.showErrorDialog("添加便签失败,请重试");
				break;
			case "addnote":
				editNote.showErrorDialog("添加便签失败,请重试");
				break;
			case "editnote":
				editNote.showErrorDialog("添加便签失败,请重试");
				break;
		}
	}



	public void getAllNote() {
		action = "allnote";
		manager.getAllNote();
	}
	public void deleteNote(String noteIds) {
		action = "delete";
		manager.deleteNote(noteIds);
	}
	public void addNote(Note note){
		action = "addnote";
		manager.addNote(note);
	}
	public void editNote(Note note){
		action = "editnote";
		manager.editNote(note);
	}
	public void getNote(String id){
		action = "note";
		manager.getNote(id);
	}
}
