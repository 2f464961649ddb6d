/*
 * Lets the user write a new note or edit an existing one, and gives it a background colour from a
 * fixed palette. onCreate reads note_id: "-1" means a new note, which gets a random colour, while
 * any other id triggers getNote to load the text and colour from the server. The back button hides
 * the keyboard and calls saveNote. saveNote chooses addNote or editNote, or skips the request when
 * nothing changed; a reply code of "1" closes the screen. Every request is held in
 * compositeDisposable, which onDestroy clears.
 */
package com.td.ispirit2019.ui.view.activity

import android.graphics.Color
import android.os.Bundle

import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.network.ApiRetrofit
import com.td.ispirit2019.ui.view.dialog.NoteDialogFragment
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.InputMethodUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_new_note.*

class EditNoteActivity : BaseWaterMarkActivity() {

    // The colour index stored with a note points into this array, so any index used with it must
    // be in 0..9.
    private val colors =
            arrayOf("#fc6583", "#46b606", "#d1bb00", "#4a9de0", "#999999", "#4680ff", "#f89202", "#008992", "#ff5e3a", "#7d4cff")

    // A value of "-1" marks a note that has not been created on the server yet.
    var noteId: String = "-1"
    var colorPosition = 0
    // This is set only by changeBackground, so a colour that getNote loads does not count as a
    // change.
    var isColorChange = false
    private val compositeDisposable = CompositeDisposable()
    // Holds the text as loaded from the server, so that saveNote can tell whether the user edited
    // it.
    var noteContent: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_note)
        // The launching intent has to carry note_id, because the field is a non-null String.
        noteId = intent.getStringExtra("note_id")
        //设置初始背景色
        new_note_layout.setBackgroundColor(Color.parseColor(colors[0]))
        new_note_etcontent.setBackgroundColor(Color.parseColor(colors[0]))
        if (noteId != "-1") {
            getNote()  // 编辑note时才需要获取note
        } else {
            // The random index is drawn from 0..7, so a new note never starts with one of the last
            // two palette colours.
            changeBackground((0..7).random())
        }

        // 设置颜色
        new_note_changebg.setOnClickListener {
            val colorBottomDialog = NoteDialogFragment()
            val bundle = Bundle()
            // Passes the current palette index to the dialog as "currentColor".
            bundle.putInt("currentColor", colorPosition)
            colorBottomDialog.arguments = bundle
            colorBottomDialog.show(supportFragmentManager, "COLOR-PANEL")
        }
        back.setOnClickListener {
            InputMethodUtils.hideKeyboard(this)
            // When the text is empty the screen just closes and nothing is sent, for new notes and
            // existing ones alike.
            if (new_note_etcontent.text.toString().length > 0) {
                saveNote()
            } else {
                finish()
            }
        }


    }

    // 保存note
    private fun saveNote() {
        // 新建note
        if (noteId == "-1") {
            newNote()
        } else {
            // 编辑note
            if (!isColorChange && noteContent == new_note_etcontent.text.toString()) {
                finish()
            } else {
                editNote()
            }
        }

    }

    // 编辑note
    private fun editNote() {
        try {
            val disposable = ApiRetrofit.getInstance()
                    .userRequest
                    ?.editNote(
                            noteId,
                            new_note_etcontent.text.toString(),
                            colorPosition.toString()
                    )
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({ response ->
                        if (response.getString("code") == "1") {
                            // Only code "1" closes the screen; any other code leaves it open with
                            // the text intact, and errors are only logged.
                            finish()
                        }
                    }, {
                        AppUtil.log(BaseApplication.ZZRTAG,
                                "保存note失败,message" + it.message)

                    })
            // Adding the request to compositeDisposable lets onDestroy cancel it if the screen
            // goes away first.
            compositeDisposable.add(disposable!!)

        } catch (e: Exception) {

        }
    }

    // 新建note
    private fun newNote() {
        try {
            val disposable = ApiRetrofit.getInstance()
                    .userRequest
                    ?.addNote(
                            new_note_etcontent.text.toString(),
                            colorPosition.toString()
                    )
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({ response ->
                        if (response.getString("code") == "1") {
                            // The screen closes only after the server confirms the new note, so a
                            // failed save keeps what the user typed.
                            AppUtil.log(BaseApplication.ZZRTAG, "保存成功" + "" + response + "}")
                            finish()
                        }
                    }, {
                        AppUtil.log(BaseApplication.ZZRTAG,
                                "保存note失败,message" + it.message)

                    })
            compositeDisposable.add(disposable!!)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 获取note
    private fun getNote() {
        try {
            val disposable = ApiRetrofit.getInstance()
                    .userRequest
                    ?.getNote(noteId)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({ response ->
                        if (response.getString("code") == "1") {
                            val jsonObject = response.getJSONObject("data")
                            new_note_time.text = jsonObject.getString("EDIT_TIME")
                            // Keeps the loaded text for the unchanged check in saveNote before
                            // writing it into the editor.
                            noteContent = jsonObject.getString("CONTENT")
                            new_note_etcontent.setText(jsonObject.getString("CONTENT"))
                            // Sets colorPosition directly instead of calling changeBackground, so
                            // isColorChange stays false.
                            colorPosition = jsonObject.getIntValue("COLOR")
                            new_note_layout.setBackgroundColor(
                                    Color.parseColor(colors[jsonObject.getIntValue("COLOR")])
                            )

                            new_note_etcontent.setBackgroundColor(
                                    Color.parseColor(colors[jsonObject.getIntValue("COLOR")])
                            )
                        }
                    }, {
                        AppUtil.log(BaseApplication.ZZRTAG,
                                "获取note失败,message" + it.message)

                    })
            compositeDisposable.add(disposable!!)

        } catch (e: Exception) {

        }
    }

    override fun onDestroy() {
        // Clearing disposes any pending request, so its callback cannot touch views after
        // destruction.
        compositeDisposable.clear()
        super.onDestroy()
    }

    // 修改背景
    fun changeBackground(position: Int) {
        // Setting isColorChange makes saveNote send editNote even when the text is unchanged.
        colorPosition = position
        isColorChange = true
        new_note_layout.setBackgroundColor(Color.parseColor(colors[position]))
        new_note_etcontent.setBackgroundColor(Color.parseColor(colors[position]))
    }

}
