/*
 * Turns an undo snapshot back into stickers. For each saved id in order, the matching record
 * becomes an image sticker or a text layer, and the finished list is applied on the main thread.
 */
package com.pelnofen.logomakerapp.activity.editingactivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import com.xiaopo.flying.sticker.TextInfo
import com.xiaopo.flying.sticker.ElementInfo

internal suspend fun EditingActivity.loadUndoData(ids: ArrayList<Int>, stickerMap: HashMap<Int, Any>, stickers: ArrayList<Any>) {
    for (i in ids.indices) {
        val sticker = when {
            stickerMap[ids[i]] is ElementInfo -> {
                // This throws if a ElementInfo has null text; blank text is skipped.
                val text = (stickerMap[ids[i]] as ElementInfo).path!!
                if (text.isNotBlank()) {
                    createStickerFromInfo(stickerMap[ids[i]] as ElementInfo)
                } else {
                    continue
                }
            }
            stickerMap[ids[i]] is TextInfo -> {
                buildTextLayer(stickerMap[ids[i]] as TextInfo)
            }
            else -> continue
        }
        stickers.add(sticker)
    }
    withContext(Dispatchers.Main) {
        applyUndoStickers(stickers)
    }
}
