/*
 * Base for one object type looked up by id: fetchAndSave stores the server copy, the cache methods
 * read it, and mapper turns it into the public model.
 */
package com.elvivik.socialcloud.sdk.common

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable

abstract class AmityObjectRepository<Entity : Any, Model : Any> {

    abstract fun fetchAndSave(objectId: String): Completable

    abstract fun queryFromCache(objectId: String): Entity?

    abstract fun observeFromCache(objectId: String): Flowable<Entity>

    abstract fun mapper(): ModelMapper<Entity, Model>
}
