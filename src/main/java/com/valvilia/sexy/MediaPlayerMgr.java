/*
 * Plays music for native code through Android MediaPlayer objects kept in a fixed table, where a
 * handle is simply the slot index. The expected order is MusicLoad, then MusicPrepare, then
 * MusicStart and the other controls, then MusicFree to release the player and free the slot. Calls
 * on an empty or out-of-range handle do nothing or return a default. Calls that MediaPlayer
 * rejects in its current state are swallowed as IllegalStateException. When a track ends, native
 * code is told the slot number on the GL thread.
 */
package com.valvilia.sexy;

import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import proguard.annotation.Keep;

public class MediaPlayerMgr extends Component
{
	protected MediaPlayer[] players;	
	
	private native void NativeInitJNI();
	private static native void NativeMusicNotifyComplete(int slot);	
	
	@Override public void attach(SexyActivity _activity)
	{
		super.attach(_activity);
		NativeInitJNI();
		// Allocated only once, so open handles survive a later attach; the table holds at most 32
		// players.
		if(players == null)
			players = new MediaPlayer[32];
	}
	
	/**
	 * Linear scan returning the lowest empty index, so freed slots are reused first; returns -1
	 * when all 32 are in use.
	 */
	public int findFreeSlot()
	{
		for(int i = 0; i < players.length; i++)
			if(players[i] == null)
				return i;
		return -1;
	}
	
	/**
	 * Any handle outside 0 to 31, including -1 from a failed load, yields null.
	 */
	public MediaPlayer getPlayer(int handle)
	{
		if(handle >= 0 && handle < players.length)
			return players[handle];
		return null;
	}
	
	@Keep public int MusicGetDuration(int handle)
	{
		MediaPlayer player = getPlayer(handle);
		if(player != null)
			return player.getDuration();
		// -1 means no player in that slot.
		return -1;
	}
	
	/**
	 * A negative or zero position, and a missing player, both come back as 0.
	 */
	@Keep public int MusicGetPosition(int handle)
	{
		MediaPlayer player = getPlayer(handle);
		if(player != null)
		{
			int position = player.getCurrentPosition();
			if(position > 0)
				return position;
		}
		return 0;
	}
	
	/**
	 * Clearing the slot after release is what lets findFreeSlot hand the index out again.
	 */
	@Keep public void MusicFree(int handle)
	{
		MediaPlayer player = getPlayer(handle);
		if(player != null)
		{
			player.release();
			players[handle] = null;
		}
	}
	
	@Keep public boolean MusicIsPlaying(int handle)
	{
		MediaPlayer player = getPlayer(handle);
		if(player != null)
		{
			try
			{
				return player.isPlaying();
			}
			catch(IllegalStateException e)
			{
			}
		}
		return false;
	}
	
	/**
	 * offset and length are the byte range passed to setDataSource, e.g. a range inside a pack
	 * file; returns the slot or -1.
	 */
	@Keep public int MusicLoad(String fileName, int offset, int length)
	{
		// The slot is only claimed when players[newHandle] is assigned below, so an IOException
		// leaves it free and returns -1.
		final int newHandle = findFreeSlot();
		if(newHandle < 0)
			return -1;
		
		try 
		{
			FileInputStream fis = new FileInputStream(fileName);
			FileDescriptor fd = fis.getFD();
			
			MediaPlayer player = new MediaPlayer();
			// The player reads only length bytes starting at offset of the file; the stream can be
			// closed once setDataSource has returned.
			player.setDataSource(fd, offset, length);
			fis.close();
			
			players[newHandle] = player;			
			// newHandle is final so the listener can capture it and report this slot when playback
			// completes.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{				
				@Override public void onCompletion(MediaPlayer player)
				{					
					activity.glView.queueEvent(new Runnable()
					{
						@Override public void run()
						{
							NativeMusicNotifyComplete(newHandle);
						}
					});
				}
			});			
		}
		catch (IOException e)
		{
			return -1;
		}		
		return newHandle;
	}
	
	@Keep public void MusicPause(int handle)
	{
		MediaPlayer player = getPlayer(handle);
		if(player != null)
		{
			try
			{
				player.pause();
			}
			catch(IllegalStateException e)
			{
			}
		}
	}	
	
	/**
	 * Synchronous prepare; MusicStart before this succeeds is rejected by MediaPlayer and silently
	 * ignored. IO and state errors are both swallowed, so native code cannot tell whether
	 * preparing worked.
	 */
	@Keep public void MusicPrepare(int handle)
	{
		MediaPlayer player = getPlayer(handle);
		if(player != null)
		{
			try
			{
				player.prepare();
			}
			catch(IllegalStateException e)
			{
			}
			catch(IOException e)
			{
			}
		}
	}	
	
	@Keep public void MusicSeekTo(int handle, int msec)
	{
		MediaPlayer player = getPlayer(handle);
		if(player != null)
		{
			try
			{
				player.seekTo(msec);
			}
			catch(IllegalStateException e)
			{
			}
		}
	}		
	
	@Keep public void MusicSetLooping(int handle, boolean looping)
	{
		MediaPlayer player = getPlayer(handle);
		if(player != null)
			player.setLooping(looping);
	}	
	
	/**
	 * The same volume is applied to the left and right channels.
	 */
	@Keep public void MusicSetVolume(int handle, float volume)
	{
		MediaPlayer player = getPlayer(handle);
		if(player != null)
			player.setVolume(volume, volume);
	}
	
	@Keep public void MusicStart(int handle)
	{
		MediaPlayer player = getPlayer(handle);
		if(player != null)
		{
			try
			{
				player.start();
			}
			catch(IllegalStateException e)
			{
			}
		}
	}
	
	@Keep public void MusicStop(int handle)
	{
		MediaPlayer player = getPlayer(handle);
		if(player != null)
		{
			try
			{
				player.stop();
			}
			catch(IllegalStateException e)
			{
			}
		}
	}
}
