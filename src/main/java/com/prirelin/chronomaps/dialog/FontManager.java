/*
 * Loads typefaces from the app's asset fonts folder and pushes a typeface or text size down a
 * whole view tree. The two recursive methods walk the tree depth-first: each TextView they reach
 * is changed, and each ViewGroup has its children visited in index order. All the real work is in
 * static methods, so the lazily created singleton holds no state.
 */
package com.prirelin.chronomaps.dialog;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontManager {
	/**
	 * Created on the first getInstance call, under the class lock so that concurrent first calls
	 * still share one instance.
	 */
	private static FontManager instance = null;
	
	public static FontManager getInstance(){
		synchronized(FontManager.class){
			if(instance == null){
				instance = new FontManager();
			}
			return instance;
		}
	}

	/**
	 * Each call builds a new Typeface from the asset file, and nothing is cached between calls.
	 */
	public static Typeface getChronoTriggerTypeface(Context context){
		AssetManager assets = context.getResources().getAssets();
		return Typeface.createFromAsset(assets, "fonts/ChronoTrigger.ttf");
	}
	
	public static Typeface getChronoCrossTypeface(Context context){
		AssetManager assets = context.getResources().getAssets();
		return Typeface.createFromAsset(assets, "fonts/ChronoCross.ttf");
	}
	
	public static Typeface getTriggerTypeface(Context context){
		AssetManager assets = context.getResources().getAssets();
		return Typeface.createFromAsset(assets, "fonts/Trigger.ttf");
	}

	/**
	 * Views that are neither a TextView nor a ViewGroup are skipped. The size goes through
	 * TextView.setTextSize(float), which reads it in scaled pixels.
	 */
	public static void setTextSizeRecursive(float textSize, View view) {
		if(view == null){
			return;
		}
		
    	if(view instanceof TextView){
    		TextView textView = (TextView)view;
    		textView.setTextSize(textSize);
    	}
    	else if(view instanceof ViewGroup){
    		ViewGroup viewGroup = (ViewGroup)view;
    		 // The child count is read once, before the loop starts.
    		 for (int i = 0, j = viewGroup.getChildCount(); i < j; i++) {
    		        View innerView = viewGroup.getChildAt(i);
    		        setTextSizeRecursive(textSize, innerView);
    		    }
    	}
	}
	
	public static void setTypefaceRecursive(Typeface typeface, View view){
		// A null typeface returns at once and leaves every view unchanged.
		if(typeface == null){
			return;
		}
		
		if(view == null){
			return;
		}
		
    	if(view instanceof TextView){
    		TextView textView = (TextView)view;
    		textView.setTypeface(typeface);
    	}
    	else if(view instanceof ViewGroup){
    		ViewGroup viewGroup = (ViewGroup)view;
    		 for (int i = 0, j = viewGroup.getChildCount(); i < j; i++) {
    		        View innerView = viewGroup.getChildAt(i);
    		        setTypefaceRecursive(typeface, innerView);
    		    }
    	}
	}
}
