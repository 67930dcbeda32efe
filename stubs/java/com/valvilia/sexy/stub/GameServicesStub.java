package com.valvilia.sexy.stub;

import com.valvilia.sexy.AppLog;
import com.valvilia.sexy.GameServiceProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stand-in for the platform's game services behind GameServMgr, which are an outside service and
 * not part of this project. It keeps the signed-in player's unlocked achievements and best score
 * per leaderboard, and writes what it shows to the log.
 */
public class GameServicesStub extends GameServiceProvider {

	public boolean signedIn = false;
	public final TreeSet<String> achievements = new TreeSet<String>();
	public final Map<String, Long> bestScores = new HashMap<String, Long>();

	@Override public boolean init() {
		return true;
	}

	@Override public void login() {
		signedIn = true;
	}

	@Override public void logout() {
		signedIn = false;
	}

	@Override public void retrieveAchievements() {
		AppLog.info("Achievements: " + achievements);
	}

	@Override public void showAchievements() {
		AppLog.info("Achievements: " + achievements);
	}

	@Override public void showLeaderboard(String leaderboardId) {
		AppLog.info("Leaderboard " + leaderboardId + ": " + bestScores.get(leaderboardId));
	}

	@Override public void submitAchievement(String achievementId) {
		if (signedIn)
			achievements.add(achievementId);
	}

	@Override public void submitScore(String leaderboardId, long score) {
		Long best = bestScores.get(leaderboardId);
		if (signedIn && (best == null || score > best))
			bestScores.put(leaderboardId, score);
	}
}
