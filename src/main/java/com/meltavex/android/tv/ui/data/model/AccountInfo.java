/*
 * Declares an empty public class with no fields, methods or explicit constructors.
 */
package com.meltavex.android.tv.ui.data.model;

public class AccountInfo {
}
