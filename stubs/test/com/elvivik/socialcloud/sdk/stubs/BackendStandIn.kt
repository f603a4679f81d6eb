// Stand-in for the social backend, which can't be had here: a MockWebServer dispatcher that keeps
// communities, members, join requests, invitations, streams, stream moderations, users and posts in
// memory and answers each path of CommunityApi, InvitationApi and StreamApi from the request.
// The caller is the user named by the X-User-Id header. Pages are limit/token, the token being the
// offset of the next page. The SDK has no call that creates invitations, stream moderations or
// posts: tests put them in with addInvitation, addModeration and addPost.
package com.elvivik.socialcloud.sdk.stubs

import com.google.gson.Gson
import com.google.gson.JsonElement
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
    fun addInvitation(targetId: String, userId: String, createdBy: String, type: String = "communityMemberInvite"): String =
        newId("invitation").also { id ->
            user(userId)
            user(createdBy)
            invitations[id] = stamp(obj("_id" to id, "type" to type, "targetId" to targetId, "targetType" to "community",
                "userId" to userId, "createdBy" to createdBy, "status" to "pending"))
        }

    @Synchronized
    fun addModeration(streamId: String, terms: List<String>): String = newId("moderation").also { id ->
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
        val caller = request.getHeader("X-User-Id") ?: return error(401, "no user")
        user(caller)
        val url = request.requestUrl!!
        val path = url.encodedPath.removePrefix("/").split("/")
        val body = request.body.readUtf8().takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it).asJsonObject }
        val route = request.method + " " + path.mapIndexed { i, s -> if (isId(path, i)) "*" else s }.joinToString("/")
        val id = path.getOrNull(3) ?: ""
        return when (route) {
            "GET api/v3/communities/*" -> community(id)?.let { communityPayload(caller, listOf(it)) } ?: notFound()
            "GET api/v3/communities/list" ->
                communityPayload(caller, url.queryParameterValues("communityIds[]").mapNotNull { communities[it] })
            "GET api/v3/communities/recommended" -> communityPayload(caller, url,
                visible(caller, url).filter { !it.bool("isDeleted") && !isMember(it.str("communityId")!!, caller) })
            "GET api/v3/communities/top-trending" -> communityPayload(caller, url,
                visible(caller, url).filter { !it.bool("isDeleted") }.sortedByDescending { members[it.str("communityId")].orEmpty().size })
            "GET api/v3/communities" -> communityPayload(caller, url, queryCommunities(caller, url))
            "POST api/v3/communities" -> createCommunity(caller, body!!)
            "PUT api/v3/communities/*" -> community(id)?.let { community ->
                body!!.entrySet().filter { !it.value.isJsonNull }.forEach { community.add(it.key, it.value) }
                communityPayload(caller, listOf(touch(community)))
            } ?: notFound()
            "DELETE api/v3/communities/*" -> community(id)?.let { community ->
                touch(community).addProperty("isDeleted", true)
                ok(obj("communityMember" to members.remove(id).orEmpty().toList()))
            } ?: notFound()
            "POST api/v3/communities/*/join" -> community(id)?.let { members.getOrPut(id) { HashSet() } += caller
                communityPayload(caller, listOf(it)) } ?: notFound()
            "DELETE api/v3/communities/*/leave" -> community(id)?.let { members[id]?.remove(caller)
                communityPayload(caller, listOf(it)) } ?: notFound()
            "POST api/v4/communities/*/join" -> joinRequest(caller, id)
            "POST api/v4/communities/*/join/approve" -> decide(id, url.queryParameter("userId")!!, "approved")
            "POST api/v4/communities/*/join/reject" -> decide(id, url.queryParameter("userId")!!, "rejected")
            "DELETE api/v4/communities/*/join" -> {
                val removed = joinRequests.removeAll { it.str("targetId") == id && it.str("userId") == caller && it.str("status") == "pending" }
                ok(obj("data" to obj("isSuccess" to removed)))
            }
            "GET api/v4/communities/*/join" -> joinRequestPayload(url, joinRequests
                .filter { it.str("targetId") == id && url.matches(it, "status", "targetType", "type") }
                .sortedBy { it.str("createdAt") }
                .let { if (url.queryParameter("sortBy") == "firstCreated") it else it.reversed() })
            "GET api/v4/communities/join/requests" -> joinRequestPayload(null,
                url.queryParameterValues("communityIds[]").mapNotNull { latestRequest(it!!, caller) })
            "GET api/v4/communities/*/join/me" -> joinRequestPayload(null, listOfNotNull(latestRequest(id, caller)))
            "GET api/v1/semantic-search/communities" -> communityPayload(caller, url, semanticSearch(caller, url))
            "GET api/v1/invitations" -> invitationPayload(url, invitations.values
                .filter { url.matches(it, "type", "targetType", "targetId") })
            "GET api/v1/invitations/me" -> invitationPayload(url, invitations.values
                .filter { it.str("userId") == caller && url.matches(it, "type", "targetType", "targetId") })
            "POST api/v1/invitations/*/accept" -> answerInvitation(id, "approved")
            "POST api/v1/invitations/*/reject" -> answerInvitation(id, "rejected")
            "DELETE api/v1/invitations/*" -> answerInvitation(id, "cancelled")
            "POST api/v3/video-streaming" -> createStream(url, body!!)
            "GET api/v3/video-streaming/*" -> streams[id]?.let { streamPayload(null, listOf(it)) } ?: notFound()
            "DELETE api/v3/video-streaming/*" -> streams[id]?.let {
                touch(it).addProperty("isDisposed", true)
                streamPayload(null, listOf(it))
            } ?: notFound()
            "GET api/v3/video-streaming" -> {
                val statuses = url.queryParameterValues("statuses[]")
                streamPayload(url, streams.values.filter { it.str("status") in statuses && !it.bool("isDisposed") }
                    .sortedByDescending { it.str("createdAt") })
            }
            else -> error(404, "no route $route")
        }
    }

    /**
     * A segment that names an object: the one after a collection, unless it is a fixed word.
     */
    private fun isId(path: List<String>, i: Int) = i == 3 && path[2] in setOf("communities", "invitations", "video-streaming") &&
            path[i] !in setOf("list", "recommended", "top-trending", "join", "me")

    private fun community(id: String) = communities[id]

    /**
     * Public communities, the caller's own, and discoverable private ones when the request asks.
     */
    private fun visible(caller: String, url: HttpUrl) = communities.values.filter {
        it.bool("isPublic") || isMember(it.str("communityId")!!, caller) ||
                (url.queryParameter("includeDiscoverablePrivateCommunity") == "true" && it.bool("isDiscoverable"))
    }

    private fun queryCommunities(caller: String, url: HttpUrl): List<JsonObject> {
        val keyword = url.queryParameter("keyword").orEmpty()
        val categoryId = url.queryParameter("categoryId").orEmpty()
        val isDeleted = url.queryParameter("isDeleted")?.toBoolean()
        val found = visible(caller, url).filter {
            (isDeleted == null || it.bool("isDeleted") == isDeleted) &&
                    it.str("displayName")!!.contains(keyword, ignoreCase = true) &&
                    (categoryId.isEmpty() || it.list("categoryIds").contains(categoryId)) &&
                    membership(url.queryParameter("filter"), isMember(it.str("communityId")!!, caller))
        }
        return when (url.queryParameter("sortBy")) {
            "displayName" -> found.sortedBy { it.str("displayName") }
            "firstCreated" -> found.sortedBy { it.str("createdAt") }
            else -> found.sortedByDescending { it.str("createdAt") }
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
            .filter { !it.bool("isDeleted") && membership(url.queryParameter("filter"), isMember(it.str("communityId")!!, caller)) }
            .filter { categoryIds.isEmpty() || it.list("categoryIds").any { c -> c in categoryIds } }
            .map { it to words.count { w -> "${it.str("displayName")} ${it.str("description")}".contains(w, ignoreCase = true) } }
            .filter { it.second > 0 }
            .sortedByDescending { it.second }
            .map { it.first }
    }

    private fun membership(filter: String?, member: Boolean) = when (filter) {
        "member" -> member
        "notMember" -> !member
        else -> true
    }

    private fun createCommunity(caller: String, body: JsonObject): MockResponse {
        val id = newId("community")
        val community = stamp(body.deepCopy().apply {
            addProperty("communityId", id)
            addProperty("isDeleted", false)
            if (!has("isPublic")) addProperty("isPublic", true)
        })
        communities[id] = community
        members[id] = (listOf(caller) + community.list("userIds")).toHashSet()
        community.remove("userIds")
        return communityPayload(caller, listOf(community))
    }

    private fun joinRequest(caller: String, communityId: String): MockResponse {
        val community = community(communityId) ?: return notFound()
        if (!community.bool("requiresJoinApproval")) {
            members.getOrPut(communityId) { HashSet() } += caller
            return joinRequestPayload(null, emptyList())
        }
        val request = latestRequest(communityId, caller)?.takeIf { it.str("status") == "pending" }
            ?: stamp(obj("joinRequestId" to newId("joinRequest"), "targetId" to communityId, "targetType" to "community",
                "type" to "communityJoin", "userId" to caller, "status" to "pending")).also { joinRequests += it }
        return joinRequestPayload(null, listOf(request))
    }

    private fun decide(communityId: String, userId: String, status: String): MockResponse {
        val request = joinRequests.lastOrNull { it.str("targetId") == communityId && it.str("userId") == userId && it.str("status") == "pending" }
        if (request != null) {
            touch(request).addProperty("status", status)
            if (status == "approved") members.getOrPut(communityId) { HashSet() } += userId
        }
        return ok(obj("data" to obj("isSuccess" to (request != null))))
    }

    private fun latestRequest(communityId: String, userId: String) =
        joinRequests.lastOrNull { it.str("targetId") == communityId && it.str("userId") == userId }

    private fun answerInvitation(id: String, status: String): MockResponse {
        val invitation = invitations[id] ?: return notFound()
        touch(invitation).addProperty("status", status)
        if (status == "approved") members.getOrPut(invitation.str("targetId")!!) { HashSet() } += invitation.str("userId")!!
        return invitationPayload(null, listOf(invitation))
    }

    private fun createStream(url: HttpUrl, body: JsonObject): MockResponse {
        val id = newId("stream")
        streams[id] = stamp(body.deepCopy().apply {
            addProperty("streamId", id)
            addProperty("status", "idle")
            addProperty("broadcastingUrl", "rtmp://${url.host}:${url.port}/live/$id")
        })
        return streamPayload(null, listOf(streams.getValue(id)))
    }

    private fun communityPayload(caller: String, url: HttpUrl?, found: List<JsonObject>): MockResponse {
        val (page, paging) = page(url, found)
        return communityPayload(caller, page, paging)
    }

    private fun communityPayload(caller: String, page: List<JsonObject>, paging: JsonObject? = null): MockResponse {
        val ids = page.map { it.str("communityId") }
        return ok(obj(
            "communities" to page.map { it.deepCopy().apply { addProperty("isJoined", isMember(it.str("communityId")!!, caller)) } },
            "users" to users.values.toList(),
            "posts" to posts.filter { it.str("targetId") in ids },
            "paging" to paging
        ))
    }

    private fun joinRequestPayload(url: HttpUrl?, found: List<JsonObject>): MockResponse {
        val (page, paging) = page(url, found)
        return ok(obj("joinRequests" to page, "users" to page.mapNotNull { users[it.str("userId")] }, "paging" to paging))
    }

    private fun invitationPayload(url: HttpUrl?, found: Collection<JsonObject>): MockResponse {
        val (page, paging) = page(url, found.sortedByDescending { it.str("createdAt") })
        val userIds = page.flatMap { listOf(it.str("userId"), it.str("createdBy")) }
        return ok(obj("invitations" to page, "users" to userIds.mapNotNull { users[it] }.distinct(), "paging" to paging))
    }

    private fun streamPayload(url: HttpUrl?, found: List<JsonObject>): MockResponse {
        val (page, paging) = page(url, found)
        val ids = page.map { it.str("streamId") }
        return ok(obj("videoStreamings" to page, "videoStreamModerations" to moderations.filter { it.str("streamId") in ids },
            "paging" to paging))
    }

    private fun page(url: HttpUrl?, found: List<JsonObject>): Pair<List<JsonObject>, JsonObject?> {
        val start = url?.queryParameter("options[token]")?.toInt() ?: 0
        val limit = url?.queryParameter("options[limit]")?.toInt() ?: found.size
        val next = (start + limit).takeIf { it < found.size }
        return found.drop(start).take(limit) to obj("next" to next?.toString())
    }

    private fun HttpUrl.matches(item: JsonObject, vararg keys: String) =
        keys.all { key -> queryParameter(key).let { it == null || it == item.str(key) } }

    private fun user(userId: String) = users.getOrPut(userId) { stamp(obj("userId" to userId, "displayName" to userId)) }

    private fun newId(kind: String) = "$kind-${++ids}"

    /**
     * Each new or changed object takes the next second of the stand-in's clock, so that order by
     * time is the order of the calls.
     */
    private fun stamp(item: JsonObject) = item.apply {
        val now = DateTime(1_700_000_000_000L + 1000 * ++clock).toString()
        addProperty("createdAt", now)
        addProperty("updatedAt", now)
    }

    private fun touch(item: JsonObject) = item.apply {
        addProperty("updatedAt", DateTime(1_700_000_000_000L + 1000 * ++clock).toString())
    }

    private fun obj(vararg pairs: Pair<String, Any?>): JsonObject = gson.toJsonTree(mapOf(*pairs)).asJsonObject

    private fun JsonObject.str(key: String): String? = get(key)?.takeIf { !it.isJsonNull }?.asString

    private fun JsonObject.bool(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asBoolean ?: false

    private fun JsonObject.list(key: String): List<String> =
        get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.map(JsonElement::getAsString).orEmpty()

    private fun ok(payload: JsonObject) = MockResponse().setBody(gson.toJson(payload))

    private fun notFound() = error(404, "not found")

    private fun error(code: Int, message: String) = MockResponse().setResponseCode(code).setBody(gson.toJson(obj("message" to message)))
}
