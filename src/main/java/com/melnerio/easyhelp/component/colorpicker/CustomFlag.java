package com.melnerio.easyhelp.component.colorpicker;

import android.content.Context;
import android.widget.TextView;

import com.melnerio.easyhelp.R;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.flag.FlagView;

/**
 * Flag shown over the light colour picker: a swatch and the hex code of the picked colour.
 */
public class CustomFlag extends FlagView {
    private final TextView textView;

    public CustomFlag(Context context, int layout) {
        super(context, layout);
        textView = findViewById(R.id.flag_color_code);
    }

    @Override
    public void onRefresh(ColorEnvelope colorEnvelope) {
        textView.setText("#" + colorEnvelope.getHexCode());
        findViewById(R.id.flag_color_layout).setBackgroundColor(colorEnvelope.getColor());
    }
}
