/*
 * Shows the user's notes from the server in a pull-to-refresh list, opens one in the editor on
 * tap, and lets several be picked and deleted together. Notes come in through getAllNote, pass to
 * setData and reach mNoteAdapter. The click and longClick lambdas are given to the adapter and
 * record picks in deleteNoteIds. Notes reload on every resume, on pull-to-refresh outside delete
 * mode, and after a delete succeeds. Every request is held in compositeDisposable until the
 * activity is destroyed.
 */
package com.td.ispirit2019.ui.view.activity

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import com.alibaba.fastjson.JSON
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.listener.CustomLinearLayoutManager
import com.td.ispirit2019.model.Note
import com.td.ispirit2019.network.ApiRetrofit
import com.td.ispirit2019.ui.view.adapter.NoteAdapter
import com.td.ispirit2019.util.AppUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_note_list.*

class NoteListActivity : BaseWaterMarkActivity() {

    private val compositeDisposable = CompositeDisposable()
    // Holds note ids, not list positions. A tap adds or removes an id here in delete mode, and the
    // list is cleared whenever delete mode is left or the notes are reloaded.
    private val deleteNoteIds = ArrayList<String>()

    // In delete mode a tap toggles that id in the selection, so tapping the same note twice leaves
    // it unselected; outside delete mode the tap opens the note in the editor.
    private  val click: (String) -> Unit = { id:String ->
        if (mNoteAdapter.isDeleteModel) {
            if (deleteNoteIds.contains(id))
                deleteNoteIds.remove(id)
            else
                deleteNoteIds.add(id)

        } else {
            toEditNote(id)
        }
    }


    // Only shows the delete bar; the bar is hidden again by setData or by the back key.
    private val longClick = {
        note_list_delete.visibility = View.VISIBLE

    }


    var mNoteAdapter: NoteAdapter = NoteAdapter(click, longClick)

    private fun getAllNote() {
        try {
            // If getUserRequest() returns null, the elvis return skips the request and nothing is
            // added to the disposable.
            compositeDisposable.add(
                ApiRetrofit.getInstance()
                    .getUserRequest()
                    ?.getAllNote()
                    ?.subscribeOn((Schedulers.io()))
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({
                        if (it.getString("code") == "0") {
                            setData(null)
                        }
                        // The "data" field is parsed as a JSON array of Note; setData also leaves
                        // delete mode and stops the refresh spinner.
                        setData(JSON.parseArray(it.getString("data"), Note::class.java))

                    }, {
                        // setData is not reached on failure, so the spinner has to be stopped
                        // here.
                        refreshlayout.isRefreshing = false
                        AppUtil.log(BaseApplication.ZZRTAG, "获取note失败,message" + it.message)
                    }) ?: return
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun toEditNote(noteId: String) {
        var intent = Intent(this, EditNoteActivity::class.java)
        intent.putExtra("note_id", noteId)
        startActivity(intent)

    }

    private fun delteNote(ids: String) {
        compositeDisposable.add(ApiRetrofit.getInstance().getUserRequest()
            ?.deleteNote(ids)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({
                // The selection is cleared before the reload so the ids of removed notes are not
                // kept.
                deleteNoteIds.clear()
                getAllNote()
            }, {
                AppUtil.log(BaseApplication.ZZRTAG, "获取note失败,message" + it.message)
            })!!
        )

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_note_list)


        refreshlayout.setOnRefreshListener {
            // A refresh is refused in delete mode because setData would drop the current
            // selection.
            if (!mNoteAdapter.isDeleteModel) {
                getAllNote()
            } else {
                refreshlayout.isRefreshing = false
            }
        }

        note_list_btn_delete.setOnClickListener {
            // The ids are joined with a comma after each one, so a selection of "3" and "7" is
            // sent as "3,7,".
            val buffer = StringBuffer()
            for (id in deleteNoteIds) {
                buffer.append(id)
                buffer.append(",")
            }
            delteNote(buffer.toString())
        }

        note_list_new.setOnClickListener {
            // Uses the same "note_id" extra as tapping a note, but passes "-1" instead of a listed
            // note's id.
            toEditNote("-1")
        }

        back.setOnClickListener {
            finish()
        }


        note_list.layoutManager = CustomLinearLayoutManager(this)
        note_list.adapter = mNoteAdapter

        // The spinner starts 35 px from the top and stops 60 dp down, with the dp value converted
        // to pixels for this screen.
        refreshlayout.setProgressViewOffset(
            false,
            35, TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 60f, resources
                    .displayMetrics
            ).toInt()
        )


    }

    private fun setData(noteList: List<Note>?) {
        if (noteList == null || noteList.isEmpty()) {
            empty_note.visibility = View.VISIBLE
        } else {
            empty_note.visibility = View.GONE
        }
        // Any load resets delete mode, so the selection, the delete bar and the adapter flag stay
        // in step.
        mNoteAdapter.isDeleteModel = false
        deleteNoteIds.clear()
        note_list_delete.visibility = View.GONE
        mNoteAdapter.setNewData(noteList ?: listOf())
        refreshlayout.isRefreshing = false

    }

    // Back first leaves delete mode and clears deleteNoteIds.
    override fun onBackPressed() {
        if (mNoteAdapter.isDeleteModel) {
            note_list_delete.visibility = View.GONE
            mNoteAdapter.isDeleteModel = false
            deleteNoteIds.clear()
            // The rows are redrawn so they no longer show the delete-mode state.
            mNoteAdapter.notifyDataSetChanged()
        } else {
            finish()
        }

    }


    override fun onResume() {
        super.onResume()
        // Reloading on each resume shows any changes made in the editor.
        getAllNote()
    }

    override fun onDestroy() {
        // Clearing disposes pending requests so their callbacks cannot touch views after the
        // activity is destroyed.
        compositeDisposable.clear()
        super.onDestroy()
    }

}
