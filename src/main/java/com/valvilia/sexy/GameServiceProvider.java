package com.valvilia.sexy;

/**
 * The game service behind GameServMgr; each call comes from the manager on the UI thread, except
 * init.
 */
public abstract class GameServiceProvider extends Component {

	/**
	 * The only call not made on the UI thread, so it must not touch views.
	 */
	public abstract boolean init();

	public abstract void login();

	public abstract void logout();

	public abstract void retrieveAchievements();

	public abstract void showAchievements();

	public abstract void showLeaderboard(String leaderboardId);

	public abstract void submitAchievement(String achievementId);

	public abstract void submitScore(String leaderboardId, long score);
}
