// Stand-in for an ad network's banner: ad networks are not rebuilt here; this shows a solid box with the word "Ad".
package com.selvitia.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdStandInView extends TextView {
    public AdStandInView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(255, 200, 60));
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }
}
