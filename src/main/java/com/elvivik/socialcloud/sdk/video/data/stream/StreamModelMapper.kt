/*
 * Maps a stored stream row to the public AmityStream model, field for field.
 */
package com.elvivik.socialcloud.sdk.video.data.stream

import com.elvivik.socialcloud.sdk.common.ModelMapper
import com.elvivik.socialcloud.sdk.model.video.stream.AmityStream
import com.syvavia.ekosdk.internal.entity.StreamEntity

internal class StreamModelMapper : ModelMapper<StreamEntity, AmityStream> {

    /**
     * Only status changes form: its stored string goes through AmityStream.Status.enumOf to become
     * the enum value.
     */
    override fun map(entity: StreamEntity): AmityStream = AmityStream(
        streamId = entity.streamId,
        title = entity.title,
        description = entity.description,
        resolution = entity.resolution,
        metadata = entity.metadata,
        status = AmityStream.Status.enumOf(entity.status),
        broadcastingUrl = entity.broadcastingUrl
    )
}
