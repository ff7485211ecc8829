/*
 * Shows a welcome image full-screen, then a background task waits two seconds and looks for a
 * usable splash picture in the start-image directory. If it finds one, that picture is displayed
 * and the home screen opens three seconds later; if not, home opens at once. In both cases a
 * service in this package is then started by its action name.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.util.SDUtil;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;

public class ActFirst extends BaseActivity {
	private ImageView image;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The view is sized to the screen width and height stored by the application, and center
		// crop fills that area without distortion.
		image.setLayoutParams(new ViewGroup.LayoutParams(BaseApplication.mWidth, BaseApplication.mHeight));
		setContentView(image);	
		image.setImageResource(R.drawable.bg_welcome);
		initFirstPic(image);
	}
	
	/**
	 * 初始化启动图
	 */
	private void initFirstPic(ImageView view){
		new CheckStartPicTask(view).execute();
	}
	
	/**
	 * 检测启动页
	 */
	class CheckStartPicTask extends AsyncTask<Void, Void, Boolean>{
		private ImageView imageView;
		private File file;
		public CheckStartPicTask(ImageView imageView){
			this.imageView = imageView;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean hasPic = false;
			try {
				// The two-second sleep keeps the welcome image on screen before any switch. An
				// interrupt lands in the catch, so the method returns false unless a picture was
				// already found.
				Thread.sleep(2000);
				File filee = new File(SDUtil.getStartStorageDirectory());
				if(filee.exists() && filee.isDirectory()){
					File[] files = filee.listFiles();
					if(null != files){
						for (int i = 0; i < files.length; i++) {
							file = files[i];
							
							// Null entries, missing files and ".temp" files are skipped, and the
							// first other entry wins. onPostExecute also checks result, because
							// when nothing qualifies, file can still hold the last skipped entry.
							if(null == file || !file.exists() || file.getAbsolutePath().endsWith(".temp")){
								continue;
							}
							
							hasPic = true;
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return hasPic;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result && null != file){
				BitmapUtils utils = new BitmapUtils(ActFirst.this);
				utils.display(imageView, file.getAbsolutePath());
				
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						showActivity(ActHome.class, true);
					}
				}, 3000);
			}else{
				showActivity(ActHome.class, true);
			}
			
			startSplashService();
		}
		
		/**
		 * 启动service
		 */
		private void startSplashService(){
			Intent mIntent = new Intent();
			mIntent.setAction("com.android.kangqi.youping.act.StartAppService");
			// setPackage makes the intent explicit to this app, which Android 5.0 and later
			// require for starting services.
			mIntent.setPackage(getPackageName());
			startService(mIntent);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
