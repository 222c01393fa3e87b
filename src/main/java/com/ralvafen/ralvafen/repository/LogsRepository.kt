/*
 * Wraps two REST clients for log uploads: it asks for an upload URL by file size, sends a file to
 * a given absolute URL, and lists earlier uploads.
 */
package com.ralvafen.ralvafen.repository

import com.ralvafen.stele.androidlibrary.data.entity.UploadedLog
import com.ralvafen.stele.androidlibrary.rest.AbsoluteUrlApiClient
import com.ralvafen.stele.androidlibrary.rest.SvenApiClient
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

class LogsRepository(
    private val svenApiEndpoints: SvenApiClient,
    private val absUrlApiClient: AbsoluteUrlApiClient
) {

    /**
     * Only the size is set; the other three request fields are sent as null.
     */
    fun requestLogUploadUrl(fileSize: Int): Single<UploadedLog> =
        svenApiEndpoints.getService().getLogUploadUrl(UploadedLog(fileSize, null, null, null))

    /**
     * The file is sent as a text/plain multipart part named "file", under its own file name, to
     * the URL exactly as given.
     */
    fun uploadLog(file: File, url: String): Completable = file.asRequestBody("text/plain".toMediaType()).let {
        val multipartBody = MultipartBody.Part.createFormData("file", file.name, it)
        absUrlApiClient.getService().uploadLogByUrl(url, multipartBody)
    }

    fun uploadedLogs(): Single<List<UploadedLog>> =
        svenApiEndpoints.getService().uploadedLogs()
}
