/*
 * Holds one static SoundPool of up to 10 streams on the system audio stream, plus a singleton
 * instance. init loads the beep resource into the pool, and play starts a loaded sound at full
 * volume on both channels, with no loop and normal rate.
 */
package com.vallavel.apsp.tools;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.vallavel.apsp.R;

public class SoundPlayUtils{

	static Context mContext;
	public static SoundPool mSoundPlayer = new SoundPool(10,
			AudioManager.STREAM_SYSTEM, 5);
	public static SoundPlayUtils soundPlayUtils;

	public static SoundPlayUtils init(Context mContext) {
		if (soundPlayUtils == null) {
			soundPlayUtils = new SoundPlayUtils();
		}
		SoundPlayUtils.mContext = mContext;
		mSoundPlayer.load(SoundPlayUtils.mContext, R.raw.beep, 1);
		return soundPlayUtils;

	}

	public static void play(int sound) {
		mSoundPlayer.play(sound, 1, 1, 0, 0, 1);
	}
}
