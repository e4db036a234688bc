package com.meltavex.android.tv.model;

import com.meltavex.android.tv.ui.data.model.SongModel;

/**
 * The older helper/ and data/ copies use this name for the same song bean.
 */
public class Song extends SongModel {
}
