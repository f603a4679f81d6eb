/*
 * Pages video streams with the given statuses from the server into the local stream tables. fetch
 * asks for one page by limit and token, persist stores it, and paging returns its PagingDto.
 */
package com.elvivik.socialcloud.sdk.video.data.stream

import com.elvivik.socialcloud.sdk.infra.retrofit.request.QueryOptionsRequestParams
import com.syvavia.ekosdk.internal.api.dto.StreamQueryDto
import com.syvavia.ekosdk.internal.entity.StreamEntity
import com.syvavia.ekosdk.internal.paging.QueryStreamMediator

internal class StreamMediator(private val statuses: List<String>) : QueryStreamMediator<StreamEntity, StreamQueryDto>() {

    override fun fetch(limit: Int, token: String?) =
        StreamRemoteDataStore().queryVideoStreaming(statuses, QueryOptionsRequestParams(limit, token))

    /**
     * Streams and their moderations are written in one transaction through StreamQueryPersister.
     */
    override fun persist(response: StreamQueryDto) = StreamQueryPersister().persist(response)

    override fun paging(response: StreamQueryDto) = response.paging
}
