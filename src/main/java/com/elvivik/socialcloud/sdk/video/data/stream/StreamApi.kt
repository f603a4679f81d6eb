/*
 * Declares the Retrofit endpoints for video streams. Every call answers with a StreamQueryDto
 * wrapped in an RxJava Single.
 */
package com.elvivik.socialcloud.sdk.video.data.stream

import com.syvavia.ekosdk.internal.api.dto.StreamQueryDto
import com.syvavia.ekosdk.internal.api.socket.request.CreateStreamRequest
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

internal interface StreamApi {

    @POST("api/v3/video-streaming")
    fun createVideoStreaming(@Body request: CreateStreamRequest): Single<StreamQueryDto>

    @GET("api/v3/video-streaming/{streamId}")
    fun getVideoStreaming(@Path("streamId") streamId: String): Single<StreamQueryDto>

    /**
     * Disposal is a DELETE on the stream's path and still returns the stream payload.
     */
    @DELETE("api/v3/video-streaming/{streamId}")
    fun disposeVideoStreaming(@Path("streamId") streamId: String): Single<StreamQueryDto>

    /**
     * Statuses go out as repeated statuses[] parameters. limit and token default to null, and
     * Retrofit leaves null query values out of the URL.
     */
    @GET("api/v3/video-streaming")
    fun queryVideoStreaming(
        @Query("statuses[]", encoded = true) statuses: List<String>,
        @Query("options[limit]", encoded = true) limit: Int? = null,
        @Query("options[token]", encoded = true) token: String? = null
    ): Single<StreamQueryDto>
}
