/*
 * Creates a stream through the repository and returns it as a model read from the local store. It
 * waits for the first local emission, which follows the repository persisting the created stream.
 * Metadata and thumbnail are optional.
 */
package com.elvivik.socialcloud.sdk.video.domain.stream

import com.elvivik.socialcloud.sdk.model.video.stream.AmityStream
import com.elvivik.socialcloud.sdk.video.data.stream.StreamRepository
import com.elvivik.socialcloud.sdk.video.model.AmityBroadcastResolution
import com.google.gson.JsonObject

import io.reactivex.rxjava3.core.Single

class CreateStreamUseCase {

    fun execute(title: String, description: String, resolution: AmityBroadcastResolution, thumbnailFileId: String? = null, metadata: JsonObject? = null): Single<AmityStream> {
        return StreamRepository()
            .createStream(title, description, metadata, resolution, thumbnailFileId)
            .flatMap {
                StreamRepository().observeStream(it).firstOrError()
            }
    }

}
