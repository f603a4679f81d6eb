/*
 * The public community model, Parcelable so that it can be put in Intents and Bundles. Parcelize
 * writes each field, and metadata goes through JsonObjectParceler.
 */
package com.elvivik.socialcloud.sdk.model.social.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.WriteWith
import org.joda.time.DateTime

@Parcelize
data class AmityCommunity internal constructor(
    val communityId: String,
    val displayName: String,
    val description: String?,
    val categoryIds: List<String>,
    val isPublic: Boolean,
    val metadata: @WriteWith<JsonObjectParceler> JsonObject?,
    val avatarFileId: String?,
    val needApprovalOnPostCreation: Boolean,
    val onlyAdminCanPost: Boolean,
    val storySettings: AmityCommunityStorySettings,
    val isDiscoverable: Boolean,
    val requiresJoinApproval: Boolean,
    val isJoined: Boolean,
    val isDeleted: Boolean,
    val createdAt: DateTime?,
    val updatedAt: DateTime?
) : Parcelable

/**
 * Gson's JsonObject is neither Parcelable nor Serializable: it travels as its JSON text.
 */
internal object JsonObjectParceler : Parceler<JsonObject?> {
    /**
     * Mirrors write below: a null string comes back as null metadata, and any other text is parsed
     * into a JsonObject.
     */
    override fun create(parcel: Parcel): JsonObject? =
        parcel.readString()?.let { JsonParser.parseString(it).asJsonObject }

    /**
     * Writes the JSON text, so {"a":1} travels as that string and is parsed back into an equal
     * object.
     */
    override fun JsonObject?.write(parcel: Parcel, flags: Int) = parcel.writeString(this?.toString())
}
