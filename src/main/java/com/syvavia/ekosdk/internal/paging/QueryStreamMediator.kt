/*
 * Loads server pages into the local database for a Paging 3 pager. Subclasses supply fetch,
 * persist and paging, and optionally ids, and load calls them in that order on the IO dispatcher.
 * The next-page token lives in the instance between loads, so appends continue from the last page
 * this instance read.
 */
package com.syvavia.ekosdk.internal.paging

import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import co.amity.rxremotemediator.AmityPagingId
import com.syvavia.ekosdk.internal.api.dto.PagingDto
import com.syvavia.ekosdk.internal.keycreator.DynamicQueryStreamKeyCreator
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.withContext

/**
 * Fetches a query page by page (options[limit] and options[token]) and persists each page. A
 * refresh starts again from the first page; a page without a next token is the last. With a paging
 * DAO it also records the ids of each page, in order, under the key creator's hash and the nonce
 * that the paging source reads.
 */
internal abstract class QueryStreamMediator<Entity : Any, Response : Any>(
    private val pagingDao: DynamicQueryStreamPagingDao<Entity>? = null,
    private val keyCreator: DynamicQueryStreamKeyCreator? = null,
    private val nonce: Int = 0
) : RemoteMediator<Int, Entity>() {

    /**
     * Next-page cursor from the last successful load. It is null before the first refresh and
     * after the last page, and a null cursor makes APPEND stop.
     */
    private var token: String? = null

    abstract fun fetch(limit: Int, token: String?): Single<Response>

    abstract fun persist(response: Response): Completable

    abstract fun paging(response: Response): PagingDto?

    open fun ids(response: Response): List<String> = emptyList()

    override suspend fun load(loadType: LoadType, state: PagingState<Int, Entity>): MediatorResult {
        // Only REFRESH and APPEND reach the server: PREPEND always ends, and APPEND ends when no
        // cursor is held, either before any refresh or after the last page.
        if (loadType == LoadType.PREPEND || (loadType == LoadType.APPEND && token == null)) {
            return MediatorResult.Success(endOfPaginationReached = true)
        }
        // network and database work stay off the thread that collects the pager
        return try {
            withContext(Dispatchers.IO) {
                val refresh = loadType == LoadType.REFRESH
                // With initialLoadSize 30 and pageSize 10, a refresh asks for 30 items and each
                // append asks for 10.
                val limit = if (refresh) state.config.initialLoadSize else state.config.pageSize
                val response = fetch(limit, if (refresh) null else token).await()
                persist(response).await()
                // Ids are recorded only when both a DAO and a key creator were given; otherwise
                // the paging source sees only what persist stored.
                if (pagingDao != null && keyCreator != null) {
                    savePagingIds(pagingDao, keyCreator.toMap().hashCode(), refresh, ids(response))
                }
                // The token is taken only after persisting succeeded, so a failed fetch or save
                // keeps the previous cursor and a retry asks for the same page.
                token = paging(response)?.next
            }
            // A page without a next token reports the end, so no further APPEND is requested.
            MediatorResult.Success(endOfPaginationReached = token == null)
        } catch (e: Exception) {
            MediatorResult.Error(e)
        }
    }

    private fun savePagingIds(dao: DynamicQueryStreamPagingDao<Entity>, hash: Int, refresh: Boolean, ids: List<String>) {
        if (refresh) {
            // A refresh drops the ids recorded earlier under this key and nonce, so positions
            // start again from zero.
            dao.deletePagingIds(hash, nonce)
        }
        // New positions continue after those already stored: with 25 ids recorded, a page of 10
        // gets positions 25 to 34.
        val start = dao.countPagingIds(hash, nonce)
        dao.insertPagingIds(ids.mapIndexed { index, id -> AmityPagingId(hash, nonce, id, start + index) })
    }
}
