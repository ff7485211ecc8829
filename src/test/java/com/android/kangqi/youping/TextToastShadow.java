package com.android.kangqi.youping;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's toasts have no view, while a device gives a text toast its view for an app that
 * targets SDK 29, as this one does, and ToastUtil pads that view. This shadow gives it one.
 */
@Implements(Toast.class)
public class TextToastShadow extends ShadowToast {

	@Implementation
	@Override
	protected View getView() {
		if (super.getView() == null) {
			setView(new TextView(RuntimeEnvironment.getApplication()));
		}
		return super.getView();
	}
}
