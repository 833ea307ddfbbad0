/*
 * Receives dialog events from BaseDialogFragment with the target request code; clicks also pass
 * which, a Dialog button constant.
 */
package com.velvevan.ui.fragment.dialog;

public interface DialogFragmentCallback {
   void onShowDialogFragment(BaseDialogFragment dialog, int requestCode);
   void onCancelDialogFragment(BaseDialogFragment dialog, int requestCode);
   void onDismissDialogFragment(BaseDialogFragment dialog, int requestCode);
   void onClickDialogFragment(BaseDialogFragment dialog, int requestCode, int which);
}
