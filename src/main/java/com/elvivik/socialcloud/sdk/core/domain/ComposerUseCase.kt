package com.elvivik.socialcloud.sdk.core.domain

/**
 * A composer fills in the objects that a model links to (users, targets) from the local store.
 */
abstract class ComposerUseCase
