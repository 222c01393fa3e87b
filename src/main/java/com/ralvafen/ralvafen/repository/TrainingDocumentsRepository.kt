/*
 * Downloads a PDF from an absolute URL and writes a response body into the app's private "pdfs"
 * directory, emitting the resulting File. savePdfToDisk takes the same Response type that
 * downLoadPdf emits, so the two calls chain.
 */
package com.ralvafen.ralvafen.repository

import android.content.Context
import com.ralvafen.stele.androidlibrary.rest.AbsoluteUrlApiClient
import io.reactivex.Observable
import okhttp3.ResponseBody
import okio.BufferedSink
import okio.buffer
import okio.sink
import retrofit2.Response
import java.io.File
import java.io.IOException

class TrainingDocumentsRepository(
    private val applicationContext: Context,
    private val absoluteUrlApiClient: AbsoluteUrlApiClient
) {

    fun downLoadPdf(url: String): Observable<Response<ResponseBody?>> {
        return absoluteUrlApiClient.getService().downloadPdfByUrlRx(url)
    }

    fun savePdfToDisk(
        response: Response<ResponseBody?>,
        title: String
    ): Observable<File> {
        // Any IOException, including the file name check below, is passed on as onError.
        return Observable.create { emitter ->
            try {
                val outputDir: File = applicationContext.getDir(
                    "pdfs",
                    Context.MODE_PRIVATE
                )
                if (outputDir.exists() || outputDir.mkdirs()) {
                    val outputFile = File(outputDir, title)
                    // Comparing canonical paths keeps the file inside the directory: a title like
                    // "../x" resolves to the parent and is refused, and so is a title like "."
                    // that resolves to the directory itself, because the prefix ends with the
                    // separator.
                    if (!outputFile.canonicalPath.startsWith(outputDir.canonicalPath + File.separator)) {
                        throw IOException("Invalid file name: $title")
                    }
                    // use closes both the body and the sink even if writing fails; a file with the
                    // same title is overwritten.
                    response.body()!!.use { body ->
                        val sink: BufferedSink = outputFile.sink().buffer()
                        sink.use { it.writeAll(body.source()) }
                    }
                    emitter.onNext(outputFile)
                    emitter.onComplete()
                }
            } catch (e: IOException) {
                e.printStackTrace()
                emitter.onError(e)
            }
        }
    }
}
