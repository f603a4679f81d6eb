/*
 * Supplies stream data by combining a remote data store, a local store and model mappers. Reads
 * come from the local store and are mapped to AmityStream, while fetch and create calls go to the
 * remote store and persist their responses locally, where observers see them.
 * createStreamBroadcaster depends on that order, because it observes a stream only after creating
 * and persisting it. The repository holds no state, and each call builds fresh data stores and
 * mappers.
 */
package com.elvivik.socialcloud.sdk.video.data.stream

import androidx.paging.PagingConfig
import androidx.paging.PagingData

import co.amity.rxbridge.toRx3

import com.elvivik.socialcloud.sdk.model.video.stream.AmityStream
import com.elvivik.socialcloud.sdk.model.video.stream.AmityStreamModeration
import com.elvivik.socialcloud.sdk.video.data.moderation.StreamModerationLocalDataStore
import com.elvivik.socialcloud.sdk.video.data.moderation.StreamModerationModelMapper
import com.elvivik.socialcloud.sdk.video.model.AmityBroadcastResolution
import com.syvavia.ekosdk.EkoObjectRepository
import com.syvavia.ekosdk.internal.api.socket.request.CreateStreamRequest
import com.syvavia.ekosdk.internal.paging.DynamicQueryStreamPagerCreator
import com.google.gson.JsonObject

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

class StreamRepository : EkoObjectRepository() {

    /**
     * Page size for the stream collection pager, where placeholders are disabled.
     */
    private fun getDefaultPageSize() = 15

    fun getStreamCollectionPagingData(statuses: Array<out AmityStream.Status>)
            : Flowable<PagingData<AmityStream>> {

        // Statuses are formatted once and shared by the mediator and the local paging source, so
        // both query the same set.
        val formattedStatuses = getFormattedStatuses(statuses).toList()
        val pagerCreator = DynamicQueryStreamPagerCreator(
            config = PagingConfig(
                pageSize = getDefaultPageSize(),
                enablePlaceholders = false
            ),
            mediator = StreamMediator(formattedStatuses),
            pagingSourceFactory = {
                StreamLocalDataStore().getStreamPagingSource(formattedStatuses)
            },
            mapper = StreamModelMapper()
        )
        return pagerCreator
            .create()
            .toRx3()
    }

    fun observeStream(streamId: String): Flowable<AmityStream> =
        StreamLocalDataStore()
            .observeStream(streamId)
            .map {
                StreamModelMapper().map(it)
            }

    /**
     * Completes only after the fetched stream is persisted and emits no stream itself, so callers
     * read the result through observeStream.
     */
    fun fetchStream(streamId: String): Completable =
        StreamRemoteDataStore()
            .getVideoStreaming(streamId)
            .flatMapCompletable {
                StreamQueryPersister().persist(it)
            }

    fun createStream(title: String,
                     description: String,
                     metadata: JsonObject? = null,
                     resolution: AmityBroadcastResolution,
                     thumbnailFileId: String? = null
    ): Single<String> {
        val request = CreateStreamRequest(title, description, resolution.readableName, metadata, thumbnailFileId)
        // The id comes from the first stream in the response and is emitted only after persistence
        // finishes, so observeStream can find it locally.
        return StreamRemoteDataStore()
            .createVideoStreaming(request)
            .flatMap {
                // store the created stream locally, then emit its id
                StreamQueryPersister().persist(it)
                    .andThen(Single.just(it.videoStreamings.first().streamId))
            }
    }

    fun createStreamBroadcaster(title: String,
                         description: String,
                         resolution: AmityBroadcastResolution,
                         thumbnailFileId: String? = null): Single<Pair<String, String>> {

        return createStream(title, description, null, resolution, thumbnailFileId)
            .flatMap {
                // firstOrError takes the first local emission and errors if the local flow
                // completes without one.
                observeStream(it).firstOrError()
            }
            .map {
                Pair(it.getStreamId(), it.getBroadcastingUrl())
            }
    }

    fun disposeVideoStreaming(streamId: String): Completable {
        // The remote response value is discarded, so callers learn only of success or error.
        return StreamRemoteDataStore()
            .disposeVideoStreaming(streamId)
            .ignoreElement()
    }

    private fun getFormattedStatuses(statuses: Array<out AmityStream.Status>): Array<String> {
        // An empty array falls back to IDLE, and toSet drops duplicates, so IDLE, IDLE yields a
        // single api key.
        val formattedStatuses = when {
            statuses.isNotEmpty() -> statuses.toSet()
            else -> setOf(AmityStream.Status.IDLE)
        }

        return formattedStatuses.map { it.apiKey }.toTypedArray()
    }

    fun getLatestSteam(statuses: List<String>) : Flowable<AmityStream> {
        // Unlike the collection pager, these statuses go to the local store as given, with no IDLE
        // default and no de-duplication.
        val streamDb = StreamLocalDataStore().getLatestStream(statuses)
        val mapper = StreamModelMapper()
        return streamDb.map(mapper::map)
    }

    fun getStreamModeration(moderationId: String): AmityStreamModeration? {
        val streamModeration = StreamModerationLocalDataStore().getStreamModeration(moderationId)

        // Reads only the local store and returns null when it holds no moderation for that id.
        return if (streamModeration != null) {
            StreamModerationModelMapper().map(streamModeration)
        } else {
            null
        }
    }
}
