/*
 * The moderation data of a stream, an id and its list of terms, read through getters.
 */
package com.elvivik.socialcloud.sdk.model.video.stream

data class AmityStreamModeration internal constructor(
    private val moderationId: String,
    private val terms: List<String>
) {
    fun getModerationId(): String = moderationId

    fun getTerms(): List<String> = terms
}
