/*
 * Plays one background track at a time through a single MediaPlayer. playBackgroundMusic creates
 * the player only when the path changes; stop releases it and forgets the path. Pause and resume
 * act only on that player, and mIsPaused tells resume whether a pause happened. The volume is
 * remembered, so a player created later starts at the last level set.
 */
package com.tq.audio;

import android.content.Context;
import android.media.MediaPlayer;

import com.tq.util.MLog;

/**
 * 背景音乐: one MediaPlayer for the current file, kept so that pause and resume continue it.
 */
public class GameMusic {
	private MediaPlayer mBackgroundMediaPlayer = null;
	private String mCurrentPath = null;
	private float mVolume = 1.0f;
	private boolean mIsPaused = false;

	public GameMusic(Context context) {
	}

	public void playBackgroundMusic(String path, boolean isLoop) {
		// The same file that is still loaded starts again from the beginning.
		if (mBackgroundMediaPlayer == null || !path.equals(mCurrentPath)) {
			stopBackgroundMusic();
			mBackgroundMediaPlayer = createMediaPlayer(path);
			mCurrentPath = path;
		}
		// createMediaPlayer gives null when the file can't be opened. The path is still recorded,
		// and because the player is null the next call with that path tries again.
		if (mBackgroundMediaPlayer == null) {
			MLog.e("playBackgroundMusic: background media player is null, path:" + path);
			return;
		}
		mBackgroundMediaPlayer.seekTo(0);
		mBackgroundMediaPlayer.setLooping(isLoop);
		mBackgroundMediaPlayer.start();
		mIsPaused = false;
	}

	public void stopBackgroundMusic() {
		if (mBackgroundMediaPlayer != null) {
			mBackgroundMediaPlayer.stop();
			mBackgroundMediaPlayer.release();
			mBackgroundMediaPlayer = null;
			mCurrentPath = null;
		}
		// Cleared even when there is no player, so a later resume does nothing.
		mIsPaused = false;
	}

	public void pauseBackgroundMusic() {
		if (mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isPlaying()) {
			mBackgroundMediaPlayer.pause();
			mIsPaused = true;
		}
	}

	public void resumeBackgroundMusic() {
		if (mBackgroundMediaPlayer != null && mIsPaused) {
			mBackgroundMediaPlayer.start();
			mIsPaused = false;
		}
	}

	public void setBackgroundVolume(float volume) {
		mVolume = volume;
		if (mBackgroundMediaPlayer != null) {
			mBackgroundMediaPlayer.setVolume(mVolume, mVolume);
		}
	}

	private MediaPlayer createMediaPlayer(String path) {
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.setVolume(mVolume, mVolume);
		} catch (Exception e) {
			MLog.e("createMediaPlayer error! path:" + path + " msg:" + e.getMessage());
			mediaPlayer.release();
			return null;
		}
		return mediaPlayer;
	}
}
