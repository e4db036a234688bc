/*
 * Declares an empty public class with no fields or methods.
 */
package com.meltavex.android.tv.ui.customwidget;

public class CustomWidget {
	
}
