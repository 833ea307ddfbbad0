/*
 * Base fragment that gives subclasses a lazily created main-thread Handler and a check for whether
 * the fragment is still usable. It also shows a BaseDialogFragment whose callbacks come back to
 * this fragment through the target-fragment link.
 */
package com.velvevan.ui.fragment;

import android.app.Fragment;
import android.os.Handler;
import android.os.Looper;

import com.velvevan.ui.activity.BaseActivity;
import com.velvevan.ui.fragment.dialog.BaseDialogFragment;

public abstract class BaseFragment extends Fragment
{
  private Handler 		mUiHander;
  
  public BaseActivity getBaseActivity() {
	  return (BaseActivity)getActivity();
  }
  
  /**
   * True once the fragment is detached or being removed; callers skip UI work then.
   */
  public boolean isInvalidityFragment() {
	  return getActivity() == null || isRemoving();
  }

  protected Handler getUiHandler() {
	  if (mUiHander == null) {
		  mUiHander = new Handler(Looper.getMainLooper());
	  }
 
	  return mUiHander;
  }

  public void post(Runnable runnable, boolean isCheckUiThread) {
	  Handler h = getUiHandler();
	  // With isCheckUiThread false the runnable is queued even when already on the main thread.
	  if (isCheckUiThread == true && Thread.currentThread() == h.getLooper().getThread()) {
		  runnable.run();
	  } else {
		  h.post(runnable);
	  }
  }
  
  public boolean showDialogFragment(BaseDialogFragment dialog, int requestCode) {
	  boolean ret = false;
	  
	  if (isInvalidityFragment() == false) {
	    dialog.setTargetFragment(this, requestCode);
	    ret = getBaseActivity().showDialogFragment(dialog, requestCode);
	  }
	  
	  return ret;
  }
}
