package com.pelnofen.logomakerapp.activity.editingactivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import x9.ShapeElement
import x9.TextData

/**
 * Builds stickers in ids order, skipping ids with no entry or another type.
 */
private suspend fun EditingActivity.loadUndoData(ids: ArrayList<Int>, stickerMap: HashMap<Int, Any>, stickers: ArrayList<Any>) {
    for (i in ids.indices) {
        val sticker = when {
            stickerMap[ids[i]] is TextData -> {
                // This throws if a TextData has null text; blank text is skipped.
                val text = (stickerMap[ids[i]] as TextData).text!!
                if (text.isNotBlank()) {
                    createDrawableSticker(stickerMap[ids[i]] as TextData)
                } else {
                    continue
                }
            }
            stickerMap[ids[i]] is ShapeElement -> {
                createTextSticker(stickerMap[ids[i]] as ShapeElement)
            }
            else -> continue
        }
        stickers.add(sticker)
    }
    // The canvas is changed only on the main thread.
    withContext(Dispatchers.Main) {
        applyUndoStickers(stickers)
    }
}
