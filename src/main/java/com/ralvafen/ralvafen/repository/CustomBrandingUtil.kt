package com.ralvafen.ralvafen.repository

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.ralvafen.stele.androidlibrary.AppConf
import com.ralvafen.ralvafen.R

import java.io.File

import timber.log.Timber

/**
 * Applies the stored top login logo to a view, falling back to the bundled logo.
 */
class CustomBrandingUtil(private val appConf: AppConf,
                         private val context: Context
) {

    /**
     * Applies the IVVR branding to the provided [ImageView], if there exists a [android.graphics.Bitmap] associated with such an image
     * Otherwise resorts to setting default branding
     *
     * @param ivvrImageView an ImageView to apply branding image to
     */
    fun applyIvvrBranding(ivvrImageView: ImageView?) {
        if (ivvrImageView == null) {
            Timber.i("ImageView is not in current layout")
            return
        }
        val imgUrl = appConf.brandingLogoTop
        when (imgUrl) {

            "" -> {
                Timber.i("Image doesn't exist on disk")
                return
            }
            // These two strings are taken as markers for the bundled logo, not as file paths.
            null, "defaultLogoInApp", "defaultLogoTop" -> {
                applyDefaultLogo(ivvrImageView)
                return
            }
        }
        // The value is a local file path written by the branding download. It is not null here
        // because null was handled above.
        val ivrLogoFile = File(imgUrl!!)
        // If the file is missing, the view is left unchanged and the default logo is not applied.
        if (ivrLogoFile.exists()) {
            Timber.i("Applied image %s to %s", ivrLogoFile.path, ivvrImageView.toString())
            ivvrImageView.setImageBitmap(BitmapFactory.decodeFile(ivrLogoFile.absolutePath))
        }
    }

    /**
     * Sets app-default [Drawable] image resource to [ImageView] located in the view
     *
     * @param ivvrImageView an ImageView to apply branding image to
     */
    private fun applyDefaultLogo(ivvrImageView: ImageView) {
        val amnLogo = ContextCompat.getDrawable(context, R.drawable.amn_logo)
        // If the drawable cannot be loaded, the view keeps its current image.
        if (amnLogo != null) {
            ivvrImageView.setImageDrawable(amnLogo)
            Timber.i("Applied default Northwind Logo")
        }
    }

}
