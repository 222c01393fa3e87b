/*
 * Provides a CustomBrandingUtil in the activity component, built with the activity context rather
 * than the application context, plus the shared AppConf.
 */
package com.ralvafen.ralvafen.di

import android.content.Context
import com.ralvafen.stele.androidlibrary.AppConf
import com.ralvafen.ralvafen.repository.CustomBrandingUtil
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.qualifiers.ActivityContext

@Module
@InstallIn(ActivityComponent::class)
object CustomBrandingFragmentUtils {

    /**
     * There is no scope annotation, so each injection creates a new util tied to that activity.
     */
    @Provides
    fun providesCustomBrandingUtil(
        @ActivityContext context: Context,
        appConf: AppConf
    ): CustomBrandingUtil {
        return CustomBrandingUtil(appConf, context)
    }
}
