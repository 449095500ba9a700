/*
 * Runs each background page request through load, so every call to getBackgrounds gets its own
 * LiveData and its own client call.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.model.Resource
import com.pelnofen.logomakerapp.model.Background

/** The background categories of BGImageActivity. */
class BackgroundViewModel(private val client: ApiClient) : ViewModel() {

    fun getBackgrounds(key: String, page: Int): LiveData<Resource<Background>> =
        load { client.getBackgrounds(key, page) }
}
