/*
 * Copies a stored community into the public model field for field, with no store or network
 * access.
 */
package com.elvivik.socialcloud.sdk.social.data.community

import com.elvivik.socialcloud.sdk.common.ModelMapper
import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunity
import com.syvavia.ekosdk.internal.entity.CommunityEntity

internal class CommunityModelMapper : ModelMapper<CommunityEntity, AmityCommunity> {

    /**
     * No defaults are applied here, because CommunityEntityMapper filled absent flags when the row
     * was written. Timestamps stay nullable, and the metadata object is passed on as it is.
     */
    override fun map(entity: CommunityEntity): AmityCommunity = AmityCommunity(
        communityId = entity.communityId,
        displayName = entity.displayName,
        description = entity.description,
        categoryIds = entity.categoryIds,
        isPublic = entity.isPublic,
        metadata = entity.metadata,
        avatarFileId = entity.avatarFileId,
        needApprovalOnPostCreation = entity.needApprovalOnPostCreation,
        onlyAdminCanPost = entity.onlyAdminCanPost,
        storySettings = entity.storySettings,
        isDiscoverable = entity.isDiscoverable,
        requiresJoinApproval = entity.requiresJoinApproval,
        isJoined = entity.isJoined,
        isDeleted = entity.isDeleted,
        createdAt = entity.createdAt,
        updatedAt = entity.updatedAt
    )
}
