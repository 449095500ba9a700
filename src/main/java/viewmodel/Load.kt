package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs one backend call on the IO dispatcher: the LiveData holds LOADING at once, then SUCCESS
 * with the answer or ERROR with the failure's message.
 */
internal fun <T> ViewModel.load(call: () -> T): LiveData<Resource<T>> {
    val result = MutableLiveData<Resource<T>>(Resource.factory.loading(null))
    viewModelScope.launch(Dispatchers.IO) {
        try {
            result.postValue(Resource.factory.success(call()))
        } catch (e: Exception) {
            result.postValue(Resource.factory.error(null, e.message ?: e.toString()))
        }
    }
    return result
}
