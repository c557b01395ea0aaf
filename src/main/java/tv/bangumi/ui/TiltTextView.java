/*
 * Draws an ordinary text view rotated by a fixed angle about a pivot point, both chosen by the
 * constructor used.
 */
package tv.bangumi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 复写 textview，增加旋转文本的功能
 */

public class TiltTextView extends TextView{

    private float mRotateDegrees = -15.0f;
    private float x = 150f;
    private float y = 0f;
    
    /*默认构造*/
    public TiltTextView(Context context){
        super(context);   
        mRotateDegrees = -45.0f;
        x = 75f;
        y = 75f;
    }

    /*带角度。和X,Y的构造*/
    public TiltTextView(Context context, float aRotateDegrees,float px,float py) {
        super(context);
        mRotateDegrees = aRotateDegrees;
        x = px;
        y = py;
    }
    
    /*复写构造函数*/
    public TiltTextView(Context context, AttributeSet attrs) {
        // Keeps the field defaults, so views inflated from layout tilt by -15 degrees about (150,
        // 0).
        super(context, attrs);   
    }

    /*重绘View*/
    @Override
    protected void onDraw(Canvas canvas) {    
        // Rotating the canvas before the superclass draws turns all the text it draws; negative
        // degrees turn counterclockwise.
        canvas.rotate(mRotateDegrees, x, y);    
        super.onDraw(canvas); 
    }
}
