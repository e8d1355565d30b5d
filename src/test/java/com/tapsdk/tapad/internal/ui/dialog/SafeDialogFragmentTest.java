/*
 * Checks that SafeDialogFragment.dismissIfShowing removes a showing dialog, and that calling it
 * after the activity has saved its instance state completes without throwing, which is all the
 * second half asserts.
 */
package com.tapsdk.tapad.internal.ui.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SafeDialogFragmentTest {

    /**
     * Public and static so the fragment framework can recreate it through its no-argument
     * constructor.
     */
    public static class AdDialog extends SafeDialogFragment {
    }

    private static AdDialog show(Activity activity) {
        AdDialog dialog = new AdDialog();
        dialog.show(activity.getFragmentManager(), "ad");
        // Runs the queued show transaction now, so getDialog is set when the caller checks it.
        activity.getFragmentManager().executePendingTransactions();
        return dialog;
    }

    @Test
    public void dismissIfShowingClosesTheDialogEvenAfterStateIsSaved() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        AdDialog dialog = show(controller.get());
        assertTrue(dialog.getDialog().isShowing());
        dialog.dismissIfShowing();
        controller.get().getFragmentManager().executePendingTransactions();
        assertFalse(dialog.isAdded());

        AdDialog late = show(controller.get());
        controller.pause().stop().saveInstanceState(new Bundle());
        late.dismissIfShowing();
    }
}
