// Stand-in for the social backend, which can't be had here: a MockWebServer dispatcher that keeps
// communities, members, join requests, invitations, streams, stream moderations, users and posts in
// memory and answers each path of CommunityApi, InvitationApi and StreamApi from the request.
// The caller is the user named by the X-User-Id header. Pages are limit/token, the token being the
// offset of the next page. The SDK has no call that creates invitations, stream moderations or
// posts: tests put them in with addInvitation, addModeration and addPost.
package com.elvivik.socialcloud.sdk.stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.joda.time.DateTime

class BackendStandIn : Dispatcher() {

    private val gson = Gson()
    private val communities = LinkedHashMap<String, JsonObject>()
    private val members = HashMap<String, MutableSet<String>>()
    private val joinRequests = ArrayList<JsonObject>()
    private val invitations = LinkedHashMap<String, JsonObject>()
    private val streams = LinkedHashMap<String, JsonObject>()
    private val moderations = ArrayList<JsonObject>()
    private val users = LinkedHashMap<String, JsonObject>()
    private val posts = ArrayList<JsonObject>()
    private var clock = 0L
    private var ids = 0

    @Synchronized
    fun addInvitation(targetId: String, userId: String, createdBy: String, type: String = "communityMemberInvite") =
        newId("invitation").also { id ->
            user(userId)
            user(createdBy)
            invitations[id] = stamp(obj("_id" to id, "type" to type, "targetId" to targetId, "targetType" to "community",
                "userId" to userId, "createdBy" to createdBy, "status" to "pending"))
        }

    @Synchronized
    fun addModeration(streamId: String, terms: List<String>) = newId("moderation").also { id ->
        moderations += stamp(obj("moderationId" to id, "streamId" to streamId, "terms" to terms))
    }

    @Synchronized
    fun addPost(targetId: String, feedType: String, isDeleted: Boolean = false) {
        posts += stamp(obj("postId" to newId("post"), "targetId" to targetId, "feedType" to feedType, "isDeleted" to isDeleted))
    }

    @Synchronized
    fun setStreamStatus(streamId: String, status: String) = streams.getValue(streamId).addProperty("status", status)

    @Synchronized
    fun stream(streamId: String): JsonObject? = streams[streamId]?.deepCopy()

    @Synchronized
    fun isMember(communityId: String, userId: String) = members[communityId].orEmpty().contains(userId)

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val caller = request.getHeader("X-User-Id") ?: return error(401)
        user(caller)
        val url = request.requestUrl!!
        val path = url.pathSegments
        val body = request.body.readUtf8().takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it).asJsonObject }
        // the segment after a collection names one object, unless it is a fixed word
        val id = path.getOrNull(3)?.takeIf {
            path[2] in setOf("communities", "invitations", "video-streaming") && it !in setOf("list", "recommended", "top-trending", "join", "me")
        }
        val route = request.method + " " + path.mapIndexed { i, s -> if (i == 3 && id != null) "*" else s }.joinToString("/")
        val community = id?.let { communities[it] }
        if (id != null && path[2] == "communities" && community == null) return error(404)
        return when (route) {
            "GET api/v3/communities/*" -> communityPayload(caller, null, listOf(community!!))
            "GET api/v3/communities/list" ->
                communityPayload(caller, null, url.queryParameterValues("communityIds[]").mapNotNull { communities[it] })
            "GET api/v3/communities/recommended" -> communityPayload(caller, url,
                visible(caller, url).filter { !it.bool("isDeleted") && !isMember(it.id, caller) })
            "GET api/v3/communities/top-trending" -> communityPayload(caller, url,
                visible(caller, url).filter { !it.bool("isDeleted") }.sortedByDescending { members[it.id].orEmpty().size })
            "GET api/v3/communities" -> communityPayload(caller, url, queryCommunities(caller, url))
            "GET api/v1/semantic-search/communities" -> communityPayload(caller, url, semanticSearch(caller, url))
            "POST api/v3/communities" -> {
                val created = stamp(body!!.deepCopy().apply {
                    addProperty("communityId", newId("community"))
                    addProperty("isDeleted", false)
                    if (!has("isPublic")) addProperty("isPublic", true)
                })
                communities[created.id] = created
                created.remove("userIds")?.asJsonArray?.forEach { join(created.id, it.asString) }
                join(created.id, caller)
                communityPayload(caller, null, listOf(created))
            }
            "PUT api/v3/communities/*" -> {
                body!!.entrySet().forEach { community!!.add(it.key, it.value) }
                communityPayload(caller, null, listOf(touch(community!!)))
            }
            "DELETE api/v3/communities/*" -> {
                touch(community!!).addProperty("isDeleted", true)
                ok(obj("communityMember" to members.remove(id).orEmpty().toList()))
            }
            "POST api/v3/communities/*/join" -> {
                join(id!!, caller)
                communityPayload(caller, null, listOf(community!!))
            }
            "DELETE api/v3/communities/*/leave" -> {
                members[id]?.remove(caller)
                communityPayload(caller, null, listOf(community!!))
            }
            "POST api/v4/communities/*/join" -> when {
                !community!!.bool("requiresJoinApproval") -> joinRequestPayload(null, emptyList()).also { join(id!!, caller) }
                else -> joinRequestPayload(null, listOf(latestRequest(id!!, caller)?.takeIf { it.str("status") == "pending" }
                    ?: stamp(obj("joinRequestId" to newId("joinRequest"), "targetId" to id, "targetType" to "community",
                        "type" to "communityJoin", "userId" to caller, "status" to "pending")).also { joinRequests += it }))
            }
            "POST api/v4/communities/*/join/approve" -> decide(id!!, url.queryParameter("userId")!!, "approved")
            "POST api/v4/communities/*/join/reject" -> decide(id!!, url.queryParameter("userId")!!, "rejected")
            "DELETE api/v4/communities/*/join" -> success(joinRequests.removeAll {
                it.str("targetId") == id && it.str("userId") == caller && it.str("status") == "pending"
            })
            "GET api/v4/communities/*/join" -> joinRequestPayload(url, joinRequests
                .filter { it.str("targetId") == id && url.matches(it, "status", "targetType", "type") }
                .let { if (url.queryParameter("sortBy") == "firstCreated") it else it.reversed() })
            "GET api/v4/communities/join/requests" -> joinRequestPayload(null,
                url.queryParameterValues("communityIds[]").mapNotNull { latestRequest(it!!, caller) })
            "GET api/v4/communities/*/join/me" -> joinRequestPayload(null, listOfNotNull(latestRequest(id!!, caller)))
            "GET api/v1/invitations" -> invitationPayload(url, invitations.values
                .filter { url.matches(it, "type", "targetType", "targetId") })
            "GET api/v1/invitations/me" -> invitationPayload(url, invitations.values
                .filter { it.str("userId") == caller && url.matches(it, "type", "targetType", "targetId") })
            "POST api/v1/invitations/*/accept" -> answerInvitation(id!!, "approved")
            "POST api/v1/invitations/*/reject" -> answerInvitation(id!!, "rejected")
            "DELETE api/v1/invitations/*" -> answerInvitation(id!!, "cancelled")
            "POST api/v3/video-streaming" -> newId("stream").let { streamId ->
                streams[streamId] = stamp(body!!.deepCopy().apply {
                    addProperty("streamId", streamId)
                    addProperty("status", "idle")
                    addProperty("broadcastingUrl", "rtmp://${url.host}:${url.port}/live/$streamId")
                })
                streamPayload(null, listOf(streams.getValue(streamId)))
            }
            "GET api/v3/video-streaming/*" -> streamPayload(null, listOf(streams[id] ?: return error(404)))
            "DELETE api/v3/video-streaming/*" ->
                streamPayload(null, listOf(touch(streams[id] ?: return error(404)).apply { addProperty("isDisposed", true) }))
            "GET api/v3/video-streaming" -> streamPayload(url, streams.values.filter {
                it.str("status") in url.queryParameterValues("statuses[]") && !it.bool("isDisposed")
            }.reversed())
            else -> error(404)
        }
    }

    /**
     * Public communities, the caller's own, and discoverable private ones when the request asks.
     */
    private fun visible(caller: String, url: HttpUrl) = communities.values.filter {
        it.bool("isPublic") || isMember(it.id, caller) ||
                (url.queryParameter("includeDiscoverablePrivateCommunity") == "true" && it.bool("isDiscoverable"))
    }

    private fun queryCommunities(caller: String, url: HttpUrl): List<JsonObject> {
        val categoryId = url.queryParameter("categoryId").orEmpty()
        val isDeleted = url.queryParameter("isDeleted")?.toBoolean()
        val found = visible(caller, url).filter {
            (isDeleted == null || it.bool("isDeleted") == isDeleted) &&
                    it.str("displayName")!!.contains(url.queryParameter("keyword").orEmpty(), ignoreCase = true) &&
                    (categoryId.isEmpty() || categoryId in it.list("categoryIds")) &&
                    membership(url, isMember(it.id, caller))
        }
        return when (url.queryParameter("sortBy")) {
            "displayName" -> found.sortedBy { it.str("displayName") }
            "firstCreated" -> found
            else -> found.reversed()
        }
    }

    /**
     * Scores each visible community by the query words and tags found in its name and description;
     * the best first.
     */
    private fun semanticSearch(caller: String, url: HttpUrl): List<JsonObject> {
        val words = url.queryParameter("query").orEmpty().split(" ").filter { it.isNotBlank() } +
                url.queryParameterValues("tags[]").filterNotNull()
        val categoryIds = url.queryParameterValues("categoryIds[]")
        return visible(caller, url)
            .filter { !it.bool("isDeleted") && membership(url, isMember(it.id, caller)) }
            .filter { categoryIds.isEmpty() || it.list("categoryIds").any { c -> c in categoryIds } }
            .map { it to words.count { w -> "${it.str("displayName")} ${it.str("description")}".contains(w, ignoreCase = true) } }
            .filter { it.second > 0 }
            .sortedByDescending { it.second }
            .map { it.first }
    }

    private fun membership(url: HttpUrl, member: Boolean) = when (url.queryParameter("filter")) {
        "member" -> member
        "notMember" -> !member
        else -> true
    }

    private fun join(communityId: String, userId: String) = members.getOrPut(communityId) { HashSet() }.add(userId)

    private fun decide(communityId: String, userId: String, status: String): MockResponse {
        val request = latestRequest(communityId, userId)?.takeIf { it.str("status") == "pending" }
        request?.let { touch(it).addProperty("status", status) }
        if (request != null && status == "approved") join(communityId, userId)
        return success(request != null)
    }

    private fun latestRequest(communityId: String, userId: String) =
        joinRequests.lastOrNull { it.str("targetId") == communityId && it.str("userId") == userId }

    private fun answerInvitation(id: String, status: String): MockResponse {
        val invitation = touch(invitations[id] ?: return error(404)).apply { addProperty("status", status) }
        if (status == "approved") join(invitation.str("targetId")!!, invitation.str("userId")!!)
        return invitationPayload(null, listOf(invitation))
    }

    private fun communityPayload(caller: String, url: HttpUrl?, found: List<JsonObject>): MockResponse {
        val (page, paging) = page(url, found)
        return ok(obj(
            "communities" to page.map { it.deepCopy().apply { addProperty("isJoined", isMember(it.id, caller)) } },
            "users" to users.values.toList(),
            "posts" to posts.filter { post -> page.any { it.id == post.str("targetId") } },
            "paging" to paging
        ))
    }

    private fun joinRequestPayload(url: HttpUrl?, found: List<JsonObject>): MockResponse {
        val (page, paging) = page(url, found)
        return ok(obj("joinRequests" to page, "users" to page.mapNotNull { users[it.str("userId")] }, "paging" to paging))
    }

    private fun invitationPayload(url: HttpUrl?, found: Collection<JsonObject>): MockResponse {
        val (page, paging) = page(url, found.reversed())
        val userIds = page.flatMap { listOf(it.str("userId"), it.str("createdBy")) }.distinct()
        return ok(obj("invitations" to page, "users" to userIds.mapNotNull { users[it] }, "paging" to paging))
    }

    private fun streamPayload(url: HttpUrl?, found: List<JsonObject>): MockResponse {
        val (page, paging) = page(url, found)
        val moderated = moderations.filter { moderation -> page.any { it.str("streamId") == moderation.str("streamId") } }
        return ok(obj("videoStreamings" to page, "videoStreamModerations" to moderated, "paging" to paging))
    }

    private fun page(url: HttpUrl?, found: List<JsonObject>): Pair<List<JsonObject>, JsonObject> {
        val start = url?.queryParameter("options[token]")?.toInt() ?: 0
        val end = start + (url?.queryParameter("options[limit]")?.toInt() ?: found.size)
        return found.drop(start).take(end - start) to obj("next" to end.takeIf { it < found.size }?.toString())
    }

    private fun HttpUrl.matches(item: JsonObject, vararg keys: String) =
        keys.all { key -> queryParameter(key).let { it == null || it == item.str(key) } }

    private fun user(userId: String) = users.getOrPut(userId) { stamp(obj("userId" to userId)) }

    private fun newId(kind: String) = "$kind-${++ids}"

    /**
     * Each new or changed object takes the next second of the stand-in's clock; lists kept in the
     * order of creation are thus oldest first.
     */
    private fun stamp(item: JsonObject) = touch(item).apply { add("createdAt", get("updatedAt")) }

    private fun touch(item: JsonObject) = item.apply {
        addProperty("updatedAt", DateTime(1_700_000_000_000L + 1000 * ++clock).toString())
    }

    private val JsonObject.id get() = str("communityId")!!

    private fun obj(vararg pairs: Pair<String, Any?>): JsonObject = gson.toJsonTree(mapOf(*pairs)).asJsonObject

    private fun JsonObject.str(key: String): String? = get(key)?.takeIf { !it.isJsonNull }?.asString

    private fun JsonObject.bool(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asBoolean ?: false

    private fun JsonObject.list(key: String): List<String> = get(key)?.asJsonArray?.map { it.asString }.orEmpty()

    private fun ok(payload: JsonObject) = MockResponse().setBody(gson.toJson(payload))

    private fun success(isSuccess: Boolean) = ok(obj("data" to obj("isSuccess" to isSuccess)))

    private fun error(code: Int) = MockResponse().setResponseCode(code).setBody("{}")
}
