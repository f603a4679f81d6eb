/*
 * Turns server community payloads into Room rows, one row per payload in the same order, replacing
 * absent flags with defaults.
 */
package com.elvivik.socialcloud.sdk.social.data.community

import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunityStorySettings
import com.syvavia.ekosdk.internal.api.dto.CommunityDto
import com.syvavia.ekosdk.internal.entity.CommunityEntity

internal class CommunityEntityMapper {

    /**
     * A missing isPublic counts as public. Every other missing flag counts as false, and missing
     * story settings mean comments are allowed. So a payload with only an id and a name is stored
     * as public, not joined and not deleted.
     */
    fun map(dtos: List<CommunityDto>): List<CommunityEntity> = dtos.map { dto ->
        CommunityEntity(
            communityId = dto.communityId,
            displayName = dto.displayName,
            description = dto.description,
            categoryIds = dto.categoryIds.orEmpty(),
            isPublic = dto.isPublic ?: true,
            metadata = dto.metadata,
            avatarFileId = dto.avatarFileId,
            needApprovalOnPostCreation = dto.needApprovalOnPostCreation ?: false,
            onlyAdminCanPost = dto.onlyAdminCanPost ?: false,
            storySettings = dto.storySettings ?: AmityCommunityStorySettings(),
            isDiscoverable = dto.isDiscoverable ?: false,
            requiresJoinApproval = dto.requiresJoinApproval ?: false,
            isJoined = dto.isJoined ?: false,
            isDeleted = dto.isDeleted ?: false
        ).apply {
            createdAt = dto.createdAt
            updatedAt = dto.updatedAt
        }
    }
}
