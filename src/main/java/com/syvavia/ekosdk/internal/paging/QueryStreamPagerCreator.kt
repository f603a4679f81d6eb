/*
 * Builds the Flow of mapped models that callers collect. A Pager runs the given mediator for
 * server pages and the factory for local pages, and invalidates the newest source after each
 * mediator load. The typealias gives dynamic queries the same creator.
 */
package com.syvavia.ekosdk.internal.paging

import androidx.paging.LoadType
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import androidx.paging.map
import com.elvivik.socialcloud.sdk.common.ModelMapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * A Pager over a local paging source that its mediator fills from the server; each item is mapped
 * to its model.
 */
internal class QueryStreamPagerCreator<Entity : Any, Model : Any>(
    private val config: PagingConfig,
    private val mediator: RemoteMediator<Int, Entity>,
    private val pagingSourceFactory: () -> PagingSource<Int, Entity>,
    private val mapper: ModelMapper<Entity, Model>
) {
    /**
     * Room notices a table change only once a paging source has registered its observer, which it
     * does in the background: a page that the mediator stores just after a source was made could
     * go unseen. So each mediator load ends by invalidating the current source.
     */
    fun create(): Flow<PagingData<Model>> {
        // Holds the newest source the Pager asked for; each new source replaces it, so only the
        // newest one is invalidated.
        var source: PagingSource<Int, Entity>? = null
        val reloadingMediator = object : RemoteMediator<Int, Entity>() {
            // Initialization passes through unchanged, so the wrapped mediator still decides
            // whether a refresh runs at start.
            override suspend fun initialize() = mediator.initialize()

            // The wrapped mediator's result, success or error, is returned as it stands.
            // Invalidation happens either way and does nothing before the first source exists.
            override suspend fun load(loadType: LoadType, state: PagingState<Int, Entity>) =
                mediator.load(loadType, state).also { source?.invalidate() }
        }
        // Mapping runs on every emitted PagingData and turns each entity into its model through
        // the mapper.
        return Pager(config, remoteMediator = reloadingMediator) { pagingSourceFactory().also { source = it } }
            .flow
            .map { pagingData -> pagingData.map { mapper.map(it) } }
    }
}

/**
 * The pager of a dynamic query, whose mediator records the ids of each page (see
 * DynamicQueryStreamPagingDao).
 */
internal typealias DynamicQueryStreamPagerCreator<Entity, Model> = QueryStreamPagerCreator<Entity, Model>
