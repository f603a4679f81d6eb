/*
 * Keeps the ordered ids that each paged query fetched from the server and builds the SQL that
 * reads those rows back, together with rows that match locally. The mediator deletes, counts and
 * inserts id rows, and the paging source runs the generated query.
 */
package com.syvavia.ekosdk.internal.paging

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.sqlite.db.SimpleSQLiteQuery
import co.amity.rxremotemediator.AmityPagingDao
import co.amity.rxremotemediator.AmityPagingId
import com.syvavia.ekosdk.internal.keycreator.DynamicQueryStreamKeyCreator

/**
 * A paging DAO whose query lists the rows that the query's mediator recorded in amity_paging_id
 * (under the key creator's hash and the nonce), plus the local rows that match the key creator's
 * filter.
 */
internal interface DynamicQueryStreamPagingDao<T> : AmityPagingDao {

    /**
     * An id row that conflicts with a stored one replaces it rather than aborting the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPagingIds(pagingIds: List<AmityPagingId>)

    @Query("DELETE FROM amity_paging_id WHERE hash = :hash AND nonce = :nonce")
    fun deletePagingIds(hash: Int, nonce: Int)

    /**
     * The mediator uses this count as the position of the next page's first id; for example, after
     * 20 stored ids the next page starts at 20.
     */
    @Query("SELECT COUNT(*) FROM amity_paging_id WHERE hash = :hash AND nonce = :nonce")
    fun countPagingIds(hash: Int, nonce: Int): Int

    fun generateQueryStreamSQL(
        tableName: String,
        primaryKeyColumnName: String,
        dynamicQueryStreamKeyCreator: DynamicQueryStreamKeyCreator,
        nonce: Int,
        sortColumn: String,
        order: AmityPagingDao.Order
    ): SimpleSQLiteQuery {
        // Rows join their id records only under this query's hash and nonce, so records of other
        // queries never make a row appear. The filter sits in parentheses so its own OR terms stay
        // inside. The order comes from the sort column, not the recorded position. The hash must
        // be computed as toMap().hashCode(), as the mediator does.
        return SimpleSQLiteQuery(
            "SELECT $tableName.* FROM $tableName LEFT JOIN amity_paging_id" +
                    " ON amity_paging_id.id = $tableName.$primaryKeyColumnName" +
                    " AND amity_paging_id.hash = ? AND amity_paging_id.nonce = ?" +
                    " WHERE amity_paging_id.id IS NOT NULL OR (${dynamicQueryStreamKeyCreator.getFilterQuery()})" +
                    " ORDER BY $sortColumn ${order.name}",
            arrayOf(dynamicQueryStreamKeyCreator.toMap().hashCode(), nonce)
        )
    }
}
