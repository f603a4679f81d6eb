/*
 * Looks up one cached invitation by id and clears the invitation table.
 */
package com.syvavia.ekosdk.internal.data.dao

import androidx.room.Dao
import androidx.room.Query
import com.syvavia.ekosdk.internal.data.model.InvitationEntity

@Dao
internal abstract class InvitationDao : EkoObjectDao<InvitationEntity>() {

    /**
     * Returns null when no invitation has that id.
     */
    @Query("SELECT * FROM invitation WHERE invitationId = :id")
    abstract override fun getByIdNow(id: String): InvitationEntity?

    @Query("DELETE FROM invitation")
    abstract override fun deleteAll()
}
