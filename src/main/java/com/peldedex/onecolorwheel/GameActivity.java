/*
 * Builds the game's screen: a GLSurfaceView on an OpenGL ES 2.0 context runs the renderer, with a
 * banner view layered over it in a FrameLayout. Touches, back presses, pause, resume and destroy
 * are all forwarded to that renderer. The renderer in turn calls the public ad methods to show,
 * hide or move the banner and to load and show an interstitial. The interstitial's close is
 * reported back to the renderer through the listener set in onCreate.
 */
package com.peldedex.onecolorwheel;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import stubs.ads.BannerAdView;
import stubs.ads.InterstitialAd;

/**
 * The start: joins the renderer to Android. The renderer calls the ad methods on the GL thread,
 * so every view change is handed to the UI thread.
 */
public class GameActivity extends Activity {

	/**
	 * Package-private, as is adView, so GameDriver reads them directly.
	 */
	GL2GameSurfaceRenderer renderer;
	private GLSurfaceView glSurfaceView;
	BannerAdView adView;
	private InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		renderer = new GL2GameSurfaceRenderer(this);
		glSurfaceView = new GLSurfaceView(this);
		// GLSurfaceView needs the client version set before setRenderer is called.
		glSurfaceView.setEGLContextClientVersion(2);
		glSurfaceView.setRenderer(renderer);

		adView = new BannerAdView(this);
		FrameLayout layout = new FrameLayout(this);
		layout.addView(glSurfaceView);
		// Added after the GL view, so the banner is drawn above it; it starts at bottom centre
		// until changeAdPosition changes its gravity.
		layout.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(layout);

		interstitialAd = new InterstitialAd();
		interstitialAd.setListener(() -> renderer.onInterstitialAdClosed());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		renderer.onTouchEvent(event);
		return true;
	}

	/**
	 * The renderer's screens decide what back does; only its quit popup finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		renderer.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		glSurfaceView.onPause();
		renderer.onSurfacePaused();
	}

	@Override
	protected void onResume() {
		super.onResume();
		glSurfaceView.onResume();
		renderer.onSurfaceResumed();
	}

	@Override
	protected void onDestroy() {
		renderer.onDestroy();
		super.onDestroy();
	}

	public void showHideAdView(final boolean show) {
		runOnUiThread(() -> adView.setVisibility(show ? View.VISIBLE : View.GONE));
	}

	public void changeAdPosition(final int gravity) {
		runOnUiThread(() -> {
			// The cast holds because the banner was added with FrameLayout.LayoutParams; setting
			// the params again makes the layout apply the new gravity.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adView.getLayoutParams();
			params.gravity = gravity;
			adView.setLayoutParams(params);
		});
	}

	public boolean isInterstitialAdLoaded() {
		return interstitialAd.isLoaded();
	}

	public void triggerInterstitialAdLoad() {
		runOnUiThread(() -> interstitialAd.load());
	}

	public void showInterstitial() {
		runOnUiThread(() -> interstitialAd.show());
	}
}
