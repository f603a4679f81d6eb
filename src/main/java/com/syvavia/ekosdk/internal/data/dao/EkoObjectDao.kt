/*
 * Base for DAOs with bulk save, id lookup and table clearing.
 */
package com.syvavia.ekosdk.internal.data.dao

import androidx.room.Insert
import androidx.room.OnConflictStrategy

abstract class EkoObjectDao<T> {

    /**
     * Saving an item whose primary key already exists overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun save(items: List<T>)

    open fun getByIdNow(id: String): T? = null

    abstract fun deleteAll()
}
