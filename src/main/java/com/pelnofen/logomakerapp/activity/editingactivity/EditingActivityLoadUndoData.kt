package com.pelnofen.logomakerapp.activity.editingactivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import com.xiaopo.flying.sticker.ShapeElement
import com.xiaopo.flying.sticker.TextData

/**
 * Builds stickers in ids order, skipping ids with no entry or another type.
 */
internal suspend fun EditingActivity.loadUndoData(ids: ArrayList<Int>, stickerMap: HashMap<Int, Any>, stickers: ArrayList<Any>) {
    for (i in ids.indices) {
        val sticker = when {
            stickerMap[ids[i]] is TextData -> {
                // This throws if a TextData has null text; blank text is skipped.
                val text = (stickerMap[ids[i]] as TextData).path!!
                if (text.isNotBlank()) {
                    createStickerFromInfo(stickerMap[ids[i]] as TextData)
                } else {
                    continue
                }
            }
            stickerMap[ids[i]] is ShapeElement -> {
                buildTextLayer(stickerMap[ids[i]] as ShapeElement)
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
