/*
 * Screen for writing a new note or editing an existing one, where a "note_id" extra of "-1" means
 * a new note. onCreate either loads the note through getNote or picks a random background, and the
 * colour button opens NoteDialogFragment with the current colour index. Pressing back with text
 * runs saveNote, which chooses newNote or editNote; each request runs on the IO scheduler and
 * posts its result to the main thread. A successful request (code "1") finishes the screen, and
 * onDestroy clears any requests still pending.
 */
package com.td.ispirit2019.note

import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.manager.NetWorkManager
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.widget.IconTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class EditNoteActivity : BaseWaterMarkActivity() {

    /**
     * "-1" marks a note not yet stored on the server; any other value is the id sent to getNote
     * and editNote.
     */
    var noteId = "-1"
    /**
     * Index into colors; it is sent to the server as a string and read back from the note's COLOR
     * field.
     */
    var colorPosition = 0
    /**
     * Only changeBackground sets this. getNote assigns colorPosition directly, so loading a note
     * does not count as a colour change.
     */
    var isColorChange = false
    private val colors =
        arrayOf("#fc6583", "#46b606", "#d1bb00", "#4a9de0", "#999999", "#4680ff", "#f89202", "#008992", "#ff5e3a", "#7d4cff")
    private val compositeDisposable = CompositeDisposable()
    /**
     * Content as loaded by getNote, compared on save to detect edits; for new notes it stays
     * empty.
     */
    var noteContent =""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_note)
        // The !! makes onCreate throw when the extra is missing, so callers must always pass
        // "note_id".
        noteId = intent.getStringExtra("note_id")!!
        // The first colour is shown at once, so the screen has a background before getNote returns
        // or a random colour is applied.
        findViewById<LinearLayout>(R.id.new_note_layout)!!.setBackgroundColor(Color.parseColor(colors[0]))
        findViewById<EditText>(R.id.new_note_etcontent)!!.setBackgroundColor(Color.parseColor(colors[0]))
        if (noteId != "-1") {
            getNote()
        } else {
            // The range 0..7 is inclusive, so a new note starts with one of the first eight of the
            // ten colours, for example index 3, "#4a9de0".
            changeBackground((0..7).random())
        }

        findViewById<Button>(R.id.new_note_changebg)!!.setOnClickListener {
            val dialog = NoteDialogFragment()
            val bundle = Bundle()
            bundle.putInt("currentColor", colorPosition)
            dialog.arguments = bundle
            dialog.show(supportFragmentManager, "COLOR-PANEL")
        }


        findViewById<IconTextView>(R.id.back)!!.setOnClickListener {
            val current = findViewById<EditText>(R.id.new_note_etcontent)
            // With empty text the screen just closes, so no add or edit request is sent even for
            // an existing note.
            if (current!!.text.toString().length > 0) {
                saveNote()
            } else {
                finish()
            }
        }
    }


    /**
     * 保存
     */
    private fun saveNote() {
        if (noteId == "-1") {//新建
            newNote()
        } else {//编辑，不需要时间和颜色修过，就只是点击了就退出，原样保存
            // An existing note is saved only when its colour or its text differs from what was
            // loaded; otherwise the screen closes untouched.
            if(isColorChange) {
                editNote()
            }else{
                val current = findViewById<EditText>(R.id.new_note_etcontent)
                if(noteContent != current!!.text.toString()){
                    editNote()
                }else{
                    finish()
                }

            }
        }

    }

    private fun editNote() {
        try {
            val userRequest = NetWorkManager.instance.getUserRequest()
            val current = findViewById<EditText>(R.id.new_note_etcontent)
            // If getUserRequest returns null the chain yields null, dispose!! throws, and the
            // empty catch leaves the screen open with nothing sent.
            val dispose = userRequest?.editNote(noteId, current.text.toString(), colorPosition.toString())
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(Consumer {
                    // Any other code keeps the screen open without a message; request errors are
                    // only logged.
                    if (it.getString("code") == "1") {
                        finish()
                    }
                }, Consumer {
                    AppUtil.log(BaseApplication.ZZRTAG, "保存note失败,message" + it.message)
                })
            compositeDisposable.add(dispose!!)
        } catch (e: Exception) {
        }
    }

    private fun newNote() {
        try {
            val userRequest = NetWorkManager.instance.getUserRequest()
            val current = findViewById<EditText>(R.id.new_note_etcontent)
            val dispose = userRequest?.addNote(current.text.toString(), colorPosition.toString())
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(Consumer {
                    if (it.getString("code") == "1") {
                        finish()
                    }
                }, Consumer {
                    AppUtil.log(BaseApplication.ZZRTAG, "保存note失败,message" + it.message)
                })
            compositeDisposable.add(dispose!!)
        } catch (e: Exception) {
        }
    }

    private fun getNote() {
        try {
            val userRequest = NetWorkManager.instance.getUserRequest()
            val dispose = userRequest?.getNote(noteId)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(Consumer {
                    if (it.getString("code") == "1") {
                        val note = it.getJSONObject("data")
                        val current = findViewById<TextView>(R.id.new_note_time)
                        current!!.text = note.getString("EDIT_TIME")
                        noteContent = note.getString("CONTENT")
                        findViewById<EditText>(R.id.new_note_etcontent)!!.setText(note.getString("CONTENT"))
                        // The stored COLOR value is used directly as an index into colors, so it
                        // must lie between 0 and 9.
                        colorPosition = note.getIntValue("COLOR")
                        findViewById<LinearLayout>(R.id.new_note_layout)!!.setBackgroundColor(Color.parseColor(colors[note.getIntValue("COLOR")]))
                        findViewById<EditText>(R.id.new_note_etcontent)!!.setBackgroundColor(Color.parseColor(colors[note.getIntValue("COLOR")]))

                    }
                }, Consumer {
                    AppUtil.log(BaseApplication.ZZRTAG, "获取note失败,message" + it.message)
                })
            compositeDisposable.add(dispose!!)
        } catch (e: Exception) {
        }
    }

    /**
     * Sets the colour index and marks it as changed, so a later save of an existing note sends an
     * edit even if the text is unchanged.
     */
    fun changeBackground(position: Int) {
        colorPosition = position
        isColorChange = true
        findViewById<LinearLayout>(R.id.new_note_layout)!!.setBackgroundColor(Color.parseColor(colors[position]))
        findViewById<EditText>(R.id.new_note_etcontent)!!.setBackgroundColor(Color.parseColor(colors[position]))
    }

    override fun onDestroy() {
        // Clearing disposes pending requests, so their callbacks do not update views of a
        // destroyed activity.
        compositeDisposable.clear()
        super.onDestroy()
    }
}
