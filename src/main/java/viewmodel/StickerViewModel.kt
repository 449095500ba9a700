/*
 * Runs each sticker page request through load, so every call to getStickers gets its own LiveData
 * and its own client call.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.model.Resource
import com.pelnofen.logomakerapp.model.Sticker

/** The sticker categories of StickerImageActivity. */
class StickerViewModel(private val client: ApiClient) : ViewModel() {

    fun getStickers(key: String, page: Int): LiveData<Resource<Sticker>> =
        load { client.getStickers(key, page) }
}
