package com.meltavex.android.tv.model;

import com.meltavex.android.tv.ui.data.model.NewsfeedModel;

/**
 * The older helper/ and data/ copies use this name for the same feed bean.
 */
public class NewsfeedItem extends NewsfeedModel {
}
