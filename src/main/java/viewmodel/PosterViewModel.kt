package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.model.PosterCo
import app.model.Resource
import com.pelnofen.logomakerapp.model.PosterWithList

/** The poster categories (PosterCategoryFragment) and one poster's template (DownloadActivity). */
class PosterViewModel(private val client: ApiClient) : ViewModel() {

    /** catId 0 gives every category, ratio "0" every ratio. */
    fun fetchPosters(key: String, page: Int, catId: Int, ratio: String): LiveData<Resource<PosterWithList>> =
        load { client.getPosters(key, page, catId, ratio) }

    fun getTemplate(key: String, postId: Int): LiveData<Resource<PosterCo>> =
        load { client.getTemplate(key, postId) }
}
