/*
 * Backs a logs screen with two LiveData streams: the history of uploaded logs and the outcome of
 * the latest upload. Construction fetches the history at once. uploadLog prepares a local log
 * file, requests an upload target sized in KB, uploads to it, then refetches the history. Rx
 * subscriptions go into one CompositeDisposable that onCleared clears, while the upload itself
 * starts inside viewModelScope.
 */
package com.ralvafen.ralvafen.ui.logs

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralvafen.networkerrorhandling.errorhandling.ErrorHandlerUtil
import com.ralvafen.stele.androidlibrary.AppConf
import com.ralvafen.stele.androidlibrary.data.entity.UploadedLog
import com.ralvafen.stele.androidlibrary.logging.TimberFileLogger
import com.ralvafen.ralvafen.repository.LogsRepository
import com.ralvafen.ralvafen.ui.vo.Lce
import com.ralvafen.ralvafen.ui.vo.LceEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.launch

class LogsViewModel @Inject constructor(
    private val logsRepository: LogsRepository,
    private val appConf: AppConf,
    private val timberFileLogger: TimberFileLogger,
) : ViewModel() {
    /**
     * Holds both the history fetch and the upload chains, so clearing it once stops every pending
     * request.
     */
    private val compositeDisposable = CompositeDisposable()
    val logsHistory: MutableLiveData<Lce<List<UploadedLog>>> by lazy { MutableLiveData() }
    val lastUploadedLog: MutableLiveData<LceEvent<String>> by lazy { MutableLiveData() }

    init {
        getListOfUploadedLogs(true)
    }

    private fun getListOfUploadedLogs(initialLoad: Boolean) {
        compositeDisposable.add(
            logsRepository.uploadedLogs()
                .doOnSubscribe {
                    // A refresh after an upload passes false, so the current list stays visible
                    // instead of being replaced by a loading state.
                    if (initialLoad) {
                        logsHistory.postValue(Lce.loading(null))
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    logsHistory.postValue(Lce.success(list.sortedByDescending { it.createdTimestamp }))
                }, { throwable ->
                    if (ErrorHandlerUtil.needToShowErrorMessageFromThrowable(throwable)) {
                        // Errors the handler marks as not worth showing leave the previous history
                        // state unchanged.
                        logsHistory.postValue(Lce.error(ErrorHandlerUtil.getErrorMessage(throwable), null))
                    }
                })
        )
    }

    /**
     * Uploads the log file.
     * Steps:
     * 1. Prepare log file.
     * 2. Request an upload url.
     * 3. Upload log file to that url.
     * */
    fun uploadLog() {
        viewModelScope.launch {
            lastUploadedLog.postValue(LceEvent.loading(null))

            val prepareFile = timberFileLogger.getDecryptedLogsFile()

            // A null file ends the upload with an error event and no network call.
            if (prepareFile == null) {
                lastUploadedLog.value =
                    LceEvent.error("Log file is not created for debug builds.", null)
                return@launch
            }

            // The file is truncated before its size is measured, so the KB figure sent with the
            // request matches the bytes actually uploaded.
            val logFile = timberFileLogger.truncateLogFileToSize(
                appConf.maxLogFileSizeLimit,
                prepareFile
            )

            val fileSizeKB = timberFileLogger.getFileSizeInKB(logFile)

            // flatMap sends the file to the URL returned by the request, and toSingleDefault
            // passes that response on so success can read referenceNumber; doFinally deletes the
            // file on success, error or disposal.
            logsRepository.requestLogUploadUrl(fileSizeKB)
                .flatMap { uploadedLog ->
                    logsRepository.uploadLog(logFile, uploadedLog.url!!)
                        .toSingleDefault(uploadedLog)
                }
                .doAfterSuccess { getListOfUploadedLogs(false) }
                .doFinally { logFile.delete() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ log ->
                    lastUploadedLog.value = LceEvent.success(log.referenceNumber)
                }, { throwable ->
                    if (ErrorHandlerUtil.needToShowErrorMessageFromThrowable(throwable)) {
                        lastUploadedLog.value = LceEvent.error(ErrorHandlerUtil.getErrorMessage(throwable), null)
                    } else {
                        // Hidden errors still reset the event to none so the loading state does
                        // not linger.
                        lastUploadedLog.postValue(LceEvent.none())
                    }
                }).let { compositeDisposable.add(it) }
        }
    }

    fun dismissDialogs() {
        // Setting none lets observers close any upload dialog.
        lastUploadedLog.value = LceEvent.none()
    }

    override fun onCleared() {
        super.onCleared()

        // clear disposes the subscriptions but keeps the container usable.
        compositeDisposable.clear()
    }
}
