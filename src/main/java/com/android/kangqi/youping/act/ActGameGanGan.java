/*
 * Hosts a web-based game in a WebView and supplies its audio. Background music plays from an asset
 * through MediaPlayer, and four effect clips are preloaded into a SoundPool keyed by file name.
 * Page scripts reach the effects through a bridge registered as "musicAction", which starts and
 * stops clips by name and can close the screen. Stream ids returned by play are kept per name so a
 * later stop finds the right stream, and onDestroy releases both players.
 */
package com.android.kangqi.youping.act;

import android.annotation.SuppressLint;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.util.ToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class ActGameGanGan extends BaseActivity {
	private WebView mWebView;
	private MediaPlayer mediaPlayer;
	/**
	 * At most five effect streams can play at once.
	 */
	private SoundPool mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 50);
	HashMap<String, Integer> mSoundMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> mStreamMap = new HashMap<String, Integer>();
	@SuppressLint("JavascriptInterface") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(this);
		setContentView(mWebView);
		mediaPlayer = new MediaPlayer();
		
		try {
			// Any failure in this block is only logged, so the page still loads. Music may not
			// play, and clips after the one that failed are not loaded.
			AssetFileDescriptor afd = getAssets().openFd("mp3/gamemusic.mp3");
			mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mediaPlayer.prepare();
			mediaPlayer.start();
			
			mSoundMap.put("score.mp3", mSoundPool.load(getAssets().openFd("mp3/score.mp3"), 1));
			mSoundMap.put("fall.wav", mSoundPool.load(getAssets().openFd("mp3/fall.wav"), 1));
			mSoundMap.put("perfacet.mp3", mSoundPool.load(getAssets().openFd("mp3/perfacet.mp3"), 1));
			mSoundMap.put("stick_grow_loop.mp3", mSoundPool.load(getAssets().openFd("mp3/stick_grow_loop.mp3"), 1));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new ChromeWebViewClient());
		mWebView.addJavascriptInterface(new MusicAction(), "musicAction");
		// The game address comes from the system property youping.game and falls back to a
		// built-in default.
		mWebView.loadUrl(System.getProperty("youping.game", "http://192.168.0.200:7777/game/index.html"));
	}
	
	/**
	 * Reads a text asset line by line and joins the lines without separators, so "a\nb" becomes
	 * "ab". Returns null on any exception.
	 */
	public String getFromAssets(String fileName) {
		try {
			InputStreamReader inputReader = new InputStreamReader(getResources()
					.getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result = "";
			while ((line = bufReader.readLine()) != null)
				Result += line;
			if (bufReader != null) {
				bufReader.close();
			}
			if (inputReader != null) {
				inputReader.close();
			}
			return Result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSoundPool.release();
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back first steps through the page's history; the default handling runs only when there
		// is no history left.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	class ChromeWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		
	}

	private class MusicAction {
		@JavascriptInterface
		public void startPlay(String fileName, boolean isLoop) {
			ToastUtil.showMessage("startplay:" + fileName);
			// A loop count of -1 repeats until stopped and 0 plays once. The name must be one of
			// the four keys loaded in onCreate. The new stream id replaces any earlier one stored
			// for that name, so stopPlay stops only the latest stream.
			mStreamMap.put(fileName, mSoundPool.play(mSoundMap.get(fileName), 1, 1, 0, isLoop ? -1 : 0, 1));
		}

		@JavascriptInterface
		public void stopPlay(String fileName) {
			// A name that was never played gives a null id, and the call does nothing.
			Integer streamId = mStreamMap.get(fileName);
			if (streamId != null) {
				mSoundPool.stop(streamId);
			}
		}
		
		@JavascriptInterface
		public void goBack() {
			ActGameGanGan.this.finish();
		}
	}
}
