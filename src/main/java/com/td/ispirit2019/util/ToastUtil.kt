package com.td.ispirit2019.util

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import com.td.ispirit2019.base.BaseApplication

/**
 * Toasts from anywhere (also from worker threads): one Toast at a time, a new text replaces the
 * one showing. Empty texts show nothing.
 */
object ToastUtil {
    private val handler = Handler(Looper.getMainLooper())
    private var toast: Toast? = null
    private val cancelCurrent = Runnable { toast?.cancel() }

    /**
     * Shows [msg] for about [duration] milliseconds. Toast.LENGTH_SHORT and Toast.LENGTH_LONG are
     * accepted as well. The system shows a toast for 2 s (short) or 3.5 s (long); a shorter
     * time cuts the toast off early.
     */
    @JvmStatic
    fun show(msg: CharSequence?, duration: Int) {
        if (TextUtils.isEmpty(msg)) return
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post { show(msg, duration) }
            return
        }
        val length = when {
            duration == Toast.LENGTH_LONG -> Toast.LENGTH_LONG
            duration == Toast.LENGTH_SHORT -> Toast.LENGTH_SHORT
            duration > 2000 -> Toast.LENGTH_LONG
            else -> Toast.LENGTH_SHORT
        }
        handler.removeCallbacks(cancelCurrent)
        toast?.cancel()
        val t = Toast.makeText(BaseApplication.context.applicationContext, msg, length)
        toast = t
        t.show()
        if (duration > Toast.LENGTH_LONG && duration < 2000) {
            handler.postDelayed(cancelCurrent, duration.toLong())
        }
    }

    @JvmStatic
    fun showShort(msg: CharSequence?) {
        show(msg, Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun showLong(msg: CharSequence?) {
        show(msg, Toast.LENGTH_LONG)
    }
}
