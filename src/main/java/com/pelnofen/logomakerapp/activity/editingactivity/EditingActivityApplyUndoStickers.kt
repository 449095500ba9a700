/*
 * Rebuilds the sticker canvas from an undo snapshot. All stickers are removed, then each one is
 * re-added at its list index with its stored position and rotation, and the layer panel is
 * refreshed if it is open.
 */
package com.pelnofen.logomakerapp.activity.editingactivity

import android.os.Handler
import android.view.View

import com.xiaopo.flying.sticker.DrawableSticker
import com.xiaopo.flying.sticker.TextSticker

internal fun EditingActivity.applyUndoStickers(stickers: ArrayList<Any>) {
    binding.mainRel.clearStickers()
    stickers.forEachIndexed { index, sticker ->
        when (sticker) {
            is DrawableSticker -> {
                val record = sticker.elementInfo
                // Drawable stickers go back at scale 1, with x, y and rotation taken from their
                // stored record.
                binding.mainRel.addSticker(sticker, index, binding.mainRel.width.toFloat(), binding.mainRel.height.toFloat(), record.x, record.y, 1f, record.rotation, false)
            }
            is TextSticker -> {
                val record = sticker.textInfo
                // The text is rebuilt at its font size; the scale brings it to the recorded (zoomed) width.
                binding.mainRel.addSticker(sticker, index, binding.mainRel.width.toFloat(), binding.mainRel.height.toFloat(), record.x, record.y, record.width / sticker.width, record.rotation, false)
            }
        }
    }
    stickerCount = getStickerCount() + 1
    binding.mainRel.updateStickers()
    binding.mainRel.invalidate()

    val currentView = EditingActivity.layerPanelLayout()
    if (currentView != null && currentView.visibility == View.VISIBLE) {
        // Posted 200 ms later on the main looper, and only while the layer panel is visible.
        Handler(mainLooper).postDelayed({
            layerListFragment?.refreshLayers()
        }, 200)
    }
}
