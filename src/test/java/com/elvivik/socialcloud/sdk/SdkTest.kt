package com.elvivik.socialcloud.sdk

import androidx.paging.PagingData
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import com.elvivik.socialcloud.sdk.api.core.AmityCoreClient
import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunity
import com.elvivik.socialcloud.sdk.social.data.community.CommunityRepository
import com.elvivik.socialcloud.sdk.stubs.BackendStandIn
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.elvivik.socialcloud.sdk.model.core.error.AmityException
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Starts the backend stand-in on localhost and the SDK against it, signed in as alice.
 */
@RunWith(RobolectricTestRunner::class)
abstract class SdkTest {

    protected val backend = BackendStandIn()
    protected val server = MockWebServer()

    @Before
    fun start() {
        server.dispatcher = backend
        server.start()
        AmityCoreClient.setup(RuntimeEnvironment.getApplication(), server.url("/").toString())
        AmityCoreClient.login("alice")
    }

    @After
    fun stop() {
        server.shutdown()
    }

    /**
     * Every community is created public with the description "About <name>"; requiresJoinApproval
     * is passed by name and defaults to null.
     */
    protected fun create(name: String, categoryIds: List<String> = emptyList(), requiresJoinApproval: Boolean? = null): AmityCommunity =
        CommunityRepository().createCommunity(name, "About $name", categoryIds, true, null, null, null, null, null, null,
            requiresJoinApproval = requiresJoinApproval).blockingGet()

    protected fun <T> asUser(userId: String, block: () -> T): T {
        AmityCoreClient.login(userId)
        // The block's result is returned after logging back in as alice.
        return block().also { AmityCoreClient.login("alice") }
    }

    // what a call shows after this comes from the server
    protected fun forgetLocal() = UserDatabase.get().clearAllTables()

    // Room takes no queries on the main thread
    protected fun offMain(block: () -> Unit) {
        try {
            // Runs the block on a new single-thread executor and blocks until it ends.
            Executors.newSingleThreadExecutor().submit(block).get()
        } catch (e: ExecutionException) {
            // Rethrows the block's own failure, so an assertion error shows as itself rather than
            // wrapped.
            throw e.cause!!
        }
    }

    /**
     * materialize turns the error into a notification that blockingGet returns instead of
     * throwing; the cast expects the call to fail with an AmityException.
     */
    protected fun failure(call: Completable) = call.materialize<Unit>().blockingGet().error as AmityException

    /**
     * Waits at most 10 seconds for the first item; after that, blockingFirst fails with the
     * timeout error.
     */
    protected fun <T : Any> Flowable<T>.first(): T = timeout(10, TimeUnit.SECONDS).blockingFirst()

    /**
     * Presents the paged list, reading on from its first and last loaded items, until the items meet the
     * condition (10 s at most); returns them.
     */
    protected fun <T : Any> Flowable<PagingData<T>>.loadUntil(until: (List<T>) -> Boolean): List<T> = runBlocking {
        // The presenter runs without any UI, so list change events are ignored.
        val presenter = object : PagingDataPresenter<T>(EmptyCoroutineContext) {
            override suspend fun presentPagingDataEvent(event: PagingDataEvent<T>) {}
        }
        // collectLatest switches to each new PagingData, so the presenter always holds the latest
        // generation.
        val job = launch { asFlow().collectLatest { presenter.collectFrom(it) } }
        val deadline = System.currentTimeMillis() + 10_000
        var snapshot = presenter.snapshot()
        while (!until(snapshot.items) && System.currentTimeMillis() < deadline) {
            if (snapshot.items.isNotEmpty()) {
                // Reading the first and last loaded items tells the pager which edges are in view,
                // which can trigger prepend or append loads.
                presenter[snapshot.placeholdersBefore]
                presenter[snapshot.placeholdersBefore + snapshot.items.size - 1]
            }
            // Polls every 50 ms; on timeout the items loaded so far are returned, and the caller's
            // assertions decide.
            delay(50)
            snapshot = presenter.snapshot()
        }
        // Cancels collection so the pager stops before the test moves on.
        job.cancel()
        snapshot.items
    }
}
