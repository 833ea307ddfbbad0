/*
 * Builds an AlertDialog from the DialogFragmentParam stored in the fragment arguments and reports
 * its show, click, cancel and dismiss events to callbacks. Each event goes first to the target
 * fragment, when it implements DialogFragmentCallback, then to the hosting BaseActivity, and
 * carries the target request code. Showing goes through show(FragmentManager, String), which adds
 * the fragment only when no dialog under the same tag is already on screen. Subclasses give the
 * tag and may add a custom view in onSetView before the buttons are set.
 */
package com.velvevan.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velvevan.ui.activity.BaseActivity;
import com.velvevan.util.GASender;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialogFragment extends DialogFragment  implements DialogFragmentCallback
{
  public final static int BUTTON_POSITIVE = Dialog.BUTTON_POSITIVE;
  public final static int BUTTON_NEGATIVE = Dialog.BUTTON_NEGATIVE;
  public final static int BUTTON_NEUTRAL = Dialog.BUTTON_NEUTRAL;  

  private Handler 		mUiHander;
  
  public BaseActivity getBaseActivity() {
	  return (BaseActivity)getActivity();
  }
  
  public boolean isInvalidityFragment() {
	  return getActivity() == null || isRemoving();
  }
  
  protected Handler getUiHandler() {
	  if (mUiHander == null) {
		  mUiHander = new Handler(Looper.getMainLooper());
	  }
 
	  return mUiHander;
  }

  /**
   * Runs inline only when asked to check and already on the main thread; otherwise the runnable is
   * queued on the main looper and runs after the current message finishes.
   */
  public void post(Runnable runnable, boolean isCheckUiThread) {
	  Handler h = getUiHandler();
	  if (isCheckUiThread == true && Thread.currentThread() == h.getLooper().getThread()) {
		  runnable.run();
	  } else {
		  h.post(runnable);
	  }
  }

  @Override
  @Deprecated
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Arguments must come from DialogFragmentBuilder.create; without them getArguments() is null
    // and this line throws.
    DialogFragmentParam param = (DialogFragmentParam)getArguments().getSerializable(DialogFragmentBuilder.BUNDLE_DIALOG_FRAGMENT_PARAM);
    AlertDialog.Builder adb  = new AlertDialog.Builder(getActivity());

    if (param.iconResId != DialogFragmentParam.NONE_RESOURCE_ID) {
      adb.setIcon(param.iconResId);
    }

    // A resource id wins over the plain string; when neither is set the title is set to null.
    if (param.titleResId != DialogFragmentParam.NONE_RESOURCE_ID) {
      adb.setTitle(param.titleResId);
    } else {
      adb.setTitle(param.title);
    }

    if (param.messageResId != DialogFragmentParam.NONE_RESOURCE_ID) {
      adb.setMessage(param.messageResId);
    } else {
      adb.setMessage(param.message);
    }

    onSetView(adb);

    // One listener serves all three buttons; any other which value is ignored.
    DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
    	  switch (which) {
    	    case BUTTON_POSITIVE :
    	    	clickDialogFragment(BUTTON_POSITIVE);
    	      break;
    	    case BUTTON_NEGATIVE :
    	    	clickDialogFragment(BUTTON_NEGATIVE);
    	      break;
    	    case BUTTON_NEUTRAL :
    	    	clickDialogFragment(BUTTON_NEUTRAL);
    	      break;
    	  }    	  
      }
    };

    // Each button uses its resource id if set, else its text if non-empty, else it is left out;
    // e.g. positiveResId -1 and positive "OK" gives an OK button, while an empty string gives
    // none.
    if (param.positiveResId != DialogFragmentParam.NONE_RESOURCE_ID) {
      adb.setPositiveButton(param.positiveResId, clickListener);   
    } else if (TextUtils.isEmpty(param.positive) == false) {
      adb.setPositiveButton(param.positive, clickListener);
    }

    if (param.neutralResId != DialogFragmentParam.NONE_RESOURCE_ID) {
      adb.setNeutralButton(param.neutralResId, clickListener);   
    } else if (TextUtils.isEmpty(param.neutral) == false) {
      adb.setNeutralButton(param.neutral, clickListener);
    }

    if (param.negativeResId != DialogFragmentParam.NONE_RESOURCE_ID) {
      adb.setNegativeButton(param.negativeResId, clickListener);   
    } else if (TextUtils.isEmpty(param.negative) == false) {
      adb.setNegativeButton(param.negative, clickListener);
    }
    
    AlertDialog dialog = adb.create();
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
    	
		@Override
		public void onShow(DialogInterface dialog) {
			BaseDialogFragment.this.onShow(dialog);
		}
	});
    // Set on the fragment, which applies its own flag to the dialog once the dialog is created.
    setCancelable(param.cancelable);
    
    // Unlike cancelable, this flag is set directly on the dialog.
    dialog.setCanceledOnTouchOutside(param.canceledOnTouchOutside);

    // Logs a show event named after the concrete subclass each time a dialog is built here.
    GASender.trackEvent(getActivity(), "Dialog", "Show", getClass().getSimpleName(), null);

    return dialog;
  }

  protected void onSetView(AlertDialog.Builder builder) {    
  }

  /**
   * Returns true when the fragment was added, false when a dialog with this tag was already
   * showing.
   */
  public boolean show(BaseActivity activity) {
    FragmentManager fm = activity.getFragmentManager();
    show(fm, getDialogFragmentTag());
    return getShowsDialog();
  }
  
  @Override
  @Deprecated
  public void show(FragmentManager fm, String tag) {
    if (isShownDialogFragment(fm, tag) == true) {
      setShowsDialog(false);
    } else {
      setShowsDialog(true);
       // commitAllowingStateLoss lets the add run even after the activity saved its state, at the
       // cost that the add may not be restored.
       final FragmentTransaction ft = fm.beginTransaction();
       ft.add(this, tag);
       ft.commitAllowingStateLoss();
    }
  }
  
  @Override
  @Deprecated
  public int show(FragmentTransaction transaction, String tag) {
    return -1;
  }  
  
  @Override
  public void dismiss() {
    if (getFragmentManager() != null) {
      super.onDismiss(getDialog());
    }
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);

    List<DialogFragmentCallback> callbacks = getCallbackFragments();
    if (callbacks == null || callbacks.size() <= 0) {
      return;
    }
    for (DialogFragmentCallback c : callbacks) {
      c.onCancelDialogFragment(this, getTargetRequestCode());
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);

    List<DialogFragmentCallback> callbacks = getCallbackFragments();
    if (callbacks == null || callbacks.size() <= 0) {
      return;
    }
    for (DialogFragmentCallback c : callbacks) {
      c.onDismissDialogFragment(this, getTargetRequestCode());
    }
  }
  
  /**
   * Tag used by show(BaseActivity) both to detect a visible duplicate and to add the fragment.
   */
  public abstract String getDialogFragmentTag();

  /**
   * Called from the dialog's show listener set in onCreateDialog.
   */
  protected void onShow(DialogInterface dialog) {
    List<DialogFragmentCallback> callbacks = getCallbackFragments();
    if (callbacks == null || callbacks.size() <= 0) {
      return;
    }
    for (DialogFragmentCallback c : callbacks) {
      c.onShowDialogFragment(this, getTargetRequestCode());
    }
  }

  /**
   * Empty callbacks, so subclasses override only those they need.
   */
  @Override
  public void onShowDialogFragment(BaseDialogFragment dialog, int requestCode) {
  }
  
  @Override
  public void onCancelDialogFragment(BaseDialogFragment dialog, int requestCode) {
  }
  
  @Override
  public void onDismissDialogFragment(BaseDialogFragment dialog, int requestCode) {
  }  

  @Override
  public void onClickDialogFragment(BaseDialogFragment dialog, int requestCode, int which) {
  }    
  
  /**
   * True only for a non-null tag whose fragment has a dialog currently showing; a fragment under
   * the tag must be a DialogFragment, as the cast is unchecked.
   */
  public static boolean isShownDialogFragment(FragmentManager fm, String tag) {
	    boolean isShown = false;
	    
	    if (tag != null) {
   	      DialogFragment prev = (DialogFragment) fm.findFragmentByTag(tag);
	      if (prev != null && prev.getDialog() != null && prev.getDialog().isShowing() == true) {
	        isShown = true;
	      }
	    }
	    
	    return isShown;
  }
  
  /**
   * Does nothing for a null tag or when no fragment is found.
   */
  public static void removeDialogFragment(FragmentManager fm, String tag) {
    if (tag != null) {
      DialogFragment prev = (DialogFragment) fm.findFragmentByTag(tag);
      if (prev != null) {
        prev.dismiss();
      }
    }
 }  
  
 /**
  * The bound ensures the target can receive the callback methods.
  */
 public <T extends Fragment & DialogFragmentCallback> BaseDialogFragment setCallbackFragment(T callback, int requestCode) {
	 setTargetFragment(callback, requestCode);

	 return this;
 }
 
 /**
  * Keeps the current target, which may be null, and replaces only the request code.
  */
 public BaseDialogFragment setRequestCode(int requestCode) {
	 setTargetFragment(getTargetFragment(), requestCode);
	 
	 return this;
 }
 
 protected DialogFragmentCallback getCallbackFragment() {
 	Fragment target = getTargetFragment();

 	return target != null && target instanceof DialogFragmentCallback ? ((DialogFragmentCallback)target) : null;
 }
 
 /**
  * Returns null rather than an empty list when neither callback exists. The activity cast in
  * getBaseActivity is unchecked, so an attached activity must be a BaseActivity.
  */
 protected List<DialogFragmentCallback> getCallbackFragments() {
 	DialogFragmentCallback fragment = getCallbackFragment();
 	DialogFragmentCallback activity = getBaseActivity();
 	
 	List<DialogFragmentCallback> list = null;
 	
 	if (fragment != null || activity != null) {
 	  list = new ArrayList<DialogFragmentCallback>();
 	  if (fragment != null) {
 	    list.add(fragment);
 	  }
 	  if (activity != null) {
 	    list.add(activity);
 	  }
 	}
 	
 	return list;
 }
 
 /**
  * From the button listener, action is one of the BUTTON_ constants and is passed on as which.
  */
 protected void clickDialogFragment(int action) {
    List<DialogFragmentCallback> callbacks = getCallbackFragments();
    if (callbacks == null || callbacks.size() <= 0) {
      return;
    }
    for (DialogFragmentCallback c : callbacks) {
      c.onClickDialogFragment(this, getTargetRequestCode(), action);
    }
 }
}
