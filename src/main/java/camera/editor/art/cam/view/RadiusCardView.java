/*
 * A CardView whose four corners each have their own radius, read from the rcv_ layout attributes.
 * Instead of using the card's single corner radius, which the constructor sets to 0, it clips its
 * drawing to a rounded rectangle. The radii are read once at construction, and onDraw rebuilds the
 * clip path from them on every draw.
 */
package camera.editor.art.cam.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import art.photo.editor.art.cam.R;


public class RadiusCardView extends CardView {
    public float topLeftRadius;
    public float topRightRadius;
    public float bottomRightRadius;
    public float bottomLeftRadius;

    public RadiusCardView(Context context) {
        this(context, null);
    }

    private RectF getRectF() {
        // The view's drawing rectangle, which includes scroll offsets, converted to float bounds
        // for the path.
        Rect rect = new Rect();
        getDrawingRect(rect);
        return new RectF(rect);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Path path = new Path();
        RectF rectF = getRectF();
        // addRoundRect takes an x and a y radius per corner, clockwise from top-left, so each
        // value is repeated to make circular corners.
        float[] radii = {topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
        path.addRoundRect(rectF, radii, Path.Direction.CW);
        // Clipping before super.onDraw keeps the card's own drawing inside the rounded outline.
        canvas.clipPath(path, Region.Op.INTERSECT);
        super.onDraw(canvas);
    }

    public RadiusCardView(Context context, AttributeSet attributeSet) {
        // Uses the theme's materialCardViewStyle as the default style attribute.
        this(context, attributeSet, R.attr.materialCardViewStyle);
    }

    public RadiusCardView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Zero card radius, so only the clip path shapes the corners.
        setRadius(0.0f);
        TypedArray typedArrayObtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.RadiusCardView);
        // An unset corner defaults to 0, a square corner.
        this.topLeftRadius = typedArrayObtainStyledAttributes.getDimension(R.styleable.RadiusCardView_rcv_topLeftRadius, 0.0f);
        this.topRightRadius = typedArrayObtainStyledAttributes.getDimension(R.styleable.RadiusCardView_rcv_topRightRadius, 0.0f);
        this.bottomRightRadius = typedArrayObtainStyledAttributes.getDimension(R.styleable.RadiusCardView_rcv_bottomRightRadius, 0.0f);
        this.bottomLeftRadius = typedArrayObtainStyledAttributes.getDimension(R.styleable.RadiusCardView_rcv_bottomLeftRadius, 0.0f);
        // A ColorDrawable with no color set replaces the card's background.
        setBackground(new ColorDrawable());
    }
}
