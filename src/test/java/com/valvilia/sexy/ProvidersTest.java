/*
 * Robolectric tests for the managers behind ads, analytics, Facebook and game services, each
 * reached through a static field of SexyActivity and backed by a provider class from the stub
 * package. Tests call the manager methods the engine uses, idle the main looper where the work is
 * posted to the UI thread, and then check the provider's fields or the newest message logged under
 * com.valvilia.
 */
package com.valvilia.sexy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valvilia.burgershop2.premium.BurgerShop2GooglePay;
import com.valvilia.sexy.stub.AnalyticsStub;
import com.valvilia.sexy.stub.FacebookStub;
import com.valvilia.sexy.stub.GameServicesStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

	BurgerShop2GooglePay activity = Robolectric.buildActivity(BurgerShop2GooglePay.class).setup().get();

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Gives the newest com.valvilia message; with none it throws an index error.
	 */
	static String lastInfo() {
		List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("com.valvilia");
		return items.get(items.size() - 1).msg;
	}

	@Test public void adLoadsReportsAndShows() {
		AdMgr ads = SexyActivity.adMgr;
		// Index 0 picks the first provider, and the Frequency value must reach it, as the shown
		// message includes it.
		assertTrue(ads.AdSetParam("SetAdImpl", 0));
		assertTrue(ads.AdSetParam("Frequency", 3));
		ads.AdLoad(false);
		EngineLog.await("AdMgr.NativeAdNotifyLoaded(");
		assertTrue(ads.AdReady());
		assertTrue(ads.AdShow());
		assertTrue(lastInfo(), lastInfo().matches("Ad \\d+ shown with .*Frequency=3.*"));
		// Once shown, the ad is no longer ready.
		assertFalse(ads.AdReady());
	}

	@Test public void setAdImplOutOfRangeKeepsTheProvider() {
		AdMgr ads = SexyActivity.adMgr;
		ads.AdSetParam("SetAdImpl", 0);
		Task chosen = ads.adProvider;
		// An index equal to the provider count, or -1, is refused and the chosen provider stays.
		assertFalse(ads.AdSetParam("SetAdImpl", ads.adProviders.size()));
		assertFalse(ads.AdSetParam("SetAdImpl", -1));
		assertSame(chosen, ads.adProvider);
	}

	@Test public void analyticsEventsReachTheProvider() {
		SexyActivity.analyticsMgr.AnalyticsTrack(4, "shop", "buy", "burger", "2", 1);
		List<List<Object>> events = ((AnalyticsStub) SexyActivity.analyticsMgr.analyticsProvider).events;
		assertEquals(Arrays.<Object>asList(4, "shop", "buy", "burger", "2", 1), events.get(events.size() - 1));
	}

	@Test public void facebookLogsInPostsAndLogsOutButInitStaysRefused() {
		FacebookMgr facebook = SexyActivity.facebookMgr;
		FacebookStub provider = (FacebookStub) facebook.facebookProvider;
		// Init is expected to answer false, while login, post and logout still reach the provider.
		assertFalse(facebook.FacebookInit("app", "options", 0));
		facebook.FacebookLogin();
		idle();
		assertTrue(provider.connected);
		facebook.FacebookPost("name", "caption", "description", "link", "picture");
		idle();
		// The five post texts must arrive in order.
		assertEquals(Arrays.asList("name", "caption", "description", "link", "picture"), provider.posts.get(provider.posts.size() - 1));
		facebook.FacebookLogout();
		idle();
		assertFalse(provider.connected);
	}

	@Test public void gameServicesKeepThePlayersAchievementsAndBestScores() {
		GameServMgr games = SexyActivity.gameServMgr;
		GameServicesStub provider = (GameServicesStub) games.gameServiceProvider;
		assertTrue(games.GameServInit());
		games.GameServLogin();
		games.GameServSubmitAchievement("first_burger");
		// Of 120 and 80 only the higher is kept as the best score, so the leaderboard shows 120.
		games.GameServSubmitScore("day1", 120);
		games.GameServSubmitScore("day1", 80);
		games.GameServShowLeaderboard("day1");
		idle();
		assertTrue(provider.signedIn);
		assertEquals(Set.of("first_burger"), provider.achievements);
		assertEquals("Leaderboard day1: 120", lastInfo());
		games.GameServShowAchievements();
		idle();
		assertEquals("Achievements: [first_burger]", lastInfo());
		games.GameServLogout();
		idle();
		assertFalse(provider.signedIn);
	}
}
