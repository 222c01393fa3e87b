package com.ralvafen.ralvafen.ui.trainingvideo

/**
 * What the training video screen can play: the profile's video at url, or nothing.
 */
sealed class TrainingVideoState {
    data class VideoAvailable(val url: String) : TrainingVideoState()

    object VideoUnavailable : TrainingVideoState()
}
