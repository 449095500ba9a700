package com.pelnofen.logomakerapp.activity.editingactivity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class EditingActivityBitmapTarget(
    private val activity: EditingActivity
) : CustomTarget<Bitmap>() {
    /**
     * The loaded bitmap becomes a sticker tagged with the activity's current effectPath.
     */
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        activity.processBitmap(EditingActivity.getRatio(activity), "", resource, "nonCreated")
    }

    /**
     * No placeholder is shown, so there is nothing to clear.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}
}
