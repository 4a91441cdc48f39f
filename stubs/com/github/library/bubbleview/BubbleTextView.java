// Replacement for BubbleTextView (lguipeng's BubbleView library, not served): the editor only uses
// it as a TextView for its hint bubble, so it is a plain TextView here.
package com.github.library.bubbleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class BubbleTextView extends TextView {

    public BubbleTextView(Context context) {
        super(context);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
