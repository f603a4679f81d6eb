/*
 * Carries one community as the server sends it. Most settings are nullable here, unlike in the
 * stored CommunityEntity, and the timestamps come from EkoObjectDto.
 */
package com.syvavia.ekosdk.internal.api.dto

import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunityStorySettings
import com.google.gson.JsonObject

internal data class CommunityDto(
    val communityId: String,
    val displayName: String,
    val description: String?,
    val categoryIds: List<String>?,
    val isPublic: Boolean?,
    val metadata: JsonObject?,
    val avatarFileId: String?,
    val needApprovalOnPostCreation: Boolean?,
    val onlyAdminCanPost: Boolean?,
    val storySettings: AmityCommunityStorySettings?,
    val isDiscoverable: Boolean?,
    val requiresJoinApproval: Boolean?,
    val isJoined: Boolean?,
    val isDeleted: Boolean?
) : EkoObjectDto()
