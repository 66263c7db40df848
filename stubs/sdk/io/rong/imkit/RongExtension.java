// Stand-in for the RongCloud IM kit's RongExtension (the SDK is not served): the input bar of a
// conversation, a vertical LinearLayout (the stand-in ConversationFragment puts an EditText in it).
package io.rong.imkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RongExtension extends LinearLayout {
    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Adds no children of its own, whereas the kit's RongExtension inflates its input panel.
        setOrientation(VERTICAL);
    }
}
