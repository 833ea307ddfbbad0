/*
 * Serializable settings passed in the dialog's arguments Bundle; NONE_RESOURCE_ID marks a resource
 * field as unset so the matching string is used instead. Defaults leave the dialog cancelable but
 * not closed by outside touches.
 */
package com.velvevan.ui.fragment.dialog;

import java.io.Serializable;

/* package */ class DialogFragmentParam implements Serializable {
  private static final long serialVersionUID = 4317757744396345179L;
  final static int NONE_RESOURCE_ID = -1;
  
  int iconResId = NONE_RESOURCE_ID;
  
  int titleResId = NONE_RESOURCE_ID;
  String title;
  
  int messageResId = NONE_RESOURCE_ID;
  String message;
  
  int negativeResId = NONE_RESOURCE_ID;
  String negative;

  int neutralResId = NONE_RESOURCE_ID;
  String neutral;   
  
  int positiveResId = NONE_RESOURCE_ID; 
  String positive;  
  
  boolean cancelable = true;
  boolean canceledOnTouchOutside = false;
}
