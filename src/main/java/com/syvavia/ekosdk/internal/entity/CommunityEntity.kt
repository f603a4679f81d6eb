/*
 * Defines the stored community row, keyed by communityId, with creation and update times inherited
 * from EkoObject.
 */
package com.syvavia.ekosdk.internal.entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunityStorySettings
import com.google.gson.JsonObject
import com.syvavia.ekosdk.EkoObject

/**
 * UserDatabase's converters store categoryIds and metadata as JSON text. The story settings are
 * flattened into columns whose names start with story_.
 */
@Entity(tableName = "community")
data class CommunityEntity(
    @PrimaryKey
    val communityId: String,
    val displayName: String,
    val description: String?,
    val categoryIds: List<String>,
    val isPublic: Boolean,
    val metadata: JsonObject?,
    val avatarFileId: String?,
    val needApprovalOnPostCreation: Boolean,
    val onlyAdminCanPost: Boolean,
    @Embedded(prefix = "story_")
    val storySettings: AmityCommunityStorySettings,
    val isDiscoverable: Boolean,
    val requiresJoinApproval: Boolean,
    val isJoined: Boolean,
    val isDeleted: Boolean
) : EkoObject() {
    override fun getId(): String = communityId
}
