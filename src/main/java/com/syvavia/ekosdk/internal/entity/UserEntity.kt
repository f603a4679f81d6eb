/*
 * Stores one user row in the user table, keyed by userId, which getId() also returns as the
 * object's id.
 */
package com.syvavia.ekosdk.internal.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.syvavia.ekosdk.EkoObject

/**
 * Read straight from the users of a payload.
 */
@Entity(tableName = "user")
internal data class UserEntity(@PrimaryKey val userId: String) : EkoObject() {
    override fun getId(): String = userId
}
