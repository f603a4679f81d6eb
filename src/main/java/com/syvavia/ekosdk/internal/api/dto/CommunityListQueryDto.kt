/*
 * Holds a community list payload with its users, posts and paging token, all optional.
 */
package com.syvavia.ekosdk.internal.api.dto

import com.elvivik.socialcloud.sdk.social.data.community.CommunityEntityMapper
import com.syvavia.ekosdk.internal.entity.CommunityEntity
import com.syvavia.ekosdk.internal.entity.PostEntity
import com.syvavia.ekosdk.internal.entity.UserEntity

internal data class CommunityListQueryDto(
    val communities: List<CommunityDto>?,
    val users: List<UserEntity>?,
    val posts: List<PostEntity>?,
    val paging: PagingDto?
) {
    /**
     * The community that a create or update answers with.
     */
    val communityEntity: CommunityEntity
        get() = CommunityEntityMapper().map(communities.orEmpty()).first()
}
