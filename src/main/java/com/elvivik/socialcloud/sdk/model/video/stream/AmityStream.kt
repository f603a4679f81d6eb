/*
 * A live stream model read only through getters, with its status parsed from text by
 * Status.enumOf.
 */
package com.elvivik.socialcloud.sdk.model.video.stream

import com.google.gson.JsonObject

data class AmityStream internal constructor(
    private val streamId: String,
    private val title: String,
    private val description: String,
    private val resolution: String,
    private val metadata: JsonObject?,
    private val status: Status,
    private val broadcastingUrl: String
) {
    fun getStreamId(): String = streamId

    fun getTitle(): String = title

    fun getDescription(): String = description

    fun getResolution(): String = resolution

    fun getMetadata(): JsonObject? = metadata

    fun getStatus(): Status = status

    fun getBroadcastingUrl(): String = broadcastingUrl

    /**
     * apiKey holds the lower-case text of each state.
     */
    enum class Status(val apiKey: String) {
        IDLE("idle"),
        LIVE("live"),
        ENDED("ended"),
        RECORDED("recorded");

        companion object {
            /**
             * Case-sensitive: 'live' gives LIVE, while 'Live' or any unknown key throws
             * NoSuchElementException.
             */
            fun enumOf(apiKey: String): Status = values().first { it.apiKey == apiKey }
        }
    }
}
