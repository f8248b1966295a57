/*
 * Static helpers shared by the server-backed screen tests. Results reach the app from other
 * threads, so waitFor alternates idling the Robolectric main looper with real sleeps until a
 * condition holds. The toast, intent, row and picture waits are all built on waitFor. follow and
 * nextIntent turn an activity's next recorded start into a running screen, and pullUp replays the
 * touch gesture that PullToRefreshListView reacts to. pageToTheEnd combines these with the shared
 * server in WithServer to walk a paged list, including one load that fails while the server is
 * stopped.
 */
package com.britelin.hscard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.britelin.hscard.utils.viewutils.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** Shared steps of the job tests: waiting for worker threads, following started screens, pulling lists. */
public final class Jobs {
	private Jobs() {
	}

	/** Idles the main looper until the condition holds; fails after 20 s. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// The deadline is wall-clock time, not the looper's clock, so other threads get real time
		// to answer.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Each round first advances the main looper by 20 ms so posted and delayed work runs.
			// The condition is checked only after that, so even a condition that is already true
			// costs one round.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// The real sleep gives background threads time to progress between rounds.
			Thread.sleep(20);
		}
	}

	/** Waits until a toast has said the text. */
	public static void waitForToast(final String text) throws Exception {
		waitFor("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/** Waits for the screen that the activity starts next, checks its class and opens it with that intent. */
	public static <T extends Activity> T follow(final Activity from, Class<T> screen) throws Exception {
		Intent intent = nextIntent(from);
		// Fails with an assertion if a different screen class was started.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The screen is built from the recorded intent, so its extras reach the activity's
		// creation.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits for the intent of the screen that the activity starts next. */
	public static Intent nextIntent(final Activity from) throws Exception {
		waitFor("a screen started from " + from, new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		// peek only looked at the intent; this call removes it from the queue, so the next wait
		// needs a newer start.
		return shadowOf(from).getNextStartedActivity();
	}

	/** Scrolls the list to its end and drags a finger up past it, as a user loads the next page. */
	public static void pullUp(PullToRefreshListView list) {
		ListView rows = list.getRefreshableView();
		// Selecting the last row lets isReadyForPull see the last item. The 100 ms idle lets the
		// list settle after the jump, before the gesture begins.
		rows.setSelection(rows.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Starts 5 px above the bottom edge and moves up 30 and then 300 px, in events 50 ms
		// apart. A shrinking y means the finger moves upward.
		float y = list.getHeight() - 5;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y - 30, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, y - 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, y - 300, 0));
	}

	/**
	 * Waits for the list's first page; pulls once while the server is down, which fails with the toast and loads
	 * nothing; then pulls page after page up to the total, and once more for the notice.
	 */
	public static void pageToTheEnd(final PullToRefreshListView list, int firstPage, int total, String failure,
			String noMore) throws Exception {
		waitForRows(list, firstPage);
		// Stopping the shared server makes the next load fail. A new server is started on the same
		// port and stored in WithServer.server, so the class teardown stops the new instance.
		WithServer.server.stop();
		pullUp(list);
		waitForToast(failure);
		WithServer.server = StandInServer.start(8689);
		// Each pull expects one more page of firstPage rows, capped at total. With firstPage 5 and
		// total 7, one pull waits for 7 rows and the loop ends.
		for (int rows = firstPage; rows < total;) {
			rows = Math.min(rows + firstPage, total);
			pullUp(list);
			waitForRows(list, rows);
		}
		// One pull past the end adds no rows and must only show the notice.
		pullUp(list);
		waitForToast(noMore);
	}

	/** Waits until the list shows that many rows. */
	public static void waitForRows(final PullToRefreshListView list, final int rows) throws Exception {
		waitFor(rows + " rows", new Callable<Boolean>() {
			public Boolean call() {
				// The count must match exactly, so a page that adds too many rows also ends in a
				// timeout.
				return list.getRefreshableView().getAdapter().getCount() == rows;
			}
		});
	}

	/** The device's last known GPS position: the centre of the app's default map. */
	public static void placeDevice() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(29.98556);
		here.setLongitude(122.2072);
		here.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// Sets what getLastKnownLocation returns for the GPS provider.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/** Waits until the offer detail shows its pictures drawn from the files they were saved to. */
	public static void waitForOfferPictures(Activity detail, final int count) throws Exception {
		final TextView content = view(detail, R.id.content);
		waitFor(count + " offer pictures", new Callable<Boolean>() {
			public Boolean call() {
				// The text must be a Spanned or the cast throws; only ImageSpans over the whole
				// text are counted.
				ImageSpan[] pictures = ((Spanned) content.getText()).getSpans(0, content.getText().length(),
						ImageSpan.class);
				for (ImageSpan picture : pictures) {
					// Every span must be 400 px wide and hold a bitmap. The count is checked last,
					// so a set that is only partly loaded keeps waiting.
					if (picture.getDrawable().getBounds().width() != 400
							|| ((BitmapDrawable) picture.getDrawable()).getBitmap() == null) {
						return false;
					}
				}
				return pictures.length == count;
			}
		});
	}

	/** Whether each view's background is a downloaded picture scaled to the width, not the 120x90 placeholder. */
	public static boolean showPictures(int width, View... views) {
		for (View view : views) {
			// One view with a non-bitmap background, or with a bitmap of another width, makes the
			// result false. Passing no views gives true.
			if (!(view.getBackground() instanceof BitmapDrawable)
					|| ((BitmapDrawable) view.getBackground()).getBitmap().getWidth() != width) {
				return false;
			}
		}
		return true;
	}

	/** The text of the child text view of the given id. */
	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The text of the activity's text view of the given id. */
	public static String text(Activity activity, int id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	/** The view of the given id, which must exist. */
	@SuppressWarnings("unchecked")
	public static <V extends View> V view(Activity activity, int id) {
		// The unchecked cast means a wrong view type fails only where the caller uses the result.
		V v = (V) activity.findViewById(id);
		assertNotNull(v);
		return v;
	}
}
