/*
 * Stand-in for the QuadFlask colour picker (see ColorPickerView): the positive button's listener.
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
