/*
 * Downloads a PDF through the repository and saves it to disk under the given title. It publishes
 * loading, success (the saved File) or error states through supportDocument. The chain subscribes
 * on the IO scheduler and delivers on the main thread. Its subscription is held in
 * compositeDisposable until onCleared clears it.
 */
package com.ralvafen.ralvafen.ui.trainingdocuments.item

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.ralvafen.ralvafen.repository.TrainingDocumentsRepository
import com.ralvafen.ralvafen.ui.vo.Lce

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import javax.inject.Inject

import timber.log.Timber

class TrainingDocumentItemViewModel @Inject constructor(
    private val repository: TrainingDocumentsRepository
) : ViewModel() {

    var currentPageIndex = 0
    private val compositeDisposable = CompositeDisposable()
    val supportDocument: MutableLiveData<Lce<File>> = MutableLiveData()

    fun downloadPdf(url: String, title: String) {

        // Loading is posted before the chain starts, so observers see it ahead of any success or
        // error.
        supportDocument.postValue(Lce.loading(null))
        compositeDisposable.add(
            repository.downLoadPdf(url)
                .flatMap {
                    Timber.d("Pdf downloaded: title = $title, url = $url")
                    // The save is chained onto the download, so the success value is the File
                    // returned by savePdfToDisk.
                    this.repository.savePdfToDisk(it, title)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                    {
                        supportDocument.postValue(Lce.success(it))
                    },
                    {
                        // A NullPointerException maps to the "open" message, and any other error
                        // maps to the "download" message.
                        if (it is NullPointerException) {
                            supportDocument.postValue(Lce.error("Unable to open selected document", null))
                        } else {
                            supportDocument.postValue(Lce.error("Unable to download selected document", null))
                        }
                        Timber.e(it)
                    }
                )
        )
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }
}
