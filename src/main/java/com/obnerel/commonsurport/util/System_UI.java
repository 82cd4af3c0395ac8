/*
 * Closes the soft keyboard for the window that the given view is attached to, using that view's
 * window token.
 */
package com.obnerel.commonsurport.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class System_UI {
    public static void hideInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
