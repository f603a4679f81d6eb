/*
 * Base for stored objects: a string id plus optional creation and update times.
 */
package com.syvavia.ekosdk

import org.joda.time.DateTime

abstract class EkoObject {
    var createdAt: DateTime? = null
    var updatedAt: DateTime? = null

    abstract fun getId(): String
}
