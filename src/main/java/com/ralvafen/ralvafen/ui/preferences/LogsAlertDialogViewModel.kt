/*
 * Loads, clears and exports the file logger's contents for the logs dialog. Loading starts once,
 * at construction, and in debug builds a fixed notice replaces the logs. sendLogs posts a
 * decrypted copy of the log file to logFile, and onCleared deletes the file that was posted last.
 */
package com.ralvafen.ralvafen.ui.preferences

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralvafen.stele.androidlibrary.logging.TimberFileLogger
import com.ralvafen.ralvafen.ui.vo.SingleLiveEvent
import com.ralvafen.ralvafen.util.MyAppBuildConfig
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class LogsAlertDialogViewModel @Inject constructor(
    private val timberFileLogger: TimberFileLogger
) : ViewModel() {

    val logs: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    val logFile: SingleLiveEvent<File> by lazy {
        SingleLiveEvent<File>()
    }

    init {
        loadLogs()
    }

    private fun loadLogs() {
        viewModelScope.launch {
            if (MyAppBuildConfig.isDebugBuild) {
                // viewModelScope runs on the main thread, so a direct value assignment works here.
                logs.value = "Logs are not available in debug builds."
                return@launch
            }

            // Newlines become <br> because the dialog puts this text inside an HTML body.
            logs.postValue(timberFileLogger.getLogText().replace("\n", "<br>"))
        }
    }

    fun clearLogs() {
        viewModelScope.launch {
            timberFileLogger.clearLogFile()
        }
    }

    fun sendLogs() {
        viewModelScope.launch {
            val logsFile = timberFileLogger.getDecryptedLogsFile()
            // A null file posts nothing, so no chooser opens.
            logsFile?.let { logFile.postValue(it) }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Deletes only the most recent decrypted copy. Earlier copies from repeated sends are left
        // on disk.
        logFile.value?.delete()
    }
}
