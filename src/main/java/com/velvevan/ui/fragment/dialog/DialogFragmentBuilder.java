/*
 * Collects dialog settings into one DialogFragmentParam through chained setters. create() then has
 * the subclass make the fragment and attaches the settings as its arguments, where
 * BaseDialogFragment.onCreateDialog reads them. Subclasses supply only createDialog to pick the
 * concrete dialog class.
 */
package com.velvevan.ui.fragment.dialog;

import android.os.Bundle;

public abstract class DialogFragmentBuilder {
  /**
   * Key shared with onCreateDialog for the serialized settings.
   */
  protected static String BUNDLE_DIALOG_FRAGMENT_PARAM = "BUNDLE_DIALOG_FRAGMENT_PARAM";  

  /**
   * Setters write into this one object; unset fields keep their DialogFragmentParam defaults.
   */
  protected final DialogFragmentParam param = new DialogFragmentParam();

  public DialogFragmentBuilder setIconResId(int iconResId) {
    this.param.iconResId = iconResId;
    return this;
  }

  /**
   * A title resource id set here takes precedence over setTitle in onCreateDialog.
   */
  public DialogFragmentBuilder setTitleResId(int titleResId) {
    this.param.titleResId = titleResId;
    return this;
  }

  public DialogFragmentBuilder setTitle(String title) {
    this.param.title = title;
    return this;
  }

  public DialogFragmentBuilder setMessageResId(int messageResId) {
    this.param.messageResId = messageResId;
    return this;
  }

  public DialogFragmentBuilder setMessage(String message) {
    this.param.message = message;
    return this;
  }

  /**
   * Same rule for every button: a resource id beats the text, and empty text leaves the button
   * out.
   */
  public DialogFragmentBuilder setPositiveResId(int positiveResId) {
    this.param.positiveResId = positiveResId;
    return this;
  }

  public DialogFragmentBuilder setPositive(String positive) {
    this.param.positive = positive;
    return this;
  }


  public DialogFragmentBuilder setNegativeResId(int negativeResId) {
    this.param.negativeResId = negativeResId;
    return this;
  }

  
  public DialogFragmentBuilder setNegative(String negative) {
    this.param.negative = negative;
    return this;
  }
  
  public DialogFragmentBuilder setNeutralResId(int neutralResId) {
      this.param.neutralResId = neutralResId;
      return this;
  }

  
  public DialogFragmentBuilder setNeutral(String neutral) {
      this.param.neutral = neutral;
      return this;
  }   
  
  public DialogFragmentBuilder setOutClicabke(String neutral) {
    this.param.neutral = neutral;
    return this;
}   
  
  public DialogFragmentBuilder setCancelable(boolean cancelable) {
	  this.param.cancelable = cancelable;
	  return this;
  }
  
  public DialogFragmentBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
	  this.param.canceledOnTouchOutside = canceledOnTouchOutside;
	  return this;
  }
  
  /**
   * Must return a new, unattached fragment, since create() sets its arguments next.
   */
  protected abstract BaseDialogFragment createDialog();
  
  public BaseDialogFragment create() {
    BaseDialogFragment dialog = createDialog();

    // The fragment starts cancelable; onCreateDialog sets it to param.cancelable.
    dialog.setCancelable(true);
    
    Bundle args = new Bundle();
    args.putSerializable(BUNDLE_DIALOG_FRAGMENT_PARAM, param);
    dialog.setArguments(args);

    return dialog;
  }
}
