/*
 * The shape of join request replies. Any list, or the paging, may be absent, so readers fall back
 * to empty lists.
 */
package com.elvivik.socialcloud.sdk.dto.community

import com.syvavia.ekosdk.internal.api.dto.EkoObjectDto
import com.syvavia.ekosdk.internal.api.dto.PagingDto
import com.syvavia.ekosdk.internal.entity.UserEntity

internal data class JoinRequestQueryDto(
    val joinRequests: List<JoinRequestDto>?,
    val users: List<UserEntity>?,
    val paging: PagingDto?
)

/**
 * The timestamps come from EkoObjectDto.
 */
internal data class JoinRequestDto(
    val joinRequestId: String?,
    val targetId: String,
    val targetType: String,
    val type: String,
    val userId: String,
    val status: String
) : EkoObjectDto()
