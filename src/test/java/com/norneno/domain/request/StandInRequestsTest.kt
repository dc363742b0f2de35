package com.norneno.domain.request

import android.os.Looper
import app.network.ApiProvider
import app.prefs.LocationPrefs
import app.prefs.UserSession
import app.session.AuthManager
import com.google.gson.JsonObject
import com.norneno.data.dto.payment.PaymentType
import com.norneno.data.ws.response.BaseResponse
import com.norneno.domain.cache.DiskCache
import com.norneno.domain.command.BaseRequest
import com.norneno.domain.command.BranchDataCommand
import com.norneno.domain.command.LocationsRequest
import com.norneno.domain.command.SignInCommand
import com.norneno.domain.controller.CacheController
import com.norneno.domain.observer.CallbackObserver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StandInServer

/** Runs [command] through the controller as a screen does and waits on the main looper for its answer. */
fun <T : BaseResponse<*>> CacheController.await(command: BaseRequest<T>): T {
    var answer: T? = null
    var error: Throwable? = null
    executeBase(command, CallbackObserver<T>().apply {
        successAction = { answer = it }
        errorAction = { error = it }
    })
    val end = System.currentTimeMillis() + 10_000
    while (answer == null && error == null && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    error?.let { throw it }
    return answer!!
}

@RunWith(RobolectricTestRunner::class)
class StandInRequestsTest {
    private val server = StandInServer()
    private lateinit var controller: CacheController

    private fun <T : BaseResponse<*>> run(command: BaseRequest<T>): T = controller.await(command)

    private fun signIn(vararg fields: Pair<String, String?>) =
        run(SignInCommand(JsonObject().apply { addProperty("action", "sign_in"); fields.forEach { addProperty(it.first, it.second) } }))

    @Before
    fun setUp() {
        ApiProvider.baseUrl = server.start()
        val context = RuntimeEnvironment.getApplication()
        controller = CacheController(context, null, CachedCommandRunner(DiskCache(context), AuthManager(context)), null, null)
    }

    @After
    fun tearDown() {
        server.stop()
        ApiProvider.baseUrl = null
    }

    @Test
    fun locationsBranchDataAndSignInComeFromTheStandIn() {
        val country = run(LocationsRequest()).countries!!.first()
        val city = country.cityList!!.first()
        assertEquals("Москва", city.name)
        LocationPrefs.setCountry(country)
        LocationPrefs.setCity(city)
        LocationPrefs.setDistrict(city.districts!!.first())

        val branch = run(BranchDataCommand())
        assertEquals(listOf("Маргарита", "Пепперони", "Лимонад", "Кола"), branch.getItems()!!.map { it.name })
        assertEquals("Хит", branch.getItems()!!.first().labels.single().name)
        assertEquals(PaymentType.GOOGLE_PAY, branch.regionalSettings!!.payments!!.first().type)

        val phone = "+7 (999) 111-22-33"
        assertEquals(true, signIn("phone" to phone, "name" to "Оля").auth!!.isCallWaiting)
        val signedIn = signIn("phone" to phone, "code" to server.lastCode(phone)).auth!!
        assertEquals(true, signedIn.isSuccess)
        assertEquals(signedIn.sessionId, UserSession.token)
        assertEquals("+79991112233", server.sessions[UserSession.token])
    }
}
