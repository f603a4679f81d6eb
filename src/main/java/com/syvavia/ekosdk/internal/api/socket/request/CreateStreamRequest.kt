/*
 * Holds the title, description, resolution and optional metadata and thumbnail file id for
 * creating a stream.
 */
package com.syvavia.ekosdk.internal.api.socket.request

import com.google.gson.JsonObject

class CreateStreamRequest(
        val title: String,
        val description: String,
        val resolution: String,
        val metadata: JsonObject? = null,
        val thumbnailFileId: String? = null
)
