/*
 * Dialog fragment whose dismissal and activity-created callback swallow any thrown exception.
 */
package com.tapsdk.tapad.internal.ui.dialog;

import android.app.DialogFragment;
import android.os.Bundle;

public class SafeDialogFragment extends DialogFragment {

    protected void dismissIfShowing() {
        try{
            // Allowing state loss lets dismissal proceed after the host state is saved.
            dismissAllowingStateLoss();
        }catch (Exception ignore){

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (Exception ignore) {

        }
    }
}
