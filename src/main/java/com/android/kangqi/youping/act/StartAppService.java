/*
 * Background service that refreshes cached data from the server on each start command, with no UI.
 * If external storage exists, it asks for the app picture URL and downloads that image into the
 * start storage directory unless a file with that name is already there. Then, if a token is
 * stored, it fetches the user's addresses and saves the default ones for the current user on a
 * worker thread. Both requests are asynchronous, and their failure callbacks do nothing. onBind
 * returns null, so the service cannot be bound.
 */
package com.android.kangqi.youping.act;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.model.AddressEntity;
import com.android.kangqi.youping.model.AddressModel;
import com.android.kangqi.youping.model.AppPicEntity;
import com.android.kangqi.youping.model.AppPicModel;
import com.android.kangqi.youping.util.SDUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import datetime.util.StringUtil;

import java.io.File;
import java.util.ArrayList;

public class StartAppService extends Service {

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(SDUtil.isSdCardExist()){
			load();
		}
		loadAddress();
		return super.onStartCommand(intent, flags, startId);
	}
	

	private void load(){
		HttpClientAsync client=HttpClientAsync.getInstance();
		HttpParams params=new HttpParams();
		// bindId is sent as the fixed value 10000 on every request.
		params.put("bindId", "10000");
		
		client.get(IpAddress.getUrl("/company/CompanyAppPic.htm"), params, new HttpCallBack() {
			
			@Override
			public void onHttpSuccess(Object t) {
				AppPicEntity entity=(AppPicEntity)t;
				if(entity!=null){
					AppPicModel bean=entity.getData();
					if(bean!=null){
						String url=bean.getImageUrl();
						
						if(!StringUtil.isEmpty(url)){
							downLoad(url);
						}
					}
				}
			}
			
			@Override
			public void onHttpStarted() {
			}
			
			@Override
			public void onHttpFailure(Exception exception, String errorInfo) {
			}
		}, AppPicEntity.class);
		
	}
	
	private void downLoad(String url){
		if(!StringUtil.isEmpty(url)){
			// The file name is the text after the last slash: a URL ending in /img/a.png gives
			// a.png in the start storage directory.
			String name=url.substring(url.lastIndexOf("/")+1);
			final String path=SDUtil.getStartStorageDirectory()+name;
			File f=new File(path);
			//判断文件是否已经存在
			if(!f.exists()){
				// The download goes to name.temp and is renamed only on success, so a partial file
				// never carries the final name that the existence check looks for.
				final String tempPath=SDUtil.getStartStorageDirectory()+name+".temp";
				final File file=f;
				HttpUtils http=new HttpUtils();
				// In xUtils these flags turn on resuming and turn off automatic renaming, so a
				// leftover .temp file from an earlier attempt can be continued.
				http.download(url, tempPath, true, false, new RequestCallBack<File>() {
					@Override
					public void onStart() {
					}
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						SDUtil.renameFile(tempPath, path);
						
						//sd卡上多余文件
						File superfile=new File(SDUtil.getStartStorageDirectory());
						SDUtil.clearFile(superfile, file);
					}
					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
			}
		}
		
	}
	
	/**
	 * Scans the address list off the main thread and saves each entry flagged isDefault == 1 under
	 * the current user id; a null list or null entries are skipped.
	 */
	class MyTask extends AsyncTask<Void, Void, Void>{
		private ArrayList<AddressModel> data;
		
		public MyTask(ArrayList<AddressModel> data){
			this.data=data;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			if(data!=null){
				for(int i=0;i<data.size();i++){
					AddressModel bean=data.get(i);
					if(bean!=null&&bean.getIsDefault()==1){
						ShareCookie.saveAddress(ShareCookie.getUserId(), bean);
					}
				}
			}
			return null;
		}
	}
	
	private void loadAddress(){
		// Without a stored token, no address request is made.
		if(StringUtil.isEmpty(ShareCookie.getToken())){
			return;
		}
		HttpClientAsync client=HttpClientAsync.getInstance();
		HttpParams params=new HttpParams();
		params.put("token", ShareCookie.getToken());
		
		client.get(IpAddress.getUrl("/MyAddresses.htm"), params, new HttpCallBack() {
			
			@Override
			public void onHttpSuccess(Object t) {
				AddressEntity entity=(AddressEntity)t;
				if(entity!=null){
					final ArrayList<AddressModel> data=entity.getData();
					MyTask mytask=new MyTask(data);
					mytask.execute();
				}
			}
			
			@Override
			public void onHttpStarted() {
			}
			
			@Override
			public void onHttpFailure(Exception exception, String errorInfo) {
				
			}
		}, AddressEntity.class);
		
	}

}
