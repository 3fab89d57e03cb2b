package ui.extendable;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Declares only the constructors that a view needs; all behaviour comes from its superclass.
 */
public class ExtendableComponent extends com.google.android.material.circularreveal.cardview.CircularRevealCardView {

    public ExtendableComponent(Context context) {
        super(context);
    }

    public ExtendableComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
