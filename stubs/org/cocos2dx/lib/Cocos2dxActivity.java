/*
 * Stand-in for the Cocos2d-x engine's activity (the engine, its GL renderer and its Lua VM are not
 * part of this project): a plain view where the game would draw, the GL thread's queue, and the
 * engine's floating button.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class Cocos2dxActivity extends Activity {
	private FrameLayout mFrameLayout;
	private ImageView mDragButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFrameLayout = new FrameLayout(this);
		setContentView(mFrameLayout);
	}

	// No GL thread here: the runnable is queued on the main looper instead.
	public void runOnGLThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	// Shows the floating button, width pixels square, at the top left. The engine's button can be
	// dragged and moves by cloudMove; this stand-in's cannot.
	public void setDrabuttonAndShow(Bitmap bm, int cloudMove, int width) {
		if (mDragButton == null) {
			mDragButton = new ImageView(this);
			mDragButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					backButtonClick();
				}
			});
			mFrameLayout.addView(mDragButton);
		}
		mDragButton.setLayoutParams(new FrameLayout.LayoutParams(width, width));
		mDragButton.setImageBitmap(bm);
		mDragButton.setVisibility(View.VISIBLE);
	}

	public void disShowDragbutton() {
		if (mDragButton != null) {
			mDragButton.setVisibility(View.GONE);
		}
	}

	public void backButtonClick() {
	}
}
