/*
 * Looks up one cached user synchronously by id and clears the user table.
 */
package com.syvavia.ekosdk.internal.data.dao

import androidx.room.Dao
import androidx.room.Query
import com.syvavia.ekosdk.internal.entity.UserEntity

@Dao
internal abstract class UserDao : EkoObjectDao<UserEntity>() {

    /**
     * Returns null when no user has that id.
     */
    @Query("SELECT * FROM user WHERE userId = :id")
    abstract override fun getByIdNow(id: String): UserEntity?

    @Query("DELETE FROM user")
    abstract override fun deleteAll()
}
