/*
 * Working replacement of afinal's AjaxCallBack, written for this project from how the app calls it
 * (not the library's code). FinalHttp calls these methods on the main thread: onStart before the
 * request, onLoading while the response is read (when progress is on, at most once per rate
 * milliseconds and once at the end), then onSuccess with the body as a String (the File for a
 * download) or onFailure.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	private boolean progress = true;
	private int rate = 1000;

	public boolean isProgress() {
		return progress;
	}

	public int getRate() {
		return rate;
	}

	/**
	 * Turns onLoading on or off and sets the least time in milliseconds between two calls.
	 */
	public AjaxCallBack<T> progress(boolean progress, int rate) {
		this.progress = progress;
		this.rate = rate;
		return this;
	}

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/**
	 * @param errorNo the HTTP status for an answer of 300 or more, 0 when no answer came
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
