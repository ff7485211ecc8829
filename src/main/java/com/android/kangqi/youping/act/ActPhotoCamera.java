package com.android.kangqi.youping.act;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.util.SDUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * Opens the camera straight from onCreate without a layout, then the crop screen, and finishes
 * with the cropped file's Uri passed back to its caller.
 */
public class ActPhotoCamera extends BaseActivity
{

	private static int CAMERA = 0x41, CROP = 0x42;

	private String fileName, fileName2;

	private int ScreenW, ScreenH;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		if( savedInstanceState == null )
		{
			initView();
		}
		else
		{
			fileName = savedInstanceState.getString( "fileName" );
			fileName2 = savedInstanceState.getString( "fileName2" );
		}
		// The crop box in startPhotoZoom is sized from these values. The camera result always
		// arrives after onCreate returns, so setting them after initView is early enough.
		ScreenW = BaseApplication.mWidth;
		ScreenH = BaseApplication.mHeight;
	}

	@Override
	protected void onSaveInstanceState( Bundle outState ) {
		super.onSaveInstanceState( outState );
		outState.putString( "fileName", fileName );
		outState.putString( "fileName2", fileName2 );
	}

	private void initView() {
		File file = new File( SDUtil.getStorageDirectory() );
		if( ! file.exists() )
		{
			file.mkdirs();
		}
		// The photo is named by its capture time to the second, so two captures in the same second
		// get the same path.
		String filename = DateFormat.format( "yyyyMMdd_hhmmss", Calendar.getInstance( Locale.CHINA ) ) + ".jpg";
		fileName = file.getAbsolutePath() + File.separator + filename;
		Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
		// The camera writes the full-size photo to this path. fileName is the path that the CAMERA
		// result later hands to the cropper.
		intent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile( new File( fileName ) ) );
		startActivityForResult( intent, CAMERA );
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );
		// Any other result code, such as the camera or the crop being cancelled, closes this
		// activity, which has no layout, with no result set.
		if( resultCode != Activity.RESULT_OK )
			finish();
		if( resultCode == Activity.RESULT_OK )
			if( requestCode == CAMERA )
			{
				startPhotoZoom( fileName );
			}
			else if( requestCode == CROP )
			{
				setResult( Activity.RESULT_OK, new Intent().setData( Uri.fromFile( new File( fileName2 ) ) ) );
				finish();
			}
	}

	public void startPhotoZoom( String path ) {
		File file = new File( path );
		file.getName();
		Uri uri = Uri.fromFile( file );
		Intent intent = new Intent( "com.android.camera.action.CROP" );
		intent.setDataAndType( uri, "image/*" );
		intent.putExtra( "crop", "true" );
		// aspectX aspectY 是宽高的比例
		intent.putExtra( "aspectX", ScreenW );
		// The crop box is the full screen width by a quarter of the screen height. For example, on
		// a 1080x1920 screen the aspect is 1080:480 and the output is 1080x480 pixels.
		intent.putExtra( "aspectY", ScreenH / 4 );
		// outputX outputY 是裁剪图片宽高
		intent.putExtra( "outputX", ScreenW );
		intent.putExtra( "outputY", ScreenH / 4 );
		// The cropper writes the image to fileName2, whose Uri is passed back to the caller. A
		// screen-wide image returned in the result intent would pass the transaction size limit.
		intent.putExtra( "return-data", false );
		String filename = DateFormat.format( "yyyyMMdd_hhmmss", Calendar.getInstance( Locale.CHINA ) ) + ".jpg";
		fileName2 = SDUtil.getStorageDirectory() + File.separator + filename;
		intent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile( new File( fileName2 ) ) );
		startActivityForResult( intent, CROP );
	}

}
