/*
 * Timber tree that encrypts each log message with CryptoManager and appends it as one line to
 * logs.txt under filesDir/myLogs, and can decrypt that file back into text. The constructor
 * launches createLogFile in the background, which sets encryptedLogsFile; until then, log calls
 * write nothing. Appends run on a private single-thread dispatcher, so only one write runs at a
 * time. getLogText and getDecryptedLogsFile decrypt the file line by line, while
 * truncateLogFileToSize keeps only the tail of a given file.
 */
package com.ralvafen.stele.androidlibrary.logging

import android.content.Context
import android.util.Log
import com.newrelic.agent.android.NewRelic
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class TimberFileLogger(private val keystoreUtils: CryptoManager, private val appContext: Context) :
    Timber.DebugTree(), CoroutineScope {

    private val TAG = "TimberFileLogger"
    /**
     * Stays null until createLogFile assigns it, and messages logged before then are dropped.
     */
    private var encryptedLogsFile: File? = null
    private val job: Job = Job()
    /**
     * Having only one thread means appends from concurrent log calls cannot overlap within the
     * file.
     */
    private val writeDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * Launches that name no dispatcher run on IO, under the shared job.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO

    init{
        launch {
            createLogFile()
        }
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        try {
            val timestamp = getTimeStamp()
            val logMessage: String

            // recreate the log file if it has been removed or can no longer be read
            encryptedLogsFile?.let {
                if (!it.exists() || !it.canRead()) {
                    // The recreation runs asynchronously, so this call still appends to the same
                    // File reference.
                    launch { createLogFile() }
                }
            }

            // The timestamp has the form "MMM dd HH:mm:ss". ERROR entries join it with a space,
            // and all other entries join it with a comma and a space.
            logMessage = when {
                // For ERROR, the throwable's localized message is written, or message when t
                // is null.
                priority == Log.ERROR -> timestamp + " " + (t?.localizedMessage ?: message)
                else -> timestamp + ", " + message
            }
            encryptedLogsFile?.let {
                if (logMessage.isNotBlank()) {
                    launch(writeDispatcher) {
                        val result = keystoreUtils.encryptData(logMessage)
                        // A null result from encryptData drops the entry without any notice.
                        if (result != null) {
                            // Each entry takes exactly one line, because decryptLogFile decrypts
                            // one line at a time.
                            it.appendText(result + "\n")
                        }
                    }
                }
            }
        }catch(e: Exception){
            Log.e(TAG, "Error writing to log file " + e.message)
            // Any failure deletes and recreates the file, which loses every earlier entry.
            launch{
                clearLogFile()
            }
        }
    }

    suspend fun getLogText(): String = withContext(Dispatchers.Default){
        val logFile = encryptedLogsFile
        // A missing or unreadable file gives the same placeholder as an empty decryption, so
        // callers cannot tell these cases apart.
        if (logFile == null || !logFile.exists()) {
            "Log is empty"
        }else if(!logFile.canRead()){
            "Log is empty"
        }else {
           decryptLogFile(logFile)
        }
    }

    suspend fun clearLogFile() = withContext(Dispatchers.IO) {
        encryptedLogsFile?.delete()
        // After the delete, the file is recreated holding only a newline.
        createLogFile()
    }

    suspend fun getDecryptedLogsFile(): File? = withContext(Dispatchers.IO) {
        var folder = File(appContext.filesDir, "/myLogs")
        if(!folder.exists()) {
            folder.mkdir()
        }
        return@withContext encryptedLogsFile?.let { encryptedFile ->
            val file = File(folder, "logs_temp.txt")
            // Replaces whatever logs_temp.txt already holds.
            file.writeText(decryptLogFile(encryptedFile))
            file
        }
    }

    fun getFileSizeInKB(file: File): Int {
        // This divides by 1000 and truncates, so 2999 bytes gives 2.
        return (file.length() / 1000).toInt()
    }

    /*
     * @param logFileSizeLimitInKb is limit of truncate size in kB
     * @return file with truncated size of given size
     */
    suspend fun truncateLogFileToSize(logFileSizeLimitInKb: Int, fileToTruncate: File) : File = withContext(Dispatchers.IO) {
        // For example, a limit of 5 gives 5000 bytes. A 12000-byte file then skips its first 7000
        // bytes and keeps the last 5000, and the first line kept may be partial.
        val fileSize = logFileSizeLimitInKb * 1000
        Timber.d("fileSize: ${fileToTruncate.length()}")
        if (fileToTruncate.length() < fileSize) return@withContext fileToTruncate
        val inStream = fileToTruncate.inputStream()
        val fileOffset = (fileToTruncate.length() - fileSize)
        Timber.d("fileOffset $fileOffset")
        inStream.skip(fileOffset.toLong())
        var folder = File(appContext.filesDir, "/myLogs")
        if(!folder.exists()) {
            folder.mkdir()
        }
        val tmp = File.createTempFile("fileTemp", ".txt", folder)
        val outStream = tmp.outputStream()
        inStream.copyTo(outStream)
        inStream.close()
        outStream.close()
        tmp.renameTo(fileToTruncate)
        Timber.d("resultedFileSize: ${tmp.length()}")
        fileToTruncate
    }
    /*
     * Creates a new log file if it doesn't exist already or can't be read.
     */
    private suspend fun createLogFile() = withContext(Dispatchers.IO) {
        try {
            var folder = File(appContext.filesDir, "/myLogs")
            if(!folder.exists()) {
                folder.mkdir()
            }
            // Every instance points at the same fixed path, so they all share one file.
            encryptedLogsFile = File(folder, "logs.txt")
            encryptedLogsFile?.let {
                if(!it.exists() || !it.canRead()) {
                    it.createNewFile()
                    // A fresh file starts with a single newline, and decryptLogFile skips the
                    // empty line it produces.
                    encryptedLogsFile?.writeText("\n")
                    Log.e(TAG, "New log file was created")
                }
            }
            Log.d(TAG, "${encryptedLogsFile} was successfully created")
        } catch (ex: Exception) {
            Log.e(TAG, "Exception while creating log file " + ex.message)
        }
    }

    private suspend fun decryptLogFile(file: File) : String = withContext(Dispatchers.Default){
        val decryptedBuilder = StringBuilder()
        try {
                Log.i(TAG, "Decrypting...")
                // The inner try skips a line that fails to decrypt and keeps going. The outer
                // catch reports failures to read the file to NewRelic and keeps whatever was
                // decrypted so far.
                file.readLines(Charsets.UTF_8).forEach { line ->
                    if (line.isNotEmpty()) {
                        try {
                            decryptedBuilder.append(keystoreUtils.decryptData(line) + "\n")
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }
        } catch (e: Exception) {
            NewRelic.recordHandledException(e)
            Log.e(TAG, "Failed decryption")
        }
        Log.i(TAG, "Decrypted")
        // This uses the same placeholder as getLogText, so readers always get non-empty text.
        if(decryptedBuilder.isEmpty()){
            decryptedBuilder.append("Log is empty")
        }
        return@withContext decryptedBuilder.toString()
    }

    private fun getTimeStamp(): String {
        val locale = Locale.US
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared across
        // concurrent log calls.
        val formatter = SimpleDateFormat("MMM dd HH:mm:ss", locale)
        val date = Calendar.getInstance().time
        return formatter.format(date)
    }

}
