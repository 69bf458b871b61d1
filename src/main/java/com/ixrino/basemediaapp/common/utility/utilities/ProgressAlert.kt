/*
 * Wraps an AlertDialog built from a custom layout with an optional title and a body text, and it
 * stays non-cancelable unless a cancel listener is set. The chainable methods return the same
 * instance, so a caller can build, show, and later update or dismiss one dialog.
 */
package com.ixrino.basemediaapp.common.utility.utilities

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.ixrino.basemediaapp.R

class ProgressAlert(context: Context, title: String?, body: CharSequence) {

    private val view: View
    private val builder: AlertDialog.Builder
    private val dialog: AlertDialog

    init {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null, false)
        view.findViewById<TextView>(R.id.dialog_title).apply {
            text = title
            // A null title hides the title view instead of leaving an empty gap.
            if (title == null)
                visibility = View.GONE
        }
        view.findViewById<TextView>(R.id.dialog_body).text = body
        builder = AlertDialog.Builder(context).setView(view)
        dialog = builder.create().apply { setCancelable(false) }
    }

    fun dismiss(): ProgressAlert {
        if (dialog.isShowing)
            dialog.dismiss()
        return this
    }

    fun setOnCancelListener(listener: DialogInterface.OnCancelListener): ProgressAlert {
        dialog.setOnCancelListener(listener)
        // Registering a listener is what makes the dialog cancelable; without it, back presses and
        // outside taps are ignored.
        dialog.setCancelable(true)
        return this
    }

    fun show(): ProgressAlert {
        dialog.show()
        return this
    }

    fun updateBodyText(text: CharSequence) {
        view.findViewById<TextView>(R.id.dialog_body).text = text
    }
}
