/*
 * Stores one stream moderation row, keyed by its moderation id, with its list of terms; getId()
 * returns that same key.
 */
package com.syvavia.ekosdk.internal.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.syvavia.ekosdk.EkoObject

/**
 * Read straight from the videoStreamModerations of a stream payload.
 */
@Entity(tableName = "streamModeration")
internal data class StreamModerationEntity(
    @PrimaryKey
    val moderationId: String,
    val terms: List<String>
) : EkoObject() {
    override fun getId(): String = moderationId
}
