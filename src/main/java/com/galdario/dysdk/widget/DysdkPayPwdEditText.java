/*
 * Input for a six-digit payment password that paints six boxes with one dot per typed character on
 * top of the normal text drawing. onTextChanged keeps inputCount equal to the text length and
 * calls invalidate, and onDraw then redraws from that count. When the length reaches exactly six,
 * the listener set through setOnInputFinishListener receives the text and the field gives up
 * focus.
 */
package com.galdario.dysdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class DysdkPayPwdEditText extends EditText {
    public Paint dotPaint;
    public Paint borderPaint;
    public Paint backgroundPaint;
    public Rect rect;

    public int spacing = 5;
    public int inputCount;

    public int circleRadius = 5;

    public DysdkPayPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        dotPaint = new Paint();
        dotPaint.setColor(Color.BLACK);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.LTGRAY);
        borderPaint.setAntiAlias(true);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.WHITE);

        rect = new Rect();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The white background rectangle is drawn after the superclass has drawn, so it paints
        // over the EditText's own text and only the boxes and dots remain visible.
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int everyWidth;

        //绘制背景颜色
        canvas.drawRect(0, 0, width, height, backgroundPaint);
        // Five gaps sit between six boxes; for example, width 600 with spacing 5 gives (600 - 25)
        // / 6 = 95 after integer division, so the boxes start at x = 0, 100, ... 500 and the last
        // one ends at 595.
        everyWidth = (width - 5 * spacing) / 6;

        //绘制边框
        for (int i = 0; i < 6; i++) {
            int left = (spacing + everyWidth) * i;
            // Insets of 2 pixels at the top and bottom keep the stroked border inside the view's
            // height.
            rect.bottom = height - 2;
            rect.right = left + everyWidth;
            rect.top = 2;
            rect.left = left;
            canvas.drawRect(rect, borderPaint);
        }

        //绘制黑点
        for (int i = 0; i < inputCount; i++) {
            // Each dot is centred in its box; with everyWidth 95 and spacing 5 the centres fall at
            // x = 47, 147, 247 and so on.
            canvas.drawCircle(everyWidth / 2 + i * (spacing + everyWidth), height / 2, circleRadius, dotPaint);
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        inputCount = text.toString().length();
        invalidate();

        // The test is for exactly six, so text that jumps past six in one change, such as a
        // seven-character paste, never triggers the callback; focus is cleared only when a
        // listener is set.
        if (inputCount == 6) {
            if (inputFinishListener != null) {
                inputFinishListener.onFinish(text.toString());

                //清除焦点
                clearFocus();
            }
        }
    }

    public InputFinishListener inputFinishListener;

    public void setOnInputFinishListener(InputFinishListener inputFinishListener){
        this.inputFinishListener = inputFinishListener;
    }

    public interface InputFinishListener{
        void onFinish(String text);
    }
}
