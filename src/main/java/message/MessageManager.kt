package message

import audio.AudioPlayerManager

/** The chat's message media held while the main screen lives; release() stops a voice message still playing. */
class MessageManager private constructor() {

    fun release() {
        AudioPlayerManager.getInstance().stop()
    }

    companion object {
        private val instance = MessageManager()

        @JvmStatic
        fun getInstance(): MessageManager = instance
    }
}
