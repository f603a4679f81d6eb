package com.elvivik.socialcloud.sdk

import com.elvivik.socialcloud.sdk.model.video.stream.AmityStream
import com.elvivik.socialcloud.sdk.video.data.stream.StreamRepository
import com.elvivik.socialcloud.sdk.video.domain.stream.CreateStreamUseCase
import com.elvivik.socialcloud.sdk.video.model.AmityBroadcastResolution
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class StreamTest : SdkTest() {

    private val repository = StreamRepository()

    /**
     * Returns the id of a new SD 480p stream with an empty description.
     */
    private fun create(title: String) = repository.createStream(title, "", null, AmityBroadcastResolution.SD_480P).blockingGet()

    @Test
    fun createsStreams() = offMain {
        val metadata = JsonObject().apply { addProperty("camera", "front") }
        val stream = CreateStreamUseCase().execute("Sunrise", "From the hill", AmityBroadcastResolution.HD_720P, null, metadata)
            .blockingGet()
        // The resolution comes back in its text form, 720p, and a new stream starts IDLE.
        assertEquals(listOf("Sunrise", "From the hill", "720p", metadata, AmityStream.Status.IDLE),
            stream.run { listOf(getTitle(), getDescription(), getResolution(), getMetadata(), getStatus()) })

        val (id, url) = repository.createStreamBroadcaster("Sunset", "", AmityBroadcastResolution.SD_480P).blockingGet()
        assertEquals(backend.stream(id)!!["broadcastingUrl"].asString, url)
        assertTrue(url.endsWith(id))
    }

    @Test
    fun observesFetchesAndDisposes() = offMain {
        val id = create("Sunrise")
        val statuses = repository.observeStream(id).map { it.getStatus() }.test()
        // The status changes only on the server; the observer sees LIVE once fetchStream stores
        // it.
        backend.setStreamStatus(id, "live")
        repository.fetchStream(id).blockingAwait()
        statuses.awaitCount(2).assertValues(AmityStream.Status.IDLE, AmityStream.Status.LIVE)
        repository.disposeVideoStreaming(id).blockingAwait()
        assertTrue(backend.stream(id)!!["isDisposed"].asBoolean)
    }

    @Test
    fun pagesStreamsOfTheStatuses() = offMain {
        // Two streams go live and one stays idle; local data is then cleared so paging reads from
        // the server.
        val (first, second, idle) = listOf("First", "Second", "Idle").map { create(it) }
        backend.setStreamStatus(first, "live")
        backend.setStreamStatus(second, "live")
        forgetLocal()
        val live = repository.getStreamCollectionPagingData(arrayOf(AmityStream.Status.LIVE)).loadUntil { it.size >= 2 }
        // The live streams come back with the later one first, second before first.
        assertEquals(listOf(second, first), live.map { it.getStreamId() })
        // With no statuses given, only the idle stream is listed.
        val byDefault = repository.getStreamCollectionPagingData(emptyArray()).loadUntil { it.isNotEmpty() }
        assertEquals(listOf(idle), byDefault.map { it.getStreamId() })
    }

    @Test
    fun observesTheLatestStream() = offMain {
        // Watches the latest idle stream; each creation becomes the new latest.
        val latest = repository.getLatestSteam(listOf("idle")).map { it.getTitle() }.distinctUntilChanged().test()
        create("First")
        latest.awaitCount(1)
        create("Second")
        latest.awaitCount(2).assertValues("First", "Second")
    }

    @Test
    fun readsTheModerationThatCameWithAStream() = offMain {
        val id = create("Sunrise")
        val moderationId = backend.addModeration(id, listOf("violence"))
        // The moderation is stored when the stream is fetched, not separately, and an unknown id
        // reads as null.
        repository.fetchStream(id).blockingAwait()
        assertEquals(listOf("violence"), repository.getStreamModeration(moderationId)!!.getTerms())
        assertNull(repository.getStreamModeration("unknown"))
    }
}
