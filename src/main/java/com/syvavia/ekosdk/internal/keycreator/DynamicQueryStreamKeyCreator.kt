/*
 * Declares the contract a paged query meets so the paging DAO and mediator can key and filter its
 * rows.
 */
package com.syvavia.ekosdk.internal.keycreator

/**
 * Names one paged query: toMap() gives its parameters (their hash is the query's key) and
 * getFilterQuery() the SQL condition that local rows matching the query meet.
 */
interface DynamicQueryStreamKeyCreator {
    fun toMap(): Map<String, Any?>

    fun getFilterQuery(): String
}
