/*
 * Shows the user's notes in a pull-to-refresh list, from which notes can be opened, created or
 * deleted. The notes reload through NotePresenter on every onResume and on each swipe, and the
 * presenter calls back into setNotes, deleteSuccess or deleteError. A long press enters delete
 * mode: it starts an empty deleteNoteIds, shows the delete bar and checkboxes, and later taps
 * toggle ids instead of opening the editor. The delete button joins the selected ids and sends
 * them to the presenter. The back key and back(View) both leave delete mode first, and they close
 * the screen only when it is not in delete mode.
 */
package com.td.ispirit2019.note;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.td.ispirit2019.R;
import com.td.ispirit2019.base.BaseWaterMarkActivity;
import com.td.ispirit2019.model.Note;
import com.td.ispirit2019.ui.view.activity.EditNoteActivity;
import com.td.ispirit2019.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class NotesListActivity extends BaseWaterMarkActivity implements BaseQuickAdapter
        .OnItemClickListener,
        BaseQuickAdapter.OnItemLongClickListener, View.OnClickListener, SwipeRefreshLayout
                .OnRefreshListener {

    RecyclerView lv;
    SwipeRefreshLayout refreshlayout;
    private NotesAdapter mAdapter;
    private NotePresenter presenter;
    /**
     * Item-click positions are looked up in this list.
     */
    private List<Note> notes;
    private boolean isDelete = false;
    RelativeLayout noteDelete;
    /**
     * Ids picked in delete mode; null until the first long press.
     */
    private List<String> deleteNoteIds;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_list);
        noteDelete = (RelativeLayout) findViewById(R.id.note_list_delete);
        refreshlayout = (SwipeRefreshLayout) findViewById(R.id.refreshlayout);
        lv = (RecyclerView) findViewById(R.id.note_list);
        initView();
        findViewById(R.id.note_list_btn_delete).setOnClickListener(this);
        findViewById(R.id.note_list_new).setOnClickListener(this);


    }


    public void initView() {
        refreshlayout.setOnRefreshListener(this);
        presenter = new NotePresenter(this);
        // notes is still null at this point. The data arrives later through setNotes.
        mAdapter = new NotesAdapter(R.layout.item_note_list, notes);
        mAdapter.setOnItemLongClickListener(this);
        mAdapter.setOnItemClickListener(this);
        lv.setLayoutManager(new LinearLayoutManager(this));
        refreshlayout.setProgressViewOffset(false, 35, (int) TypedValue.applyDimension(TypedValue
                .COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()));
        mAdapter.bindToRecyclerView(lv);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // Shows the spinner at once; the first load starts in onResume, which follows onCreate.
        refreshlayout.setRefreshing(true);
    }

    public void setNotes(List<Note> notes) {
        // The rows update after 1300 ms, while goneRefresh stops the spinner after 1000 ms, so the
        // spinner stops before the new rows appear.
        refreshlayout.postDelayed(() -> {
            try {
                // A non-empty result leaves delete mode and shows the rows. An empty or null
                // result only sets the empty view and keeps the previous notes.
                if (notes != null && notes.size() > 0) {
                    noteDelete.setVisibility(View.GONE);
                    isDelete = false;
                    NotesListActivity.this.notes = notes;
                    mAdapter.deleteModel(false);
                    mAdapter.setNewData(NotesListActivity.this.notes);
                } else {
                    mAdapter.setEmptyView(R.layout.notes_empty);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 1300);
        goneRefresh();
    }

    public void back(View v) {
        if (!cancelDeleteModel()) {
            finish();
        }
    }

    public void deleteError(String err) {
        ToastUtil.show(err, 1000);
        goneRefresh();
    }

    public void deleteSuccess() {
        // With no recorded ids nothing happens, and the spinner is not stopped either.
        if (deleteNoteIds != null && deleteNoteIds.size() > 0) {
            mAdapter.setDeleteIds(deleteNoteIds);
            for (int i = 0; i < deleteNoteIds.size(); i++) {
                for (int j = 0; j < notes.size(); j++) {
                    if (deleteNoteIds.get(i).equals(notes.get(j).getNOTE_ID())) {
                        notes.remove(j);
                    }
                }
            }
            isDelete = false;
            mAdapter.deleteModel(false);
            noteDelete.setVisibility(View.GONE);
            // If every note is gone, the empty layout is set; otherwise the adapter redraws the
            // shorter list.
            if (notes.size() <= 0) {
                mAdapter.setEmptyView(R.layout.notes_empty);
            } else {
                mAdapter.notifyDataSetChanged();
            }
            goneRefresh();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.getAllNote();
    }

    private boolean cancelDeleteModel() {
        // Returns true only when it actually left delete mode, which lets back handling treat the
        // event as used.
        if (isDelete) {
            noteDelete.setVisibility(View.GONE);
            isDelete = false;
            mAdapter.deleteModel(false);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.note_list_new:
                Intent intent = new Intent(this,EditNoteActivity.class);
                // The new-note button passes "-1" as note_id, while a row tap passes that note's
                // own id.
                intent.putExtra("note_id","-1");
                startActivity(intent);
                break;
            case R.id.note_list_btn_delete:
                // With nothing selected the button does nothing.
                if(deleteNoteIds == null || deleteNoteIds.size() <= 0){
                    return;
                }
                String noteIds = "";
                // Commas go only between ids, so the ids 3 and 7 become "3,7".
                for(int i = 0 ;i < deleteNoteIds.size() ; i ++){
                    noteIds += deleteNoteIds.get(i);
                    if(i < deleteNoteIds.size() - 1){
                        noteIds +=",";
                    }
                }
                presenter.deleteNote(noteIds);
                refreshlayout.setRefreshing(true);
                break;
        }
    }
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (isDelete) {
            // A tap on a selected note removes its id and returns at once, so the for-each never
            // continues after the list changes; otherwise the id is appended.
            for (String id : deleteNoteIds) {
                if (id.equals(notes.get(position).getNOTE_ID())) {
                    deleteNoteIds.remove(id);
                    mAdapter.setDeleteIds(deleteNoteIds);
                    return;
                }
            }
            deleteNoteIds.add(notes.get(position).getNOTE_ID());
            mAdapter.setDeleteIds(deleteNoteIds);
        } else {
            Intent intent = new Intent(this, EditNoteActivity.class);
            intent.putExtra("note_id", notes.get(position).getNOTE_ID());
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        isDelete = true;
        mAdapter.deleteModel(isDelete);
        // Each long press starts a new empty selection and drops any earlier picks.
        deleteNoteIds = new ArrayList<>();
        noteDelete.setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed only when it ends delete mode; otherwise the default
            // handling runs.
            if (cancelDeleteModel()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goneRefresh() {
        // setNotes, deleteSuccess and deleteError all end here; the spinner stops 1000 ms later.
        lv.postDelayed(() -> {
            if (refreshlayout != null) {
                refreshlayout.setRefreshing(false);
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        presenter.getAllNote();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter = null;
    }
}
