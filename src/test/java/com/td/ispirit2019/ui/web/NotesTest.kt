/*
 * Runs the note list and note editor screens against WebTestEnv logged in as alice, and checks the
 * stub's notes after each step. editNote opens the editor for a note id, where "-1" means a new
 * note. If load is given, it waits until the server's text is shown, then types the new text and
 * presses back, which saves the note and closes the editor. notes() reads the contents the stub
 * holds for the user, so the assertions test the server side rather than the screen.
 */
package com.td.ispirit2019.ui.web

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.td.ispirit2019.R
import com.td.ispirit2019.ui.view.activity.EditNoteActivity
import com.td.ispirit2019.ui.view.activity.NoteListActivity
import com.td.ispirit2019.ui.web.WebTestEnv.Companion.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Notes against the OA replacement: an empty list's message, create, edit, list and delete. */
@RunWith(RobolectricTestRunner::class)
class NotesTest {
    private lateinit var env: WebTestEnv

    @Before
    fun setUp() {
        env = WebTestEnv("alice")
    }

    @After
    fun tearDown() = env.stop()

    /**
     * Reads the stub's notes of the current user while holding the state's monitor, and returns
     * only their contents.
     */
    private fun notes() = synchronized(env.state) { env.state.notesOf(env.user.uid).map { it.content } }

    private fun openList(): NoteListActivity = Robolectric.buildActivity(NoteListActivity::class.java).setup().get()

    /**
     * load is null for a new note, which has nothing to wait for before the text is typed.
     */
    private fun editNote(noteId: String, load: String?, text: String) {
        val intent = Intent().putExtra("note_id", noteId)
        val editor = Robolectric.buildActivity(EditNoteActivity::class.java, intent).setup().get()
        val content = editor.findViewById<EditText>(R.id.new_note_etcontent)
        if (load != null) await("note loaded") { content.text.toString() == load }
        content.setText(text)
        editor.findViewById<View>(R.id.back).performClick()
        // Waits until the editor finishes, so that the save has been handled before notes() is
        // read.
        await("note saved") { editor.isFinishing }
    }

    @Test
    fun createEditListAndDeleteNotes() {
        var list = openList()
        val empty = list.findViewById<TextView>(R.id.empty_note)
        // The empty message is shown only after the list request has been answered, hence the
        // await.
        await("empty message") { empty.visibility == View.VISIBLE }
        assertEquals("暂无便签", empty.text.toString())
        // an empty note is not saved: the editor just closes
        editNote("-1", null, "")
        assertEquals(emptyList<String>(), notes())

        editNote("-1", null, "买牛奶")
        assertEquals(listOf("买牛奶"), notes())
        // The id of the only note, passed to the editor as a string.
        val id = synchronized(env.state) { env.state.notesOf(env.user.uid)[0].id }
        editNote(id.toString(), "买牛奶", "买牛奶和面包")
        assertEquals(listOf("买牛奶和面包"), notes())

        // A fresh list screen, so that it loads the notes the server holds now.
        list = openList()
        val recycler = list.findViewById<RecyclerView>(R.id.note_list)
        await("note listed") { recycler.adapter?.itemCount == 1 }
        // Laid out at 1080×1920 so that child 0, the single note's row, exists.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 1920)
        val row = recycler.getChildAt(0)
        assertEquals("买牛奶和面包", row.findViewById<TextView>(R.id.item_note_list_content).text.toString())
        // A long click enters delete mode, a click chooses the row, and the delete button removes
        // the chosen note.
        row.performLongClick()
        row.performClick()
        list.findViewById<View>(R.id.note_list_btn_delete).performClick()
        val emptyAgain = list.findViewById<TextView>(R.id.empty_note)
        // Waits until both the stub and the screen are empty.
        await("note deleted") { notes().isEmpty() && emptyAgain.visibility == View.VISIBLE }
        // the deleted note is no longer listed
        assertEquals(0, recycler.adapter!!.itemCount)
    }

    @Test
    fun aChoiceLeftWithBackIsNotDeleted() {
        editNote("-1", null, "甲")
        editNote("-1", null, "乙")
        val list = openList()
        val recycler = list.findViewById<RecyclerView>(R.id.note_list)
        await("notes listed") { recycler.adapter?.itemCount == 2 }
        // Lays the list out again on each call, so that the row's view holder exists after earlier
        // clicks changed the list.
        fun row(i: Int): View {
            recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            recycler.layout(0, 0, 1080, 1920)
            return recycler.findViewHolderForAdapterPosition(i)!!.itemView
        }
        // The first row's text is kept, because the tests do not assume the order in which the
        // server lists notes.
        val first = row(0).findViewById<TextView>(R.id.item_note_list_content).text.toString()
        // chosen in delete mode, then delete mode is left with back
        row(0).performLongClick()
        row(0).performClick()
        // Back leaves delete mode, and the choice made in it is dropped.
        list.onBackPressed()
        row(1).performLongClick()
        row(1).performClick()
        list.findViewById<View>(R.id.note_list_btn_delete).performClick()
        await("note deleted") { notes().size < 2 }
        // Only the second row's note was deleted, so the note of the first row is the one left.
        assertEquals(listOf(first), notes())
    }
}
