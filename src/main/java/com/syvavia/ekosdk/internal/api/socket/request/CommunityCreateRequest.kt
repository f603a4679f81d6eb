package com.syvavia.ekosdk.internal.api.socket.request

import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunityStorySettings
import com.google.gson.JsonObject

/**
 * Null fields are left out of the request body.
 */
class CommunityCreateRequest(
    val displayName: String,
    val description: String?,
    val categoryIds: List<String>?,
    val isPublic: Boolean?,
    val metadata: JsonObject?,
    val userIds: List<String>?,
    val avatarFileId: String?,
    val needApprovalOnPostCreation: Boolean?,
    val onlyAdminCanPost: Boolean?,
    val storySettings: AmityCommunityStorySettings?,
    val isDiscoverable: Boolean?,
    val requiresJoinApproval: Boolean?
)
