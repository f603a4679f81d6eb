/*
 * Turns one stored entity into its public model type.
 */
package com.elvivik.socialcloud.sdk.common

interface ModelMapper<Entity, Model> {
    fun map(entity: Entity): Model
}
