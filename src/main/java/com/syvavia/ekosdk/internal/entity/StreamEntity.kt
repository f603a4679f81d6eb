/*
 * Defines the stored stream row, keyed by streamId. status is kept as its raw API string and
 * metadata as JSON text.
 */
package com.syvavia.ekosdk.internal.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.JsonObject
import com.syvavia.ekosdk.EkoObject

/**
 * Read straight from the videoStreamings of a payload.
 */
@Entity(tableName = "stream")
internal data class StreamEntity(
    @PrimaryKey
    val streamId: String,
    val title: String,
    val description: String,
    val resolution: String,
    val metadata: JsonObject?,
    val status: String,
    val broadcastingUrl: String
) : EkoObject() {
    override fun getId(): String = streamId
}
