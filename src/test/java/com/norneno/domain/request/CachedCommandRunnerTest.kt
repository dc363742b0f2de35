package com.norneno.domain.request

import android.os.Looper
import app.network.ApiProvider
import app.session.AuthManager
import app.session.AuthorizeData
import com.norneno.data.ws.response.VacanciesResponse
import com.norneno.domain.cache.DiskCache
import com.norneno.domain.command.VacanciesRequest
import com.norneno.domain.controller.CacheController
import com.norneno.domain.exception.ChainNotWorkException
import com.norneno.domain.exception.WrongAccessKeyException
import com.norneno.domain.observer.CallbackObserver
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CachedCommandRunnerTest {
    private val server = MockWebServer()
    private lateinit var controller: CacheController
    private val answers = mutableListOf<VacanciesResponse>()
    private val errors = mutableListOf<Throwable>()

    private fun vacancies(name: String) =
        MockResponse().setBody("""{"data":[{"id":"1","name":"$name"}],"timestamp":1700000000}""")

    private fun run(completed: Boolean = false, results: Int = 1) {
        val observer = CallbackObserver<VacanciesResponse>().apply {
            this.cacheFirst = completed
            successAction = { answers.add(it) }
            errorAction = { errors.add(it) }
        }
        controller.executeBase(VacanciesRequest(), observer)
        val end = System.currentTimeMillis() + 10_000
        while (answers.size + errors.size < results && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Before
    fun setUp() {
        server.start()
        ApiProvider.baseUrl = server.url("/").toString()
        val context = RuntimeEnvironment.getApplication()
        controller = CacheController(context, null, CachedCommandRunner(DiskCache(context), AuthManager(context)), null, null)
    }

    @After
    fun tearDown() {
        server.shutdown()
        ApiProvider.baseUrl = null
    }

    @Test
    fun answerReachesObserverOnMainLooper() {
        server.enqueue(vacancies("Повар"))
        run()
        assertEquals("Повар", answers.single().data!!.single().name)
        assertEquals("/firm/vacancies?timestamp=0", server.takeRequest().path)
    }

    @Test
    fun errorAnswerBecomesItsException() {
        server.enqueue(MockResponse().setBody("""{"error":{"code":3,"message":"off"}}"""))
        run()
        assertTrue(errors.single() is ChainNotWorkException)
    }

    @Test
    fun cachedAnswerIsServedFirstWhenAsked() {
        server.enqueue(vacancies("Повар"))
        run()
        server.enqueue(vacancies("Курьер"))
        run(completed = true, results = 3)
        assertEquals(listOf("Повар", "Повар", "Курьер"), answers.map { it.data!!.single().name })
        server.takeRequest()
        assertEquals("/firm/vacancies?timestamp=1700000000", server.takeRequest().path)
    }

    @Test
    fun expiredAccessKeyReauthorizesDeviceAndRerunsOnce() {
        server.enqueue(MockResponse().setBody("""{"error":{"code":1}}"""))
        server.enqueue(MockResponse().setBody("""{"data":{"access_token":"key-2"}}"""))
        server.enqueue(vacancies("Повар"))
        run()
        assertEquals("Повар", answers.single().data!!.single().name)
        server.takeRequest()
        assertTrue(server.takeRequest().path!!.contains("action=authorization"))
        assertEquals("key-2", server.takeRequest().getHeader("Access-Token"))
        assertEquals(3, server.requestCount)
    }

    @Test
    fun expiredAccessKeyIsReportedWhenReauthorizationFails() {
        server.enqueue(MockResponse().setBody("""{"error":{"code":1}}"""))
        server.enqueue(MockResponse().setBody("""{"error":{"code":0,"message":"no"}}"""))
        run()
        assertTrue(errors.single() is WrongAccessKeyException)
        assertEquals(2, server.requestCount)
    }

    @Test
    fun requestRefusedWhileTheWaitingOnesHearTheKeyAuthorizesAgain() {
        server.enqueue(MockResponse().setBody("""{"data":{"access_token":"key-2"}}"""))
        server.enqueue(MockResponse().setBody("""{"data":{"access_token":"key-3"}}"""))
        val auth = AuthManager(RuntimeEnvironment.getApplication())
        val keys = mutableListOf<String>()
        fun wait(id: Int, then: () -> Unit) = auth.addAuthorizeData(AuthorizeData(id, { keys.add(it); auth.removeAuthorizeData(id, auth.getSessionId()); then() }, null), auth.getSessionId())
        wait(1) { wait(2) {}; auth.start() } // refused as the first key is told
        auth.start()
        val end = System.currentTimeMillis() + 10_000
        while (keys.size < 2 && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals(listOf("key-2", "key-3"), keys)
    }
}
