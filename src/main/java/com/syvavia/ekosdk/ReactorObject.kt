/*
 * Contract for objects that expose a unique id and a non-null update time.
 */
package com.syvavia.ekosdk

import org.joda.time.DateTime

interface ReactorObject {
    fun uniqueId(): String

    fun updatedAt(): DateTime
}
