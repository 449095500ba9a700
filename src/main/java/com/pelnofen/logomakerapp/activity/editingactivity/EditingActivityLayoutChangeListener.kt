/*
 * Renders the canvas to a bitmap once, on its next layout. The listener removes itself, saves the
 * image, puts the activity's background opacity back on the canvas and hands the bitmap to the
 * activity.
 */
package com.pelnofen.logomakerapp.activity.editingactivity

import android.graphics.Bitmap
import android.view.View

class EditingActivityLayoutChangeListener(
    private val activity: EditingActivity,
    private val withBackground: Boolean
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Removed first so the save runs on this one layout pass and not on every later change.
        v.removeOnLayoutChangeListener(this)
        // The background keeps its opacity only when it is saved with the image, otherwise 0.
        val opacity = if (withBackground) activity.bgOpacity else 0
        val bitmap: Bitmap = activity.binding.mainRel.saveTransparent(opacity)
        activity.binding.mainRel.setBgOpacity(activity.bgOpacity)
        bitmap?.let { EditingActivity.onBitmapReady(activity, it) }
    }
}
