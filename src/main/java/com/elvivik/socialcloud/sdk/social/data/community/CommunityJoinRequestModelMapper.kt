/*
 * Builds the public join request from a stored row and returns whatever
 * CommunityGetJoinRequestComposerUseCase makes of it, so composition runs on every mapping.
 */
package com.elvivik.socialcloud.sdk.social.data.community

import com.elvivik.socialcloud.sdk.common.ModelMapper
import com.elvivik.socialcloud.sdk.entity.comunity.JoinRequestEntity
import com.elvivik.socialcloud.sdk.model.social.community.AmityJoinRequest
import com.elvivik.socialcloud.sdk.model.social.community.AmityJoinRequestStatus
import com.elvivik.socialcloud.sdk.social.domain.community.CommunityGetJoinRequestComposerUseCase

internal class CommunityJoinRequestModelMapper : ModelMapper<JoinRequestEntity, AmityJoinRequest> {

    /**
     * user is not passed here, so it starts as null until the composer runs. Timestamps are copied
     * as they are, null allowed.
     */
    override fun map(entity: JoinRequestEntity): AmityJoinRequest = CommunityGetJoinRequestComposerUseCase().execute(
        AmityJoinRequest(
            joinRequestId = entity.joinRequestId,
            userId = entity.userId,
            status = AmityJoinRequestStatus.fromApiKey(entity.status),
            targetId = entity.targetId,
            targetType = entity.targetType,
            createdAt = entity.createdAt,
            updatedAt = entity.updatedAt
        )
    )
}
