package com.ralvafen.ralvafen.repository

import android.content.Context
import android.util.DisplayMetrics

import com.ralvafen.stele.androidlibrary.AppConf
import com.ralvafen.stele.androidlibrary.data.entity.response.custombranding.Branding
import com.ralvafen.stele.androidlibrary.data.entity.response.custombranding.BrandingItem
import com.ralvafen.stele.androidlibrary.data.entity.response.custombranding.BrandingItemViewKey

import com.ralvafen.networkerrorhandling.errorhandling.ErrorHandlerUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.util.AbstractMap

import okhttp3.ResponseBody

import okio.buffer
import okio.sink

import retrofit2.Response

import timber.log.Timber

/**
 * Keeps the branding version, labels and image paths in AppConf, stores images in the app-private
 * "images" directory and reports the outcome through BrandingAvailabilitySubject.
 */
class CustomBrandingItemsStore(private val appConf: AppConf,
                               private val context: Context,
                               private val repository: Repository) {


    /**
     * Sets new branding version and starts the download
     *
     * @param newBrandingVersion the new branding version
     */
    fun setBrandingVersion(newBrandingVersion: String?) {
        Timber.i("Branding version is: %s", newBrandingVersion)
        // Draft mode always downloads the draft branding, whatever version is passed in.
        if (appConf.isDraftModeEnabled()) {
            downloadCustomBrandingData(true)
            return
        }
        when {
            // A missing branding version is taken as a branding reset
            newBrandingVersion == null -> appConf.clearBranding()
            // Branding versions are compared case-insensitively.
            newBrandingVersion.equals(appConf.brandingVersion, ignoreCase = true) -> return
            // Finally if there's a mismatch between stored version and new - get new assets.
            else -> downloadCustomBrandingData(false)
        }
    }

    /**
     * Downloads the draft branding data if draft mode is enabled.
     */
    fun checkBrandingMode() {
        if (appConf.isDraftModeEnabled()) {
            downloadCustomBrandingData(true)
        }
    }

    /**
     * Downloads data about branding, saves assets to phone (by downloading url from data and retrieving the asset via that url) and stores all relevant values into [AppConf].
     *
     * @param isDraft a boolean indicating whether the branding data to be downloaded "draft" or "published".
     */
     fun downloadCustomBrandingData(isDraft: Boolean) : Disposable {
        // Stored branding is cleared before the request starts, so a failed request leaves no
        // earlier branding in AppConf.
        appConf.clearBranding()
        // The request takes 1 for draft and 0 for published. The caller owns the returned
        // Disposable.
        return repository.getCustomBranding(if(isDraft) 1 else 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ branding -> saveBranding(branding) },
                        {
                            Timber.e("Asset download failed because of: %s", ErrorHandlerUtil.getErrorMessage(it, null))
                            Timber.e(it)
                            BrandingAvailabilitySubject.getInstance().setBrandingItemsNotAvailable()
                        })
    }

    /**
     * Stores the branding version, title and app name, then downloads the image of each branding item
     * in [BrandingItemViewKey] and stores the local path of the downloaded file into [AppConf].
     *
     * @param branding - a branding container object with current branding assets urls and titles.
     */
    private fun saveBranding(branding: Branding) {
        // The version is stored before any image is fetched. A later call with the same version
        // returns early whether or not the images below were saved.
        appConf.brandingVersion = branding.brandingVersion
        saveTitle(branding.title)
        saveAppName(branding.appName)
        Observable.just(branding.imageBrandingItems().toMutableMap())
                .map { it.entries }
                .flatMapIterable { it }
                .map { (key, value) -> Pair(key, pickImageVersion(value)) }
                .flatMap { (key, url) ->
                    if (url == null) return@flatMap Observable.empty<AbstractMap.SimpleEntry<BrandingItemViewKey, String>>() else {
                        return@flatMap repository.downloadFileByUrlRx(url)
                                .flatMap { saveToDiskRx(it, url) }
                                .map { AbstractMap.SimpleEntry<BrandingItemViewKey, String>(key, it.value) }
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    when (it.key) {
                        BrandingItemViewKey.APP_ICON -> appConf.brandingAppIcon = it.value
                        BrandingItemViewKey.LOGIN_LOGO_TOP -> appConf.brandingLogoTop = it.value
                        BrandingItemViewKey.LOGIN_LOGO_BOTTOM -> appConf.brandingLogoBottom = it.value
                        BrandingItemViewKey.FOOTER_IMAGE_LEFT -> appConf.brandingFooterImageLeft = it.value
                        BrandingItemViewKey.FOOTER_IMAGE_CENTER -> appConf.brandingFooterImageCenter = it.value
                        BrandingItemViewKey.FOOTER_IMAGE_RIGHT -> appConf.brandingFooterImageRight = it.value
                        BrandingItemViewKey.TITLE -> Timber.d("Title is the asset. Nothing to download here")
                        else -> Timber.d("Branding view key " + it.key.toString())
                    }
                    Timber.i("Image %s is downloaded to %s", it.key, it.value)
                },
                        {
                            // An error ends the whole stream, so images not yet handled are not
                            // stored and completion is never signalled.
                            Timber.e(it, "Image download failed.")
                            BrandingAvailabilitySubject.getInstance().setBrandingItemsNotAvailable()
                        },
                        {
                            // Availability is signalled only after every emitted image has been
                            // stored.
                            BrandingAvailabilitySubject.getInstance().setBrandingItemAvailable()
                        })
        // Logged as soon as the downloads are subscribed, before any image is saved.
        Timber.i("Custom branding was saved: v%s", branding.brandingVersion)
    }

    /**
     * Persists the value of the title branding item to app settings, doesn't download anything.
     */
    private fun saveTitle(title: BrandingItem.LabelBrandingItem?) {
        if (title != null) {
            appConf.brandingTitle = title.value.content
        }
    }

    /**
     * Persists the value of the app name branding item to app settings.
     */
    private fun saveAppName(appName: BrandingItem.LabelBrandingItem?) {
        if (appName != null) {
            appConf.brandingAppName = appName.value.content
        }
    }

    /**
     * Saves downloaded branding items to device storage.
     *
     * @param response the Retrofit Response object in the form of a data stream
     * @param imageUrl the URL representing the image source
     */
    fun saveToDiskRx(response: Response<ResponseBody>, imageUrl: String): Observable<MutableMap.MutableEntry<File, String>> {
        return Observable.create { emitter ->
            try {
                val imageUrlSegments = imageUrl.split("/")
                val filename = imageUrlSegments[imageUrlSegments.size - 1]
                val path = context.getDir("images", Context.MODE_PRIVATE)
                if (path.exists() || path.mkdirs()) {
                    val destinationFile = File(path, filename)
                    val sink = destinationFile.sink().buffer()
                    // The whole body is drained into the file; the sink and body are closed afterwards, also on error.
                    response.body()!!.use { body -> sink.use { it.writeAll(body.source()) } }
                    // Only the path, the entry value, is used downstream.
                    emitter.onNext(AbstractMap.SimpleEntry(destinationFile, destinationFile.absolutePath))
                    emitter.onComplete()
                }
            } catch (e: IOException) {
                e.printStackTrace()
                emitter.onError(e)
            }
        }
    }

    /**
     * Finds the "best" image version to be displayed on screen given dpi provided (screen pixel density aka actual resolution).
     *
     * @param imageBrandingItem - an #ImageBrandingItem object with three possible image resolution URLS
     */
    private fun pickImageVersion(imageBrandingItem: BrandingItem.ImageBrandingItem): String? {
        // Density is matched exactly: 160 dpi gets small, 240 medium and 480 large. Any other
        // density, e.g. 320, gets medium. The result may be null.
        val selectedVersion: String?
        selectedVersion = when (context.resources.displayMetrics.densityDpi) {
            // small
            DisplayMetrics.DENSITY_MEDIUM -> imageBrandingItem.value.small
            // medium
            DisplayMetrics.DENSITY_HIGH -> imageBrandingItem.value.medium
            // large
            DisplayMetrics.DENSITY_XXHIGH -> imageBrandingItem.value.large
            else -> imageBrandingItem.value.medium
        }
        return selectedVersion
    }

}
