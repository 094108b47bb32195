/*
 * Stand-in for an ad service's full-screen (interstitial) ad: no ad service can be reached here.
 * A load makes it loaded at once; show has nothing to display, so it reports closed at once.
 */
package stubs.ads;

public class InterstitialAd {

	public interface Listener {
		void onAdClosed();
	}

	private volatile boolean loaded = false;
	private Listener listener;

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void load() {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * An ad is shown once; a new load is needed for the next.
	 */
	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		if (listener != null) {
			listener.onAdClosed();
		}
	}
}
