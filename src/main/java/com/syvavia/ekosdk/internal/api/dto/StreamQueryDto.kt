/*
 * Holds one stream query page: the streams, optional moderations that come with them and an
 * optional paging token.
 */
package com.syvavia.ekosdk.internal.api.dto

import com.syvavia.ekosdk.internal.entity.StreamEntity
import com.syvavia.ekosdk.internal.entity.StreamModerationEntity

internal data class StreamQueryDto(
    val videoStreamings: List<StreamEntity>,
    val videoStreamModerations: List<StreamModerationEntity>?,
    val paging: PagingDto?
)
