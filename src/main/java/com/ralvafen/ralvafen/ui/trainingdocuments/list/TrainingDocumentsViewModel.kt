/*
 * Fetches the support document list once, when the view model is created, and publishes it through
 * supportDocuments. The fetch runs on the IO scheduler and its result arrives on the main thread.
 * An error is only logged, so supportDocuments then never receives a value. The subscription lives
 * in a CompositeDisposable that is disposed in onCleared.
 */
package com.ralvafen.ralvafen.ui.trainingdocuments.list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralvafen.stele.androidlibrary.data.entity.response.SupportDocument
import com.ralvafen.ralvafen.repository.Repository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import timber.log.Timber

class TrainingDocumentsViewModel @Inject constructor(
    val repository: Repository
) : ViewModel() {
    private val compositeDisposable = CompositeDisposable()

    val supportDocuments by lazy {
        MutableLiveData<List<SupportDocument>>()
    }

    init {
        loadSupportDocuments()
    }

    private fun loadSupportDocuments() {
        compositeDisposable.add(
            repository.getSupportDocuments()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // Success
                        supportDocuments.postValue(it)
                    },
                    {
                        // On error
                        Timber.e(it)
                    }
                )
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing ends a fetch that is still pending, so its callback cannot post after the view
        // model is cleared.
        compositeDisposable.dispose()
    }
}
