/*
 * Walks a view tree depth first, detaching each background drawable from its view and emptying
 * each visited ViewGroup once its children are done. A NullPointerException during the walk
 * becomes an error restart through RestartHelper.
 */
package com.prirelin.chronomaps.map;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Clears background drawable callbacks and removes all child views of a view hierarchy.
 */

public final class ViewRecycler {

    public static void recycle(View view, Activity activity) {

        try {

            recycleChildren(view);
        }
        catch(NullPointerException e) {
            e.printStackTrace();

            RestartHelper.resetAndRestart("CMMEMORY\nNULL POINTER EXCEPTION OCCURRED WHILE ATTEMPTING TO RECYCLE MEMORY!", activity);
        }
    }

    private static void recycleChildren(View view) {

        if (view.getBackground() != null) {

            view.getBackground().setCallback(null);
        }

        // AdapterView is skipped because its removeAllViews throws UnsupportedOperationException,
        // so its children are not visited either.
        if (view instanceof ViewGroup && ! (view instanceof AdapterView)) {

            ViewGroup group = (ViewGroup)view;
            for (int i = 0; i < group.getChildCount(); i++) {

                recycleChildren(group.getChildAt(i));
            }
            // Children are removed only after the loop, so the indexes used by getChildAt stay
            // valid during recursion.
            group.removeAllViews();
        }
    }
}
