package com.ralvafen.ralvafen.ui.trainingvideo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralvafen.stele.androidlibrary.AppConf
import javax.inject.Inject

class TrainingVideoViewModel @Inject constructor(
    private val appConf: AppConf
) : ViewModel() {
    private val _videoState = MutableLiveData<TrainingVideoState>()

    /**
     * Holds nothing until prepareVideoSource is first called.
     */
    val videoState: LiveData<TrainingVideoState>
        get() = _videoState

    /**
     * Reads the training video URL that the profile left in AppConf; a missing or blank one means
     * there is no video.
     */
    fun prepareVideoSource() {
        val url = appConf.trainingVideoUrl
        _videoState.value =
            if (url.isNullOrBlank()) TrainingVideoState.VideoUnavailable
            else TrainingVideoState.VideoAvailable(url)
    }
}
