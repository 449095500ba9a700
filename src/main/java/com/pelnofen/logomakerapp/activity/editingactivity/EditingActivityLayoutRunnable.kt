/*
 * Sizes the canvas view to the current bitmap's width and height, cut to whole pixels (720.6
 * becomes 720), with no left or top margin, then redraws it.
 */
package com.pelnofen.logomakerapp.activity.editingactivity

import android.view.View
import android.widget.FrameLayout

class EditingActivityLayoutRunnable(
    private val view: View,
    private val activity: EditingActivity
) : Runnable {
    override fun run() {
        val params = activity.binding.mainRel.layoutParams as FrameLayout.LayoutParams
        params.width = activity.currentBitmapWidth().toInt()
        params.height = activity.currentBitmapHeight().toInt()
        params.leftMargin = 0
        params.topMargin = 0
        activity.binding.mainRel.layoutParams = params
        activity.binding.mainRel.invalidate()
    }
}
