/*
 * Builds a RadioModel from one station JSON object, using its name, "bg" as the background image
 * URL and "id" as the station id, which getHome compares with "currentRadio".
 */
package com.meltavex.android.tv.ui.data.methods;

import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.ui.data.model.RadioModel;

public class RadioFactory {
    public static RadioModel parseRadio(JsonObject obj) {
        RadioModel radio = new RadioModel();
        radio.setName(obj.getString("name"));

        radio.setImgBgUrl(obj.getString("bg"));
        radio.setRadioID(obj.getNum("id"));
        return radio;
    }
}
