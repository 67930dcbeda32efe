/*
 * Routes native game-service calls to a GameServiceProvider. GameServInit answers at once on the
 * calling thread. Every other native entry point posts a Runnable to the UI thread that calls the
 * matching Now method, and that method does nothing if no provider is set at the moment it runs.
 * Calls made before a provider is installed are therefore lost, not queued.
 */
package com.valvilia.sexy;

import proguard.annotation.Keep;

public class GameServMgr  extends Component 
{
	private native void NativeInitJNI();

	public GameServiceProvider gameServiceProvider;

	@Override public void attach(SexyActivity _activity)
	{
		super.attach(_activity);
		NativeInitJNI();
	}
	
	/**
	 * Runs synchronously on the caller's thread, unlike the other entry points here, so native
	 * code gets the provider's result directly; false when none is set.
	 */
	@Keep public boolean GameServInit()
	{
		if(gameServiceProvider != null)
		{
			return gameServiceProvider.init();			
		}	
		return false;
	}
	
	@Keep public void GameServLogin()
	{	
		// Returns before login happens; native code gets no result from this call.
		runOnUi(new Runnable()
		{
			@Override public void run()
			{
				loginNow();
			}
		});					
	}
	
	public void loginNow()
	{
		if(gameServiceProvider != null)
			gameServiceProvider.login();
	}
	
	@Keep public void GameServLogout()
	{	
		runOnUi(new Runnable()
		{
			@Override public void run()
			{
				logoutNow();
			}
		});		
	}
	
	public void logoutNow()
	{
		if(gameServiceProvider != null)
			gameServiceProvider.logout();
	}
	
	@Keep public void GameServRetrieveAchievements()
	{	
		runOnUi(new Runnable()
		{			
			@Override public void run()
			{
				retrieveAchievementsNow();
			}
		});		
	}
	
	public void retrieveAchievementsNow()
	{
		if(gameServiceProvider != null)
		{
			gameServiceProvider.retrieveAchievements();
		}	
	}	
	
	@Keep public void GameServShowAchievements()
	{	
		runOnUi(new Runnable()
		{			
			@Override public void run()
			{
				showAchievementsNow();
			}
		});		
	}
	
	public void showAchievementsNow()
	{
		if(gameServiceProvider != null)
		{
			gameServiceProvider.showAchievements();
		}	
	}	
	
	@Keep public void GameServShowLeaderboard(String leaderboard)
	{	
		// The anonymous Runnable copies the argument into its own field through setParam. setParam
		// returns the Runnable itself, so creating it, filling it and passing it to runOnUi happen
		// in one expression. The value used later is the one given at call time.
		runOnUi(new Runnable()
		{			
			@Override public void run()
			{
				showLeaderboardNow(leaderboardId);
			}
			
			String leaderboardId;
			public Runnable setParam(String id)
			{
				leaderboardId = id;
				return this;
			}
		}.setParam(leaderboard));		
	}
	
	public void showLeaderboardNow(String leaderboardId)
	{
		if(gameServiceProvider != null)
		{
			gameServiceProvider.showLeaderboard(leaderboardId);
		}	
	}	
	
	/**
	 * Same capture pattern as GameServShowLeaderboard, with the achievement id stored in the
	 * Runnable's field.
	 */
	@Keep public void GameServSubmitAchievement(String achievement)
	{
		runOnUi(new Runnable()
		{			
			@Override public void run()
			{
				submitAchievementNow(achievementId);
			}
			
			String achievementId;
			public Runnable setParam(String id)
			{
				achievementId = id;
				return this;
			}
		}.setParam(achievement));		
	}
	
	public void submitAchievementNow(String achievementId)
	{
		if(gameServiceProvider != null)
		{
			gameServiceProvider.submitAchievement(achievementId);
		}	
	}	
	
	/**
	 * Captures two values the same way; score stays a long all the way to the provider, so large
	 * point totals are not narrowed.
	 */
	@Keep public void GameServSubmitScore(String leaderboard, long points)
	{
		runOnUi(new Runnable()
		{			
			@Override public void run()
			{
				submitScoreNow(leaderboardId, score);
			}
			
			String leaderboardId;
			long score;
			public Runnable setParam(String id, long value)
			{
				leaderboardId = id;
				score = value;
				return this;
			}
		}.setParam(leaderboard, points));		
	}
	
	public void submitScoreNow(String leaderboardId, long score)
	{
		if(gameServiceProvider != null)
		{
			gameServiceProvider.submitScore(leaderboardId, score);
		}	
	}			
	
	public void runOnUi(Runnable r)
	{
		activity.runOnUiThread(r);
	}
	
}
