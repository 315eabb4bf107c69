package com.valdeto.desktop.net_service_module.center.core

import com.valdeto.deskin.endCenterLink
import com.valdeto.deskin.startWithCenter
import com.valdeto.deskin.waitFor
import apiserver.ApiServer
import android.content.Context
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.utils.MyAesUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.valdeto.desktop.common_module.event_track.EventPostMan
import com.valdeto.desktop.common_module.event_track.TurnEvent
import com.valdeto.desktop.common_module.event_track.core.hit.HitReporterBase
import com.valdeto.desktop.common_module.event_track.strategy.AccumulateStrategy

/**
 * The center connection as the app's start makes it: CenterConnector takes the server setting
 * (the debug panel's server address), the app's own TLS client connects to the stand-in center on
 * loopback, sends its login, and the login answer marks the center signed in with the id it gave.
 * When the center drops the link, the client marks itself signed out and its retry timer signs in
 * again once the center is back on the same address.
 */
@RunWith(RobolectricTestRunner::class)
class CenterSignInTest {

    private val server = ApiServer(true).start() // the TLS client reads answers with the reserved word

    @After
    fun tearDown() {
        endCenterLink(server) // the process ends here
    }

    private fun signIn() {
        startWithCenter(server) // the app's own start, with the server setting at the stand-in
    }

    @Test
    fun theStartConnectsToTheServerSettingAndSignsInWithAnId() {
        signIn()
        assertEquals("127.0.0.1", CenterConnector.getCenterHost())
        assertEquals(server.centerPort(), CenterConnector.getCenterPortForConnect())
        assertTrue(CenterConnector.isCenterLoggedIn())
        assertTrue(UserPref.getId(), UserPref.getId().matches(Regex("\\d{9}"))) // the ID the center gave the device
    }

    @Test
    fun theHeartbeatGoesOutAtItsIntervalAndTheCentersAnswersKeepTheLink() {
        signIn()
        val breaks = CenterBreakManager.getInstance()
        val ticks = breaks.heartTickCount.get()
        // the sign-in's first beat, then the timer's own every 3 s; each pong takes the wait count back (a beat is out until its pong)
        assertTrue(waitFor(12000) { breaks.heartTickCount.get() >= ticks + 2 && breaks.waitCount.get() <= 1 })
        assertTrue(CenterConnector.isCenterLoggedIn())
    }

    @Test
    fun signsInAgainAfterTheCenterDropsTheLink() {
        signIn()
        server.center.stop()
        assertTrue(waitFor(20000) { !CenterConnector.isCenterLoggedIn() })
        assertFalse(TdSSLClient.getInstance().isConnected)

        server.center.start(server.centerPort(), server.httpPort())
        assertTrue(waitFor(30000) { CenterConnector.isCenterLoggedIn() })
    }

    @Test
    fun aSecondPhoneOfTheSameModelGetsAnIdOfItsOwn() {
        signIn()
        val first = UserPref.getId()
        server.center.stop()
        assertTrue(waitFor(20000) { !CenterConnector.isCenterLoggedIn() })
        // another phone of this model and firmware, whose ANDROID_ID is of no use (the host's has none): the same Build,
        // none of this install's account settings (its first start saves its key defaults, and its user accepts the privacy)
        RuntimeEnvironment.getApplication().getSharedPreferences("accountPref", Context.MODE_PRIVATE).edit().clear().commit()
        MyAesUtil.initDefaults()
        UserPref.setAgreeProtocol(true)
        server.center.start(server.centerPort(), server.httpPort())
        assertTrue(waitFor(30000) { CenterConnector.isCenterLoggedIn() })
        assertNotEquals(first, UserPref.getId())
    }

    @Test
    fun aTrackedEventReachesTheCenter() {
        signIn()
        assertTrue(waitFor(5000) { UserPref.isHitData() }) // the center's login answer turns reporting on
        HitReporterBase.setEventValue("home").setEventType("click").setAction("mine").setName("wake").report()
        assertTrue(waitFor(10000) { AccumulateStrategy.getInstance().getEventCount("home_wake") == 1 })
        // What the report loop does with a batch that is due (the loop's Handler timing is Android's).
        val events = AccumulateStrategy.getInstance().popAllElements("home_wake")
        val sentUpTo = EventPostMan.requireInstance().sendEventListSince(events, 0)
        assertTrue(waitFor(10000) { server.state.hitBatches.any { b -> b.heventList.any { it.action == "wake" } } })
        val batch = server.state.hitBatches.first { b -> b.heventList.any { it.action == "wake" } }
        assertEquals("home", batch.heventList.single().module)
        assertEquals(UserPref.getId(), batch.deviceId)
        // Events up to the returned time count as sent.
        assertEquals(sentUpTo, EventPostMan.requireInstance().sendEventListSince(events, sentUpTo))
    }

    @Test
    fun aDueBatchOfHitAndTurnEventsSendsBothKinds() {
        signIn()
        assertTrue(waitFor(5000) { UserPref.isHitData() })
        HitReporterBase.setEventValue("home").setEventType("click").setAction("mine").setName("both").report()
        assertTrue(waitFor(10000) { AccumulateStrategy.getInstance().getEventCount("home_both") == 1 })
        // a due batch holding a turn event beside the hit
        val events = AccumulateStrategy.getInstance().popAllElements("home_both") +
            TurnEvent(eventType = "tech_both", action = "cycle", logTimeStamp = System.currentTimeMillis())
        EventPostMan.requireInstance().sendEventListSince(events, 0)
        assertTrue(waitFor(10000) { server.state.hitBatches.any { b -> b.tueventList.any { it.eventtype == "tech_both" } } })
        assertTrue(server.state.hitBatches.any { b -> b.heventList.any { it.action == "both" } })
    }
}
