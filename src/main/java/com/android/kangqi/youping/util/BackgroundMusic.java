package com.android.kangqi.youping.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 播放 assets 里的提示音或背景音乐，如 playBackgroundMusic("tip.mp3", false)。
 * 同一时间只放一个声音；end() 停止并释放。
 */
public class BackgroundMusic {
	private static BackgroundMusic instance;
	private final Context mContext;
	private MediaPlayer mPlayer;

	private BackgroundMusic(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized BackgroundMusic getInstance(Context context) {
		if (instance == null) {
			instance = new BackgroundMusic(context);
		}
		return instance;
	}

	/**
	 * @param path assets 里的声音文件，如 "tip.mp3"
	 * @param isLoop 是否循环播放
	 */
	public void playBackgroundMusic(String path, boolean isLoop) {
		end();
		MediaPlayer player = new MediaPlayer();
		try {
			AssetFileDescriptor afd = mContext.getAssets().openFd(path);
			try {
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			} finally {
				afd.close();
			}
			player.setLooping(isLoop);
			player.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			player.release();
			return;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			player.release();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			player.release();
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mp == mPlayer) {
					end();
				}
			}
		});
		mPlayer = player;
		player.start();
	}

	public void end() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}
}
