package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

import com.android.kangqi.youping.act.ActFeedBack;

/**
 * Stand-in for Umeng feedback (not served; its service cannot be reached): the feedback screen it
 * opens is the app's own ActFeedBack.
 */
public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		context.startActivity(new Intent(context, ActFeedBack.class));
	}
}
