/*
 * Holds one invitation query page: the invitations, optional users and an optional paging token.
 */
package com.syvavia.ekosdk.internal.api.dto

import com.syvavia.ekosdk.internal.entity.UserEntity

internal data class InvitationQueryDto(
    val invitations: List<InvitationDto>,
    val users: List<UserEntity>?,
    val paging: PagingDto?
)
