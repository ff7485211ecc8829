/*
 * Hosts FrHyuntao in fragment_container and passes the activity's intent extras to it as
 * arguments. Address-selection results are forwarded to that fragment.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.os.Bundle;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.frament.FrHyuntao;

/**
 * 我的晒单折扣页
 * 
 */
public class ActMyPrizes extends BaseActivity {

	private FrHyuntao mFrHyuntao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_myprizes);
		if (findViewById(R.id.fragment_container) != null) {
			// After recreation the fragment manager restores the existing fragment, so adding
			// another would stack a duplicate; mFrHyuntao stays unassigned in that case.
			if (savedInstanceState != null) {
				return;
			}
			mFrHyuntao = new FrHyuntao();
			mFrHyuntao.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, mFrHyuntao).commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK result with FrHyuntao.REQUESTCODE_ADDRESS and a "data" extra is
		// forwarded, and only when the fragment reference was set on first creation.
		if (resultCode == RESULT_OK) {
			if (requestCode == FrHyuntao.REQUESTCODE_ADDRESS && data.hasExtra("data")) {
				if (mFrHyuntao != null) {
					mFrHyuntao.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}
}
