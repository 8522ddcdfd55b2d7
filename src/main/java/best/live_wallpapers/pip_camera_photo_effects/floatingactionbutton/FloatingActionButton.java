/*
 * An ImageButton whose background the constructor replaces with an oval ShapeDrawable filled with
 * the bbblue colour. Its size can then be set in code.
 */
package best.live_wallpapers.pip_camera_photo_effects.floatingactionbutton;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageButton;

import best.live_wallpapers.pip_camera_photo_effects.R;

/**
 * A round image button: its icon is drawn centred on a filled circle.
 */
public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // OvalShape fills the view's bounds, so the button is a true circle only when width equals
        // height, which setButtonSize gives.
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(context.getResources().getColor(R.color.bbblue));
        setBackground(circle);
    }

    /**
     * Sets the width and height of the button, in pixels.
     */
    public void setButtonSize(int size) {
        // The layout params come from the parent, so a button that has not yet been added to a
        // parent has none to change.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = size;
        params.height = size;
        setLayoutParams(params);
    }
}
