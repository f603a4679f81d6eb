/*
 * Forwards stream requests to the server through the StreamApi that AmityCoreClient provides. Each
 * method returns the Retrofit Single unchanged, so no request is sent until something subscribes.
 */
package com.elvivik.socialcloud.sdk.video.data.stream

import com.elvivik.socialcloud.sdk.api.core.AmityCoreClient
import com.elvivik.socialcloud.sdk.infra.retrofit.request.QueryOptionsRequestParams
import com.syvavia.ekosdk.internal.api.dto.StreamQueryDto
import com.syvavia.ekosdk.internal.api.socket.request.CreateStreamRequest
import io.reactivex.rxjava3.core.Single

internal class StreamRemoteDataStore {

    /**
     * The StreamApi is looked up on every call rather than kept in a field.
     */
    private fun api(): StreamApi = AmityCoreClient.api()

    fun createVideoStreaming(request: CreateStreamRequest): Single<StreamQueryDto> = api().createVideoStreaming(request)

    fun getVideoStreaming(streamId: String): Single<StreamQueryDto> = api().getVideoStreaming(streamId)

    fun disposeVideoStreaming(streamId: String): Single<StreamQueryDto> = api().disposeVideoStreaming(streamId)

    /**
     * QueryOptionsRequestParams is unpacked into the separate limit and token query values.
     */
    fun queryVideoStreaming(statuses: List<String>, options: QueryOptionsRequestParams): Single<StreamQueryDto> =
        api().queryVideoStreaming(statuses, options.limit, options.token)
}
