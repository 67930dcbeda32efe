/*
 * Robolectric tests for the music slots of MediaPlayerMgr and the sound channels of SoundPoolMgr,
 * both reached through static fields of SexyActivity. Before each test, launch builds the game
 * activity, writes a 4096-byte file of zeros as the track, sets every track's length to one second
 * and frees music slots 0 to 31, so each test's first load gets slot 0. Calls that reach the
 * engine, such as the end of playback, are found in the log with EngineLog.await, and the main
 * looper is idled wherever the result depends on posted work.
 */
package com.valvilia.sexy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;

import com.valvilia.burgershop2.premium.BurgerShop2GooglePay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {

	/**
	 * The manager is static, so it keeps its slots from one test to the next; launch frees them
	 * again before each test.
	 */
	MediaPlayerMgr music = SexyActivity.mediaPlayerMgr;
	String track;

	@Before public void launch() throws Exception {
		BurgerShop2GooglePay activity = Robolectric.buildActivity(BurgerShop2GooglePay.class).setup().get();
		File file = new File(activity.getFilesDir(), "track.ogg");
		// The bytes are all zero, and the duration the tests check comes from the media info
		// provider set below, not from the file.
		Files.write(file.toPath(), new byte[4096]);
		track = file.getAbsolutePath();
		// The host's decoder: every track lasts a second
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Frees every slot from 0 to 31 so that numbering restarts at 0 whatever earlier tests
		// loaded.
		for (int slot = 0; slot < 32; slot++)
			music.MusicFree(slot);
	}

	@Test public void musicPlaysInASlotAndReportsItsEnd() {
		int slot = music.MusicLoad(track, 1024, 2048);
		// Slot 0 is expected because launch left every slot free.
		assertEquals(0, slot);
		music.MusicPrepare(slot);
		music.MusicSetVolume(slot, 0.5f);
		music.MusicSetLooping(slot, false);
		// The 1000 ms is the length given by the MediaInfo set in launch.
		assertEquals(1000, music.MusicGetDuration(slot));
		music.MusicStart(slot);
		assertTrue(music.MusicIsPlaying(slot));
		music.MusicPause(slot);
		assertFalse(music.MusicIsPlaying(slot));
		// The seek is only applied once the main looper runs, hence the idle before the position
		// is read.
		music.MusicSeekTo(slot, 400);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(400, music.MusicGetPosition(slot));
		music.MusicStart(slot);
		// Playback resumes at 400 of 1000 ms, so 600 ms of looper time reaches the end, and
		// completion for slot 0 must then be reported to the engine.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		EngineLog.await("MediaPlayerMgr.NativeMusicNotifyComplete(0)");
		music.MusicStop(slot);
		assertFalse(music.MusicIsPlaying(slot));
	}

	@Test public void badHandlesAreIgnoredAndFreedSlotsHandedOutAgain() {
		// Handles -1 and 32 lie outside the 32 slots; the calls are expected to do nothing, and
		// the duration query answers -1.
		music.MusicStart(-1);
		music.MusicFree(32);
		assertEquals(-1, music.MusicGetDuration(32));
		assertFalse(music.MusicIsPlaying(-1));

		// Loads fill slots 0 to 31 in order, a 33rd load answers -1, and once slot 5 is freed it
		// is the slot handed out again.
		for (int slot = 0; slot < 32; slot++)
			assertEquals(slot, music.MusicLoad(track, 0, 4096));
		assertEquals(-1, music.MusicLoad(track, 0, 4096));
		music.MusicFree(5);
		assertEquals(5, music.MusicLoad(track, 0, 4096));
	}

	@Test public void aFileThatCannotBeOpenedAnswersMinusOne() {
		// A path with no file answers -1 without using up a slot, since the next good load still
		// gets slot 0.
		assertEquals(-1, music.MusicLoad(track + ".missing", 0, 10));
		assertEquals(0, music.MusicLoad(track, 0, 4096));
	}

	@Test public void soundsLoadAndPlayOnChannels() throws Exception {
		SoundPoolMgr sound = SexyActivity.soundPoolMgr;
		sound.SoundInit();
		SoundPool pool = sound.soundPool;
		// A second SoundInit must keep the pool made by the first.
		sound.SoundInit();
		assertSame(pool, sound.soundPool);

		// The host decodes the sample and calls the load listener
		Thread decoder = new Thread(() -> {
			while (true) {
				try {
					// notifyPathLoaded throws IllegalArgumentException until the pool has been
					// asked to load this path, so the thread keeps retrying until SoundLoad has
					// begun.
					shadowOf(pool).notifyPathLoaded(track, true);
					return;
				} catch (IllegalArgumentException notLoadingYet) {
					Thread.yield();
				}
			}
		});
		decoder.start();
		long start = System.currentTimeMillis();
		int soundId = sound.SoundLoad(track, false);
		// SoundLoad waits for the load; finishing within a second shows the listener ended the
		// wait.
		assertTrue("woken by the load listener", System.currentTimeMillis() - start < 1000);
		decoder.join();
		assertNotEquals(-1, soundId);

		// The pool must record a playback of the track at rate 1.5, the third argument, and the
		// channel number must be above zero.
		int channel = sound.SoundCreateChannel(soundId, 0.5f, 1.5f, 2, true);
		assertTrue(channel > 0);
		assertEquals(1.5f, shadowOf(pool).getPathPlaybacks(track).get(0).rate, 0);
		// The remaining channel and unload calls are only expected to run without throwing; no
		// result is checked for them.
		sound.SoundSetVolume(channel, 0.2f);
		sound.SoundSetFrequency(channel, 1.0f);
		sound.SoundPlay(channel, 0);
		sound.SoundPause(channel);
		sound.SoundStop(channel);
		sound.SoundUnload(soundId);
	}
}
