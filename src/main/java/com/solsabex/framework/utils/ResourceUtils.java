/*
 * Looks up resource ids by name at runtime through getIdentifier; getIdentifier yields 0 when a
 * name is not found.
 */
package com.solsabex.framework.utils;

import android.content.Context;

public class ResourceUtils {

	/**
	 * @param context
	 * @return
	 */
	public static int getLayoutId(Context context, String layoutName){
		// Searches the app's own package; an unknown name returns 0, not an exception.
		return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
	}

	/**
	 * @param context
	 * @param idName
	 * @return
	 */
	public static int getViewId(Context context, String idName){
		return context.getResources().getIdentifier(idName, "id", context.getPackageName());
	}

	public static int getArrayId(Context context,String id) {
	    return context.getResources().getIdentifier(id, "array", context.getPackageName());
	}
	
	public static int getDimenPixelSize(Context context, String id) {
		// Searches the platform's "android" package, not the app's, so only framework dimensions
		// are found.
		int dimenId =  context.getResources().getIdentifier(id, "dimen", "android");
		// Ids are positive when found, so an unknown name gives 0 pixels instead of a lookup
		// exception.
		return dimenId > 0  ? context.getResources().getDimensionPixelSize(dimenId): 0;
	}
}
