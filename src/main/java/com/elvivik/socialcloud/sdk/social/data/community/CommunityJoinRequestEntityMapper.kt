/*
 * Turns server join requests into rows of the joinRequest table, converting each status through
 * AmityJoinRequestStatus.fromApiKey.
 */
package com.elvivik.socialcloud.sdk.social.data.community

import com.elvivik.socialcloud.sdk.dto.community.JoinRequestDto
import com.elvivik.socialcloud.sdk.entity.comunity.JoinRequestEntity
import com.elvivik.socialcloud.sdk.model.social.community.AmityJoinRequestStatus

/**
 * Requests without an id are left out; the status is stored as the enum name.
 */
internal class CommunityJoinRequestEntityMapper {

    /**
     * Order is kept: three requests where the second lacks an id give two rows, the first and the
     * third.
     */
    fun map(dtos: List<JoinRequestDto>): List<JoinRequestEntity> = dtos.mapNotNull { dto ->
        dto.joinRequestId?.let { joinRequestId ->
            JoinRequestEntity(
                joinRequestId = joinRequestId,
                targetId = dto.targetId,
                targetType = dto.targetType,
                type = dto.type,
                userId = dto.userId,
                status = AmityJoinRequestStatus.fromApiKey(dto.status).name
            ).apply {
                // The timestamps come from EkoObjectDto and are set after construction.
                createdAt = dto.createdAt
                updatedAt = dto.updatedAt
            }
        }
    }
}
