/*
 * Scans a barcode with the camera by passing preview frames to ZXing until one decodes. The camera
 * is opened in onResume and released in onPause. The preview starts in whichever of onResume and
 * surfaceCreated comes second, tracked by hasSurface. Once a frame decodes, decoded stops further
 * frames and any reopening, the camera is closed and the text goes to onScanResult.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.model.ProductEntity;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫一扫：解码相机预览的每一帧，取第一个结果。
 * 带"data"=true启动时把条码作为结果"data"返回；否则按条码查商品，找到打开商品详情，找不到打开码上购。
 */
public class ActZXing extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	/**
	 * Null whenever the camera is closed or could not be opened.
	 */
	private Camera camera;
	private SurfaceHolder holder;
	private boolean hasSurface = false;
	/**
	 * Set once a code is read; after that, frames are ignored and onResume no longer opens the
	 * camera.
	 */
	private boolean decoded = false;
	/**
	 * One reader is reused for every frame and both orientations; decode resets it after each try.
	 */
	private MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_zxing_scan);
		SecondTitleView st_title = (SecondTitleView) findViewById(R.id.st_title);
		st_title.setTitle("扫一扫");
		st_title.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		SurfaceView sv_preview = (SurfaceView) findViewById(R.id.sv_preview);
		holder = sv_preview.getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (decoded) {
			return;
		}
		try {
			// Camera.open throws RuntimeException when the camera cannot be connected; both that
			// and a null result end the page.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			ToastUtil.showMessage("无法打开相机");
			finish();
			return;
		}
		camera.setPreviewCallback(this);
		// If the surface is not ready yet, surfaceCreated starts the preview instead.
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared before stopping, so no frame arrives for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			// Turns only the on-screen preview to portrait; the frame bytes keep the sensor's
			// orientation.
			camera.setDisplayOrientation(90);
			camera.startPreview();
		} catch (Exception e) {
			ToastUtil.showMessage("无法打开相机");
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * 预览帧为NV21，前width*height字节即亮度。竖屏时横拿的条形码在帧里是竖的，解不出再转90度解一次
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (decoded || data == null) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		int width = size.width;
		int height = size.height;
		// A frame shorter than one luminance plane is skipped rather than read past its end.
		if (data.length < width * height) {
			return;
		}
		Result result = decode(data, width, height);
		if (result == null) {
			byte[] rotated = new byte[width * height];
			// Rotates the luminance plane 90 degrees clockwise: pixel (x, y) moves to row x,
			// column height-1-y of an image that is height pixels wide. For a 4x2 frame, (0,0)
			// lands at index 1 and (3,1) at index 6.
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					rotated[x * height + height - 1 - y] = data[y * width + x];
				}
			}
			result = decode(rotated, height, width);
		}
		if (result != null) {
			// Set before closing the camera, so any frame still queued is dropped at the first
			// check.
			decoded = true;
			closeCamera();
			onScanResult(result.getText());
		}
	}

	private Result decode(byte[] data, int width, int height) {
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
					data, width, height, 0, 0, width, height, false);
			return reader.decodeWithState(new BinaryBitmap(
					new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return null;
		} finally {
			// Runs on success and on ReaderException alike.
			reader.reset();
		}
	}

	private void onScanResult(String code) {
		if (getIntent().getBooleanExtra("data", false)) {
			Intent intent = new Intent();
			intent.putExtra("data", code);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			getProductAction(code);
		}
	}

	/**
	 * 按条码查商品
	 */
	private void getProductAction(final String code) {
		showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("barCode", code);
		params.put("token", ShareCookie.getToken());
		client.get(IpAddress.getUrl("/ProductForBarCode.htm"), params,
				new HttpCallBack() {

					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpSuccess(Object obj) {
						dismissWaitingDialog();
						ProductEntity entity = (ProductEntity) obj;
						if (entity != null && entity.getData() != null) {
							Intent intent = new Intent(ActZXing.this,
									ActGoodsDetail.class);
							// The product id is passed under the key "name".
							intent.putExtra("name", entity.getData()
									.getProductId());
							startActivity(intent);
							finish();
						} else {
							showScanFile(code);
						}
					}

					@Override
					public void onHttpFailure(Exception e, String message) {
						dismissWaitingDialog();
						ToastUtil.showError(message);
						// A failed request also falls back to ActScanFile after showing the error,
						// so the scanned code still reaches that screen.
						showScanFile(code);
					}
				}, ProductEntity.class);
	}

	/**
	 * 没有对应商品：码上购，显示条码并可按关键词搜索
	 */
	private void showScanFile(String code) {
		Intent intent = new Intent(this, ActScanFile.class);
		intent.putExtra("name", code);
		startActivity(intent);
		finish();
	}
}
