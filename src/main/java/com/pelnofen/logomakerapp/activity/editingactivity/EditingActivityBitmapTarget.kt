package com.pelnofen.logomakerapp.activity.editingactivity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class EditingActivityBitmapTarget(
    private val activity: EditingActivity
) : CustomTarget<Bitmap>() {
    /**
     * The loaded bitmap becomes the canvas background; the activity's ratio is passed along as its name.
     */
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        activity.processBitmap(EditingActivity.getRatio(activity), "", resource, "nonCreated")
    }

    /**
     * No placeholder is shown, so there is nothing to clear.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}
}
