// Stand-in for the co.amity rxremotemediator library, which no registry here serves: the sort
// order of a paging query, and the table where a remote mediator records the ids of each query's
// pages (query hash, nonce, item id, position).
package co.amity.rxremotemediator

import androidx.room.Entity

interface AmityPagingDao {
    enum class Order { ASC, DESC }
}

@Entity(tableName = "amity_paging_id", primaryKeys = ["hash", "nonce", "id"])
data class AmityPagingId(
    val hash: Int,
    val nonce: Int,
    val id: String,
    val position: Int
)
