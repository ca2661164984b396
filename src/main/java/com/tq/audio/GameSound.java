/*
 * Plays short effects through one SoundPool of up to five streams on the music stream type. Each
 * path is loaded once and its sound id is cached. Every stream started is recorded, so
 * setEffectsVolume can reach it, and stopEffect removes it again.
 */
package com.tq.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.tq.util.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 音效: a SoundPool that loads each file once and plays it as a stream whose id stopEffect takes.
 */
public class GameSound {
	private static final int MAX_STREAMS = 5;
	private static final int LOAD_WAIT_MS = 50;
	private static final int LOAD_TRIES = 20;

	private SoundPool mSoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
	private HashMap<String, Integer> mSoundIds = new HashMap<String, Integer>();
	private List<Integer> mStreamIds = new ArrayList<Integer>();
	private float mVolume = 1.0f;

	public GameSound(Context context) {
	}

	/**
	 * Returns the stream id, or 0 when the file can't be loaded or played. pan runs from -1 (left)
	 * to 1 (right); pitch is the playback rate.
	 */
	public int playEffect(String path, boolean isLoop, float pitch, float pan, float gain) {
		Integer soundId = mSoundIds.get(path);
		if (soundId == null) {
			soundId = mSoundPool.load(path, 1);
			if (soundId == 0) {
				MLog.e("playEffect: can not load " + path);
				return 0;
			}
			mSoundIds.put(path, soundId);
		}
		// Pan fades only the far side. With volume 1 and gain 1, pan 0.5 gives left 0.5 and right
		// 1, and pan -0.5 gives left 1 and right 0.5.
		float left = mVolume * gain * (pan > 0 ? 1 - pan : 1);
		float right = mVolume * gain * (pan < 0 ? 1 + pan : 1);
		int streamId = 0;
		// A file that is still loading plays as 0; it is tried again for up to a second.
		for (int i = 0; streamId == 0 && i < LOAD_TRIES; i++) {
			// A loop value of -1 repeats until stopped and 0 plays once; every stream gets
			// priority 1.
			streamId = mSoundPool.play(soundId, left, right, 1, isLoop ? -1 : 0, pitch);
			if (streamId == 0) {
				try {
					Thread.sleep(LOAD_WAIT_MS);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		if (streamId != 0) {
			mStreamIds.add(streamId);
		}
		return streamId;
	}

	public void stopEffect(int streamId) {
		mSoundPool.stop(streamId);
		// valueOf selects remove(Object), so the id is removed by value and not read as a list
		// index.
		mStreamIds.remove(Integer.valueOf(streamId));
	}

	public void setEffectsVolume(float volume) {
		mVolume = volume;
		for (Integer streamId : mStreamIds) {
			mSoundPool.setVolume(streamId, mVolume, mVolume);
		}
	}
}
