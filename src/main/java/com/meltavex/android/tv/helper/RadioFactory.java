/*
 * Maps one radio JSON object to a Radio, taking its name, its background image URL from bg, and
 * its numeric id.
 */
package com.meltavex.android.tv.helper;

import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.model.Radio;

public class RadioFactory {
	public static Radio parseRadio(JsonObject obj) {
		Radio radio = new Radio();

		radio.setName(obj.getString("name"));
		radio.setImgBgUrl(obj.getString("bg"));
		radio.setRadioID(obj.getNum("id"));

		return radio;
	}
}
