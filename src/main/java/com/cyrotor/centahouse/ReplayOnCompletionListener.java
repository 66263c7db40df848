/*
 * Rewinds the player to the start when playback completes, so the next start plays the whole sound
 * again.
 */
package com.cyrotor.centahouse;

import android.media.MediaPlayer;

/**
 * 提示音播完后回到开头，下次可再播放。
 */
final class ReplayOnCompletionListener implements MediaPlayer.OnCompletionListener {
	ReplayOnCompletionListener(QRCodeAct activity) {
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.seekTo(0);
	}
}
