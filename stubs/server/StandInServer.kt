// Stands in for the app's server (app.network.Api: https://<zone>.server.example/api/main/v27/), for its online payment
// pages and for the third-party geocoder that its geocoding protocol names: a small HTTP server on 127.0.0.1 (the JDK's
// com.sun.net.httpserver, ephemeral port) whose answers are computed from stubs/server/seed.json and in-memory state.
// Use: val server = StandInServer(); ApiProvider.baseUrl = server.start(); ...; server.stop().
// What an SMS gateway, an operator, a courier or a payment service would do is done through its calls: lastCode, operatorReply,
// setOrderStatus, approvePayment. Payments are unpaid unless a test's own call approves them; Google Pay tokens are refused.
package server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Calendar
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import kotlin.math.hypot
import kotlin.random.Random

/** An error answer; the app maps [code] to its exceptions (ResponseErrorMapper). [extra] goes into the error object. */
class ApiError(val code: Int, message: String, val extra: JsonObject = JsonObject()) : Exception(message)

/** An answer outside the server's envelope: pages, files, redirects, the geocoder's JSON. */
class Raw(val status: Int, val type: String, val bytes: ByteArray = ByteArray(0), val location: String? = null)

class StandInServer(private val seedFile: File = File(System.getProperty("user.dir"), "stubs/server/seed.json")) {
    private val gson = Gson()
    private var http: HttpServer? = null
    private var executor: ExecutorService? = null
    private lateinit var seed: JsonObject
    private var startedAt = 0L
    private var lastId = 0

    /** "http://127.0.0.1:PORT/", known once started. */
    lateinit var baseUrl: String
        private set

    // State. Orders, favourites and chats belong to an owner: the signed-in client's phone, else "device:<access token>".
    val devices = mutableMapOf<String, String>() // access token -> device token
    val clients = mutableMapOf<String, JsonObject>() // phone -> client
    val sessions = mutableMapOf<String, String>() // session token -> phone
    private val signIns = mutableMapOf<String, JsonObject>() // session token -> sign-in awaiting its code
    private val codes = mutableMapOf<String, String>() // phone -> last code sent
    val addresses = mutableMapOf<String, MutableList<JsonObject>>() // phone -> addresses
    val favourites = mutableMapOf<String, MutableSet<Int>>() // owner -> item ids
    val orders = mutableListOf<JsonObject>() // oldest first; keys starting with "_" are not sent
    val bonuses = mutableMapOf<String, MutableList<JsonObject>>() // phone -> bonus reports, oldest first
    val chats = mutableMapOf<String, MutableList<JsonObject>>() // owner -> messages, oldest first
    val reviews = mutableListOf<JsonObject>()
    val candidates = mutableListOf<JsonObject>()
    val pushTokens = mutableMapOf<String, String>() // device token (the application uuid) -> push token
    val cartReminders = mutableSetOf<String>() // owners
    val downloadRequests = mutableListOf<String>() // e-mails asking for the client's data
    val courierAsks = mutableListOf<String>() // order ids whose courier position was asked for
    private val approved = mutableSetOf<String>() // order ids whose card payment a test approved
    val failing = mutableMapOf<String, ApiError>() // "GET client/history_orders" (or "...?action") -> the error its next call answers
    var offline = false // every call is dropped, as without a connection
    var smsCodes = false // sign-in codes go by SMS (else by a call whose number ends with the code)
    var captcha: String? = null // the captcha text a code request must carry (null: none asked)
    val referralCodes = mutableMapOf<String, String?>() // referral code -> the phone that registered with it (null: unused)
    var codeInterval = 0L // seconds a phone waits between two codes
    private val codeSentAt = mutableMapOf<String, Long>()
    private val sold = mutableMapOf<Int, Int>() // item id -> ordered count (against the seed's "stock")
    private val files = mutableMapOf<String, ByteArray>()
    private val changed = mutableMapOf<String, Long>() // part of the state -> last change (s)

    fun start(): String {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        baseUrl = "http://127.0.0.1:${server.address.port}/"
        seed = gson.fromJson(seedFile.readText().replace("{base}", baseUrl), JsonObject::class.java)
        startedAt = now()
        seed.arr("clients").map { it.asJsonObject.deepCopy() }.forEach { client ->
            val phone = client.str("phone")!!
            bonuses[phone] = client.remove("_bonuses")?.asJsonArray?.map { it.asJsonObject }.orEmpty().toMutableList()
            clients[phone] = client
        }
        seed.arr("feedback").forEach { reviews.add(it.asJsonObject.deepCopy()) }
        executor = Executors.newFixedThreadPool(4)
        server.executor = executor
        server.createContext("/") { serve(it) }
        server.start()
        http = server
        return baseUrl
    }

    fun stop() {
        http?.stop(0)
        executor?.shutdownNow()
    }

    /** The last sign-in code sent to [phone] (by SMS or as the calling number's last digits). */
    @Synchronized
    fun lastCode(phone: String): String? = codes["+" + phone.filter { it.isDigit() }]

    /** An operator reads the chat of [owner] and answers [text]. */
    @Synchronized
    fun operatorReply(owner: String, text: String) {
        chats[owner].orEmpty().forEach { it.addProperty("status", "READED") }
        message(owner, "OPERATOR", text, null)
    }

    /** The payment service approves the card payment of [orderId]: its payment page then pays it. */
    @Synchronized
    fun approvePayment(orderId: String) {
        approved.add(orderId)
    }

    /** The shop moves an order on ("in_kitchen", "in_transit", "done", ...); a done order earns the client bonuses. */
    @Synchronized
    fun setOrderStatus(orderId: String, status: String) {
        val order = orders.first { it.str("id") == orderId }
        order.addProperty("status", status)
        if (status == "in_transit") order.addProperty("_transit_at", now())
        val phone = order.str("_owner")!!
        val percent = regional().obj("bonuses_settings")?.obj("rule_settings")?.obj("accrual")?.num("items_percent") ?: 0.0
        if (status == "done" && phone in clients && percent > 0) {
            bonus(phone, "ORDER", Math.floor(order.num("_items_sum")!! * percent / 100), "Заказ №${order.str("number")}")
        }
    }

    private fun serve(ex: HttpExchange) {
        if (offline) return ex.close()
        val answer: Any? = try {
            synchronized(this) { route(Call(ex)) }
        } catch (e: ApiError) {
            e
        } catch (e: Exception) {
            ApiError(0, e.toString())
        }
        val raw = when (answer) {
            is Raw -> answer
            is ApiError -> envelope(json("error" to answer.extra.deepCopy().apply {
                addProperty("code", answer.code)
                addProperty("message", answer.message)
            }))
            NotChanged -> envelope(json("cache" to true))
            else -> envelope(json("data" to answer, "cache" to false))
        }
        raw.location?.let { ex.responseHeaders.add("Location", it) }
        ex.responseHeaders.add("Content-Type", raw.type)
        ex.sendResponseHeaders(raw.status, if (raw.bytes.isEmpty()) -1 else raw.bytes.size.toLong())
        ex.responseBody.use { it.write(raw.bytes) }
    }

    private fun envelope(body: JsonObject) =
        Raw(200, "application/json; charset=utf-8", gson.toJson(body.apply { addProperty("timestamp", now()) }).toByteArray())

    private fun route(c: Call): Any? {
        if (c.path.startsWith("files/")) return c.path.substringAfter("files/").let { files[it]?.let { bytes -> Raw(200, "image/jpeg", bytes) } ?: placeholder(it) }
        val key = "${c.ex.requestMethod} ${c.path}"
        val handler = routes["$key?${c.action}"] ?: routes[key] ?: throw ApiError(0, "Неизвестный запрос $key?${c.action}")
        (failing.remove("$key?${c.action}") ?: failing.remove(key))?.let { throw it }
        val open = c.path.startsWith("geocoder") || c.path.startsWith("payments") || c.action == "authorization"
        if (!open && c.access !in devices) throw ApiError(1, "Неверный ключ доступа")
        if (!open && c.header("Chain-Id") != seed.str("chain_id")) throw ApiError(3, "Сеть не работает")
        return handler(c)
    }

    private inner class Call(val ex: HttpExchange) {
        val path: String = ex.requestURI.path.trim('/')
        val query: Map<String, String> = (ex.requestURI.rawQuery ?: "").split("&").filter { it.isNotEmpty() }.associate {
            val parts = it.split("=", limit = 2)
            URLDecoder.decode(parts[0], "UTF-8") to URLDecoder.decode(parts.getOrElse(1) { "" }, "UTF-8")
        }
        val bytes: ByteArray = ex.requestBody.readBytes()
        val body: JsonObject = runCatching { gson.fromJson(String(bytes, Charsets.UTF_8), JsonObject::class.java) }.getOrNull() ?: JsonObject()
        val action: String? = query["action"] ?: body.str("action")
        val access get() = header("Access-Token")
        val phone: String? get() = sessions[header("Session-Token")]
        val client: String get() = phone ?: throw ApiError(18, "Сессия не найдена")
        val owner get() = phone ?: "device:$access"
        val ts get() = query["timestamp"]?.toLongOrNull() ?: 0L

        fun header(name: String): String = ex.requestHeaders.getFirst(name) ?: ""

        /** The file part of a multipart body, saved; its URL. */
        fun file(): String? {
            val boundary = ex.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "")?.takeIf { it.isNotEmpty() } ?: return null
            val part = String(bytes, Charsets.ISO_8859_1).split("--$boundary").firstOrNull { it.contains("filename=") } ?: return null
            val name = "${nextId()}-" + part.substringAfter("filename=\"").substringBefore('"').filter { it.isLetterOrDigit() || it == '.' }
            files[name] = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            return "${baseUrl}files/$name"
        }
    }

    /** Answer of a cached request: "cache": true when none of [keys] changed since the timestamp the app sent. */
    private object NotChanged

    private fun cached(c: Call, vararg keys: String, data: () -> Any?): Any? =
        if (c.ts > 0 && (keys.toList() + "seed").all { c.ts > (changed[it] ?: startedAt) }) NotChanged else data()

    private fun touch(vararg keys: String) = keys.forEach { changed[it] = now() }

    private val routes = mutableMapOf<String, (Call) -> Any?>()

    private fun on(key: String, handler: (Call) -> Any?) {
        routes[key] = handler
    }

    init {
        on("POST application?authorization") { c ->
            val token = token()
            devices[token] = c.body.str("device_token") ?: ""
            json("access_token" to token)
        }
        on("GET application?time_synchronization") { c -> json("difference_in_time" to System.currentTimeMillis() - c.ts * 1000) }
        on("GET application?translate") { c ->
            cached(c) { seed.obj("translations")!!.let { it.obj(c.header("Language")) ?: it.obj("ru") } }
        }
        on("GET firm/locations") { c -> cached(c) { seed.arr("countries") } }
        on("GET firm/branch") { c -> branchOf(c.header("Branch-Id")); cached(c) { seed.obj("branch") } }
        on("GET firm/about") { c -> cached(c) { seed.obj("about") } }
        on("GET firm/application?settings") { c -> cached(c) { seed.obj("settings") } }
        on("GET firm/application?about") { _ -> seed.arr("documents") }
        on("GET firm/application?version") { c ->
            val current = seed.str("version")!!
            json("version" to current, "update" to (versionKey(c.query["current_version_app"]) < versionKey(current)))
        }
        on("GET firm/geocoding?protocol") { _ -> seed.obj("geocoding") }
        on("GET firm/vacancies") { c -> cached(c) { seed.arr("vacancies") } }
        on("POST firm/vacancies?new_candidate") { c ->
            if (seed.arr("vacancies").none { it.asJsonObject.str("id") == c.query["vacancy_id"] }) throw ApiError(0, "Вакансия не найдена")
            if (c.query["name"].isNullOrBlank() || c.query["phone"].isNullOrBlank()) throw ApiError(0, "Укажите имя и телефон")
            candidates.add(gson.toJsonTree(c.query - "action").asJsonObject.apply { addProperty("photo", c.file()) })
            true
        }
        on("GET firm/notifications") { c -> cached(c) { page(seed.arr("notifications").map { it.asJsonObject }, c) } }

        on("POST client?sign_in") { c -> signIn(c) }
        on("GET client?info") { c -> cached(c, "client:${c.client}") { clientOut(c.client) } }
        on("POST client?update") { c ->
            val client = clients[c.client]!!
            c.body.str("name")?.let { client.addProperty("name", it) }
            c.body.str("date_of_birth")?.let { client.addProperty("date_of_birth", it) }
            c.body.str("gender")?.let { client.addProperty("gender", it.uppercase()) }
            touch("client:${c.client}")
            clientOut(c.client)
        }
        on("POST client?sign_out") { c -> clientOut(c.client).also { sessions.remove(c.header("Session-Token")) } }
        on("POST client?delete") { c ->
            val phone = c.client
            listOf(clients, addresses, bonuses).forEach { it.remove(phone) }
            sessions.values.removeAll { it == phone }
            true
        }
        on("POST client?download") { c ->
            c.client
            val email = c.body.str("email") ?: ""
            if (!email.contains("@")) throw ApiError(0, "Неверный e-mail")
            downloadRequests.add(email)
        }
        on("GET client?bonuses") { c -> cached(c, "client:${c.client}") { page(bonuses[c.client].orEmpty().reversed(), c) } }
        on("GET client/addresses") { c -> cached(c, "addresses:${c.client}") { addresses[c.client].orEmpty() } }
        on("POST client/address") { c ->
            val list = addresses.getOrPut(c.client) { mutableListOf() }
            val address = c.body.deepCopy()
            val id = address.get("id")?.asInt
            if (id == null) {
                address.addProperty("id", nextId())
                list.add(address)
            } else {
                val i = list.indexOfFirst { it.get("id").asInt == id }
                if (i < 0) throw ApiError(0, "Адрес не найден")
                list[i] = address
            }
            touch("addresses:${c.client}")
            address
        }
        on("POST client/address?delete") { c ->
            val list = addresses[c.client].orEmpty().toMutableList()
            val address = list.firstOrNull { it.get("id").asString == c.query["address_id"] } ?: throw ApiError(0, "Адрес не найден")
            addresses[c.client] = list.apply { remove(address) }
            touch("addresses:${c.client}")
            address
        }
        on("GET client/favorite_items") { c -> favourites[c.owner].orEmpty().sorted() }
        on("POST client/favorite_items?update") { c ->
            val set = favourites.getOrPut(c.owner) { mutableSetOf() }
            c.body.obj("items")?.arr("add")?.forEach { set.add(it.asInt) }
            c.body.obj("items")?.arr("delete")?.forEach { set.remove(it.asInt) }
            set.sorted()
        }

        on("POST firm/order") { c -> orderAnswer(newOrder(c, "OFFLINE")) }
        on("POST payment") { c -> orderAnswer(newOrder(c, "ONLINE")) }
        on("POST payment?check") { c ->
            val order = orderOf(c.body.str("order_id"), c)
            if (order.obj("payment")?.str("status") != "PAID") throw ApiError(0, "Оплата заказа не найдена")
            orderAnswer(order).apply { addProperty("completed", true) }
        }
        on("POST payment?processing") { _ -> throw ApiError(0, "Оплата через Google Pay недоступна") } // no payment processor here: the order stays unpaid
        on("GET client/history_orders") { c ->
            c.query["order_id"]?.let { listOf(out(orderOf(it, c))) }
                ?: page(orders.filter { it.str("_owner") == c.owner }.reversed(), c).map { out(it) }
        }
        on("GET client/history_order?cancel") { c ->
            val order = orderOf(c.query["order_id"], c)
            (order.str("status") !in listOf("canceled", "done", "in_transit")).also { cancelable ->
                if (cancelable) {
                    order.addProperty("status", "canceled")
                    order.num("_bonuses")?.takeIf { it > 0 }?.let { bonus(c.client, "ORDER", it, "Отмена заказа №${order.str("number")}") }
                }
            }
        }
        on("GET client/history_order?location") { c -> courier(orderOf(c.query["order_id"], c)).also { courierAsks.add(c.query["order_id"]!!) } }

        on("POST firm/chat") { c ->
            val list = chats[c.owner].orEmpty()
            val before = c.body.get("before_message_id")?.asInt
            val after = c.body.get("after_message_id")?.asInt
            when {
                before != null -> list.filter { it.get("id").asInt < before }.takeLast(20)
                after != null -> list.filter { it.get("id").asInt > after }
                else -> list.takeLast(20)
            }
        }
        on("POST firm/chat?send_message") { c ->
            val text = c.body.str("message")
            if (text.isNullOrBlank()) throw ApiError(0, "Пустое сообщение")
            message(c.owner, "CLIENT", text, null)
            true
        }
        on("POST firm/chat?send_image") { c -> message(c.owner, "CLIENT", null, c.file() ?: throw ApiError(0, "Нет изображения")); true }
        on("POST firm/chat?message_statuses") { c ->
            val ids = c.body.arr("messages_ids").map { it.asInt }
            chats[c.owner].orEmpty().filter { it.get("id").asInt in ids }.associate { it.str("id") to (it.str("status") == "READED") }
        }

        on("GET firm/feedback") { c ->
            cached(c, "feedback") {
                val mine = if (c.query["type"] == "client") c.client else null
                page(reviews.filter { mine == null || it.str("_phone") == mine }.sortedByDescending { it.get("date").asLong }, c).map { out(it) }
            }
        }
        on("GET firm/feedback?new") { c -> review(c, null) }
        on("POST firm/feedback?new") { c -> review(c, c.file()) }
        on("GET firm/feedback?orders") { c ->
            val phone = c.client
            orders.filter { it.str("_owner") == phone && it.str("status") == "done" && reviews.none { r -> r.str("_order") == it.str("id") } }
                .map { json("id" to it.str("id"), "number" to it.str("number"), "date" to it.get("date")) }
        }

        on("POST firm/special_offers?check_reuse") { c -> c.body.arr("offers_ids").associate { it.asString to (!used(c.owner, it.asString)).toString() } }
        on("POST firm/special_offers?get_promo_code") { c ->
            val code = c.body.str("promo_code") ?: ""
            offers().firstOrNull { it.str("promo_code").equals(code, ignoreCase = true) } ?: throw ApiError(72, "Промокод не найден")
        }
        on("GET firm/special_offers?check_first_purchase_exist") { c -> orders.any { it.str("_owner") == c.owner } }
        on("GET firm/special_offers?check_birthday") { c ->
            val today = Calendar.getInstance().let { "%02d.%02d.".format(it.get(Calendar.DAY_OF_MONTH), it.get(Calendar.MONTH) + 1) }
            clients[c.client]?.str("date_of_birth")?.startsWith(today) == true
        }
        on("GET firm/application_uuid?registration") { c ->
            pushTokens[devices.getValue(c.access)] = c.query["token"]?.takeIf { it.isNotEmpty() } ?: throw ApiError(0, "Нет токена")
            true
        }
        on("GET firm/application_uuid?unregistration") { c -> pushTokens.remove(devices[c.access]); true }
        on("POST firm/notification_cart?reminder_init") { c -> cartReminders.add(c.owner); true }
        on("POST firm/notification_cart?reminder_delete") { c -> cartReminders.remove(c.owner); true }

        on("GET geocoder/search") { c -> geoAnswer(search(c.query["q"] ?: "")) }
        on("GET geocoder/reverse") { c -> geoAnswer(nearest(c.query["lat"]?.toDoubleOrNull() ?: 0.0, c.query["lon"]?.toDoubleOrNull() ?: 0.0)) }
        on("GET payments") { c -> paymentPage(c) }
        on("GET payments/success") { _ -> html("Оплата прошла успешно", "") }
        on("GET payments/fail") { _ -> html("Оплата не прошла", "") }
    }

    // Sign-in: a phone gets a code (by SMS when asked, else by a call whose number ends with it) and a sign-in session;
    // the code sent back under that session signs the client in. A new phone must give the sign-up fields first.
    private fun signIn(c: Call): JsonObject {
        val phone = phoneOf(c.body.str("phone"))
        val code = c.body.str("code")
        if (code == null) {
            captcha?.let { if (c.body.str("captcha").isNullOrEmpty()) throw ApiError(24, "Введите капчу") else if (c.body.str("captcha") != it) throw ApiError(17, "Неверная капча") }
            c.body.str("referral_code")?.let {
                if (it !in referralCodes) throw ApiError(27, "Код приглашения не найден")
                if (phone in clients) throw ApiError(28, "Код приглашения только для регистрации")
                if (referralCodes[it] != null) throw ApiError(29, "Код приглашения уже использован")
            }
            val wait = (codeSentAt[phone] ?: 0) + codeInterval - now()
            if (wait > 0) throw ApiError(12, "Повторите через $wait с")
            if (phone !in clients && c.body.str("name").isNullOrEmpty()) {
                throw ApiError(22, "Заполните поля", json("fields" to json("name" to "Введите имя")))
            }
            val session = token()
            val sent = (1000 + Random.nextInt(9000)).toString()
            codes[phone] = sent
            codeSentAt[phone] = now()
            signIns[session] = c.body.deepCopy().apply { addProperty("phone", phone); addProperty("_code", sent) }
            return json("session_id" to session, if (smsCodes || c.body.str("sms_code_force") == "1") "sms_send" to true else "call_waiting" to true)
        }
        val session = c.header("Session-Token")
        val pending = signIns[session]?.takeIf { it.str("phone") == phone } ?: throw ApiError(23, "Сессия входа не найдена")
        if (pending.str("_code") != code) throw ApiError(25, "Неверный код")
        signIns.remove(session)
        if (phone !in clients) {
            val fields = pending.apply { c.body.entrySet().forEach { (k, v) -> if (k != "code") add(k, v) } }
            clients[phone] = json("name" to fields.str("name"), "phone" to phone, "date_of_birth" to fields.str("date_of_birth"),
                "gender" to fields.str("gender")?.uppercase())
            fields.str("referral_code")?.let { referralCodes[it] = phone }
            seed.num("registration_bonus")?.takeIf { it > 0 }?.let { bonus(phone, "REGISTRATION", it, "Бонус за регистрацию") }
        }
        sessions[session] = phone
        return json("session_id" to session, "success" to true)
    }

    private fun phoneOf(raw: String?): String {
        val phone = "+" + (raw ?: "").filter { it.isDigit() }
        val rules = seed.arr("countries").mapNotNull { it.asJsonObject.obj("phone_rule")?.str("regular_expression") }
        if (rules.none { Regex(it).matches(phone) }) throw ApiError(16, "Неверный номер телефона")
        return phone
    }

    private fun clientOut(phone: String) = clients[phone]!!.deepCopy().apply { addProperty("balance", balance(phone)) }

    private fun balance(phone: String) = bonuses[phone].orEmpty().sumOf { it.num("amount")!! }

    private fun bonus(phone: String, type: String, amount: Double, description: String) {
        bonuses.getOrPut(phone) { mutableListOf() }
            .add(json("id" to nextId().toString(), "type" to type, "amount" to amount, "date" to now(), "description" to description))
        touch("client:$phone")
    }

    // Orders: lines are {"id": parameter id, "count", "modifiers": [{"id", "count"}]} under "cart": {"items"} (or "items");
    // the place is "pickup_address_id", "district_id" or the chosen branch (Branch-Id); "special_offers": offer ids,
    // "promo_code", "bonuses": bonuses to spend, "payment": its type (or {"type"}); the fields of the history's Order
    // (name, phone, street, house, comment, ...; sender_name/sender_phone/greeting_card under their Order names) are kept.
    private fun newOrder(c: Call, defaultType: String): JsonObject {
        val body = c.body
        val type = body.get("payment")?.let { if (it.isJsonObject) it.asJsonObject.str("type") else it.asString } ?: body.str("payment_type") ?: defaultType
        val payment = regional().arr("payments").map { it.asJsonObject.deepCopy() }.firstOrNull { it.str("type").equals(type, true) }
            ?: throw ApiError(0, "Способ оплаты недоступен")
        val lines = (body.obj("cart")?.arr("items") ?: body.arr("items")).map { line(it.asJsonObject) }
        if (lines.isEmpty()) throw ApiError(9, "Корзина пуста")
        val (city, place) = when {
            body.has("pickup_address_id") -> places().firstOrNull { it.second.has("address") && it.second.str("id") == body.str("pickup_address_id") }
            body.has("district_id") -> places().firstOrNull { !it.second.has("address") && it.second.str("id") == body.str("district_id") }
            else -> branchOf(c.header("Branch-Id"))
        } ?: throw ApiError(8, "Нет данных о доставке")
        val pickup = place.has("address")
        val sum = lines.sumOf { it.num("_sum")!! }
        val info = place.obj("delivery_info")
        if (info != null && sum < (info.num("min_sum_order") ?: 0.0)) throw ApiError(0, "Минимальная сумма заказа ${info.num("min_sum_order")}")
        val delivery = if (info == null || info.get("not_free_delivery")?.asBoolean != true || sum >= (info.num("min_sum_free_delivery") ?: Double.MAX_VALUE)) 0.0 else info.num("delivery_cost") ?: 0.0
        val offerIds = body.arr("special_offers").map { if (it.isJsonObject) it.asJsonObject.str("id") else it.asString } +
            listOfNotNull(body.str("promo_code")?.let { code -> offers().firstOrNull { it.str("promo_code").equals(code, true) }?.str("id") ?: throw ApiError(72, "Промокод не найден") })
        val applied = offers().filter { it.str("id") in offerIds }
        applied.firstOrNull { it.get("reuse")?.asBoolean == false && used(c.owner, it.str("id")!!) }?.let { throw ApiError(0, "Акция «${it.str("name")}» уже использована") }
        val discount = applied.sumOf {
            when (it.str("type")) {
                "PERCENT_DISCOUNT_ON_ALL_ORDER" -> sum * (it.num("discount_amount") ?: 0.0) / 100
                "FIXED_DISCOUNT_ON_ALL_ORDER" -> it.num("discount_amount") ?: 0.0
                else -> 0.0
            }
        }.coerceAtMost(sum)
        val spent = body.get("bonuses")?.asDouble ?: 0.0
        if (spent > 0 && spent > balance(c.client)) throw ApiError(26, "Недостаточно бонусов")
        lines.forEach { sold.merge(it.get("_item").asInt, it.get("count").asInt, Int::plus) }
        val online = payment.get("online_pay")?.asBoolean == true
        if (online) payment.addProperty("status", "WAITING_FOR_PAYMENT")
        val order = JsonObject()
        ORDER_FIELDS.forEach { (from, to) -> body.get(from)?.let { order.add(to, it) } }
        val target = listOfNotNull(body.num("latitude"), body.num("longitude")).takeIf { it.size == 2 }
            ?: listOf((place.num("latitude") ?: centre(place, "latitude") ?: city.num("latitude"))!!, (place.num("longitude") ?: centre(place, "longitude") ?: city.num("longitude"))!!)
        order.add("_to", gson.toJsonTree(target))
        order.add("_from", gson.toJsonTree(if (pickup) target else listOf(city.num("latitude"), city.num("longitude"))))
        order.addProperty("id", nextId().toString())
        order.addProperty("number", (orders.size + 1).toString())
        order.addProperty("status", if (online) "not_processed" else "confirmed")
        order.addProperty("date", now())
        order.add("payment", payment)
        if (pickup) order.add("pickup_address", place)
        order.add("cart", json("items" to lines.map { out(it) }))
        if (discount > 0) order.addProperty("discount", discount.toString())
        order.addProperty("_owner", c.owner)
        order.addProperty("_items_sum", sum)
        order.addProperty("_sum", (sum - discount - spent + delivery).coerceAtLeast(0.0))
        order.addProperty("_bonuses", spent)
        order.addProperty("_minutes", info?.get("delivery_time")?.asInt ?: 30)
        order.add("_offers", gson.toJsonTree(applied.map { it.str("id") }))
        if (!online) startCountdown(order)
        if (spent > 0) bonus(c.client, "ORDER", -spent, "Оплата заказа №${order.str("number")}")
        orders.add(order)
        return order
    }

    private fun line(item: JsonObject): JsonObject {
        val id = item.get("id")?.asInt ?: 0
        val food = branch().arr("items").map { it.asJsonObject }.firstOrNull { f -> f.arr("parameters").any { it.asJsonObject.get("id").asInt == id } }
            ?: throw ApiError(5, "Товар $id не найден")
        val parameter = food.arr("parameters").map { it.asJsonObject }.first { it.get("id").asInt == id }
        val count = item.get("count")?.asInt ?: 1
        val left = (food.get("stock")?.asInt ?: Int.MAX_VALUE) - (sold[food.get("id").asInt] ?: 0)
        if (count > left) throw ApiError(14, "Нет в наличии", json("food_name" to food.str("name"), "available" to left, "requested" to count))
        val known = branch().arr("modifiers").flatMap { it.asJsonObject.arr("modifiers") }.map { it.asJsonObject }
        val modifiers = item.arr("modifiers").map { m ->
            val chosen = m.asJsonObject
            (known.firstOrNull { it.get("id").asInt == chosen.get("id").asInt } ?: throw ApiError(5, "Модификатор ${chosen.get("id")} не найден"))
                .deepCopy().apply { addProperty("count", chosen.get("count")?.asInt ?: 1) }
        }
        // an offer shown as an old price is already in the cost (the app's basket takes off only the other offers)
        val added = modifiers.sumOf { it.num("cost")!! * it.get("count").asInt }
        val cost = parameter.num("cost")!! + added
        // without cart_settings.modifiers_multiplier the modifiers are for the whole line ("Добавки на весь заказ")
        val perItem = food.obj("cart_settings")?.get("modifiers_multiplier")?.asBoolean == true
        return json("id" to id, "name" to "${food.str("name")}, ${parameter.str("name")}", "cost" to cost, "count" to count,
            "modifiers" to modifiers, "_item" to food.get("id").asInt, "_sum" to if (perItem) cost * count else cost * count - added * (count - 1))
    }

    private fun startCountdown(order: JsonObject) {
        order.addProperty("timestamp_countdown", now().toString())
        order.addProperty("minutes_to_done", order.get("_minutes").asString)
    }

    private fun pay(order: JsonObject) {
        order.obj("payment")?.addProperty("status", "PAID")
        if (order.str("status") == "not_processed") {
            order.addProperty("status", "confirmed")
            startCountdown(order)
        }
    }

    private fun orderAnswer(order: JsonObject) = json("order_id" to order.str("id"), "sum_to_pay" to order.num("_sum"),
        "message_settings" to seed.obj("message_settings")!!.deepCopy().apply {
            addProperty("permanent_client", orders.any { it !== order && it.str("_owner") == order.str("_owner") && it.str("status") == "done" })
        })

    private fun orderOf(id: String?, c: Call) =
        orders.firstOrNull { it.str("id") == id && it.str("_owner") == c.owner } ?: throw ApiError(13, "Заказ не найден")

    private fun used(owner: String, offerId: String) =
        orders.any { it.str("_owner") == owner && it.str("status") != "canceled" && it.arr("_offers").any { o -> o.asString == offerId } }

    /** The courier goes from the branch to the address in the order's delivery time once it is in transit. */
    fun courier(order: JsonObject): JsonObject {
        val from = order.arr("_from").map { it.asDouble }
        val to = order.arr("_to").map { it.asDouble }
        val part = when (order.str("status")) {
            "in_transit" -> ((now() - order.get("_transit_at").asLong) / (order.get("_minutes").asDouble * 60)).coerceIn(0.0, 1.0)
            "done" -> 1.0
            else -> 0.0
        }
        return json("latitude" to (from[0] + (to[0] - from[0]) * part).toString(), "longitude" to (from[1] + (to[1] - from[1]) * part).toString())
    }

    private fun paymentPage(c: Call): Raw {
        val order = orders.firstOrNull { it.str("id") == c.query["order_id"] } ?: return html("Заказ не найден", "")
        val back = order.obj("payment")?.obj("url_back")
        return when (c.query["result"]) {
            // "Оплатить" pays only a payment that a test approved (approvePayment); any other is refused as a card can be
            "success" -> if (order.str("id") in approved) Raw(302, "text/plain", location = back?.str("success")).also { pay(order) }
                else Raw(302, "text/plain", location = back?.str("fail"))
            "fail" -> Raw(302, "text/plain", location = back?.str("fail"))
            else -> html("Оплата заказа №${order.str("number")}", "<p>К оплате: ${order.num("_sum")}</p>" +
                "<a id=\"pay\" href=\"${baseUrl}payments/?order_id=${order.str("id")}&result=success\">Оплатить</a> " +
                "<a id=\"fail\" href=\"${baseUrl}payments/?order_id=${order.str("id")}&result=fail\">Отказаться</a>")
        }
    }

    /** A file the seed names and nothing uploaded: a blank page, or an image of its kind holding one solid disc whose colour its name picks. */
    private fun placeholder(name: String): Raw = when {
        !seedFile.readText().contains("{base}files/$name\"") -> Raw(404, "text/plain")
        name.endsWith(".html") -> html("", "")
        else -> Raw(200, "image/png", ByteArrayOutputStream().also { out ->
            val image = BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB)
            image.createGraphics().apply {
                setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
                color = Color.getHSBColor(Math.floorMod(name.hashCode(), 1000) * 0.618034f % 1f, 0.6f, 0.8f)
                fillOval(8, 8, 240, 240)
                dispose()
            }
            ImageIO.write(image, "png", out)
        }.toByteArray())
    }

    private fun html(title: String, body: String) = Raw(200, "text/html; charset=utf-8",
        "<html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1>$body</body></html>".toByteArray())

    private fun message(owner: String, from: String, text: String?, image: String?) {
        chats.getOrPut(owner) { mutableListOf() }
            .add(json("id" to nextId(), "date" to now(), "status" to "SENT", "from" to from, "text" to text, "image" to image))
    }

    private fun review(c: Call, image: String?): JsonObject {
        val phone = c.client
        val status = c.query["status"]?.uppercase()?.takeIf { it == "GOOD" || it == "BAD" } ?: throw ApiError(0, "Оцените заказ")
        val orderId = c.query["order_id"]?.takeIf { it.isNotEmpty() }?.also { orderOf(it, c) }
        val review = json("id" to generateSequence { "f${nextId()}" }.first { id -> reviews.none { it.str("id") == id } }, "text" to c.query["text"], "status" to status, "date" to now(), "name" to clients[phone]?.str("name"),
            "image" to image, "_phone" to phone, "_order" to orderId)
        reviews.add(review)
        touch("feedback")
        return out(review)
    }

    // The geocoder: places of the seed's streets whose words begin with every word of the text; a street without
    // a house has inexact coordinates ("precision": "street").
    private fun search(text: String): List<JsonObject> {
        val words = text.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }
        fun matches(place: String) = place.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).let { w -> words.all { q -> w.any { it.startsWith(q) } } }
        if (words.isEmpty()) return listOf()
        return seed.arr("streets").map { it.asJsonObject }.flatMap { street ->
            val houses = street.arr("houses").map { it.asJsonObject }
            listOfNotNull(place(street, null, houses[0]).takeIf { matches(street.str("street")!!) }) +
                houses.filter { matches("${street.str("street")} ${it.str("house")}") }.map { place(street, it, it) }
        }.take(10)
    }

    private fun nearest(lat: Double, lon: Double): List<JsonObject> = streets()
        .map { (street, house) -> Triple(street, house, hypot(house.num("lat")!! - lat, (house.num("lon")!! - lon) * 0.56)) }
        .filter { it.third < 0.02 }.minByOrNull { it.third }?.let { listOf(place(it.first, it.second, it.second)) } ?: listOf()

    private fun streets() = seed.arr("streets").map { it.asJsonObject }.flatMap { s -> s.arr("houses").map { s to it.asJsonObject } }

    private fun place(street: JsonObject, house: JsonObject?, point: JsonObject): JsonObject {
        val city = cities().first { it.get("id").asInt == street.get("city_id").asInt }
        val display = listOfNotNull(street.str("street"), house?.str("house")).joinToString(", ")
        return json("street" to street.str("street"), "house" to (house?.str("house") ?: ""), "display" to display, "description" to city.str("name"),
            "lat" to point.num("lat").toString(), "lon" to point.num("lon").toString(), "precision" to if (house == null) "street" else "exact")
    }

    private fun geoAnswer(results: List<JsonObject>) = Raw(200, "application/json; charset=utf-8", gson.toJson(json("results" to results)).toByteArray())

    // Seed lookups
    private fun branch() = seed.obj("branch")!!

    private fun regional() = branch().obj("regional_settings")!!

    private fun offers() = (branch().arr("special_offers") + seed.arr("promo_offers")).map { it.asJsonObject }

    private fun cities() = seed.arr("countries").flatMap { it.asJsonObject.arr("cities") }.map { it.asJsonObject }

    /** Every district and pickup point with its city. */
    private fun places() = cities().flatMap { city -> (city.arr("districts") + city.arr("pickup_addresses")).map { city to it.asJsonObject } }

    private fun branchOf(id: String) = places().firstOrNull { it.second.str("branch_id") == id } ?: throw ApiError(6, "Филиал не найден")

    /** The middle of a district's first polygon. */
    private fun centre(place: JsonObject, axis: String) =
        place.obj("polygons")?.arr("coordinates")?.firstOrNull()?.asJsonArray?.map { it.asJsonObject.num(axis)!! }?.average()

    private fun page(list: List<JsonObject>, c: Call): List<JsonObject> {
        val from = list.indexOfFirst { it.str("id") == c.query["last_receive_id"] } + 1
        return list.drop(from).take(c.query["limit"]?.toIntOrNull()?.takeIf { it > 0 } ?: list.size)
    }

    private fun out(o: JsonObject) = JsonObject().apply { o.entrySet().filter { !it.key.startsWith("_") }.forEach { add(it.key, it.value) } }

    private fun versionKey(version: String?) = (version ?: "").split(".").map { it.toIntOrNull() ?: 0 }.let { it + List(4 - it.size.coerceAtMost(4)) { 0 } }
        .fold(0L) { key, part -> key * 1000 + part }

    private fun now() = System.currentTimeMillis() / 1000

    private fun nextId() = ++lastId

    private fun token() = List(32) { "0123456789abcdef"[Random.nextInt(16)] }.joinToString("")

    private fun json(vararg pairs: Pair<String, Any?>) = JsonObject().apply { pairs.forEach { (k, v) -> if (v != null) add(k, gson.toJsonTree(v)) } }

    private fun JsonObject.str(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString

    private fun JsonObject.num(key: String): Double? = get(key)?.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull()

    private fun JsonObject.obj(key: String): JsonObject? = get(key)?.takeIf { it.isJsonObject }?.asJsonObject

    private fun JsonObject.arr(key: String): JsonArray = get(key)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()

    private companion object {
        /** Fields of an order request kept in the order, under the names of the history's Order. */
        val ORDER_FIELDS = listOf("name", "phone", "recipient_name", "recipient_phone", "zip_code", "address_line_1", "address_line_2", "street",
            "house", "building", "entrance", "entrance_code", "floor", "apartment", "comment", "persons", "change", "postcard",
            "contactless_service", "cutlery", "not_call_back", "date_pre_order").map { it to it } +
            listOf("sender_name" to "name", "client_name" to "name", "sender_phone" to "phone", "client_phone" to "phone", "greeting_card" to "postcard")
    }
}
