/*
 * Lists broadcast resolutions, each with its short display label such as 720p.
 */
package com.elvivik.socialcloud.sdk.video.model

enum class AmityBroadcastResolution(val readableName: String) {
    SD_480P("480p"),
    HD_720P("720p"),
    FHD_1080P("1080p")
}
