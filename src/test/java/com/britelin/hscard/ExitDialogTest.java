/*
 * Opens two screens plus one that is already destroyed, and checks that the destroyed one has left
 * HSCardActivityManager's list. It then raises the exit dialog from the news screen twice,
 * cancelling the first time and confirming the second.
 */
package com.britelin.hscard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.britelin.hscard.activity.AboutUsActivity;
import com.britelin.hscard.activity.NewsActivity;
import com.britelin.hscard.utils.viewutils.ExitProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The exit question: cancel keeps the screens, confirm finishes every open one. */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {

	@Test
	public void confirmFinishesEveryScreenAndCancelKeepsThem() {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		// a screen already closed is no longer held
		NewsActivity closed = Robolectric.buildActivity(NewsActivity.class).setup().destroy().get();
		assertFalse(HSCardActivityManager.getmList().contains(closed));

		// The dialog is read back through ShadowDialog's latest dialog, so the lookup must come
		// right after this call. The second showBackDialog creates a new dialog, which is looked
		// up again.
		news.showBackDialog();
		ExitProgressDialog dialog = (ExitProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定要退出吗？", ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
		dialog.findViewById(R.id.home_dialog_cancel).performClick();
		assertFalse(dialog.isShowing());
		// Cancel only dismisses the dialog; the other open screen keeps running.
		assertFalse(about.isFinishing());

		news.showBackDialog();
		dialog = (ExitProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定", dialog.getLogin_button().getText().toString());
		dialog.getLogin_button().performClick();
		assertFalse(dialog.isShowing());
		// Confirm reaches beyond the screen that showed the dialog: the separately built about
		// screen finishes too.
		assertTrue(about.isFinishing());
		assertTrue(news.isFinishing());
	}
}
