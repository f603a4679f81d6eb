/*
 * Reads one cached stream moderation synchronously by id and clears the moderation table.
 */
package com.syvavia.ekosdk.internal.data.dao

import androidx.room.Dao
import androidx.room.Query
import com.syvavia.ekosdk.internal.entity.StreamModerationEntity

@Dao
internal abstract class StreamModerationDao : EkoObjectDao<StreamModerationEntity>() {

    /**
     * Returns null when no moderation has that id.
     */
    @Query("SELECT * FROM streamModeration WHERE moderationId = :id")
    abstract override fun getByIdNow(id: String): StreamModerationEntity?

    @Query("DELETE FROM streamModeration")
    abstract override fun deleteAll()
}
