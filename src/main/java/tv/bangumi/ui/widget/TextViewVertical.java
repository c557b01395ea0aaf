/*
 * Lays the text out in vertical columns, filled top to bottom and then right to left. onMeasure
 * and onDraw both get the rows per column from charsPerColumn, which divides the inner height by
 * the font's ascent-to-descent height, so the measured size and the drawn layout agree. Every
 * column is as wide as the advance of one full-width character.
 */
package tv.bangumi.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that writes its text top to bottom, one character under the other, starting a new
 * column to the left when the height runs out.
 */
public class TextViewVertical extends TextView {

	public TextViewVertical(Context context) {
		super(context);
	}

	public TextViewVertical(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private float charHeight() {
		Paint.FontMetrics fm = getPaint().getFontMetrics();
		return fm.descent - fm.ascent;
	}

	private int charsPerColumn(int height) {
		// At least one row is kept, so a view shorter than one character still gives a usable
		// divisor; an inner height of 100 px with a 24 px character gives 4 rows.
		return Math.max(1, (int) ((height - getPaddingTop() - getPaddingBottom()) / charHeight()));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int length = getText().length();
		// With no height limit the view is tall enough to hold every character in a single column.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
				? (int) Math.ceil(length * charHeight()) + getPaddingTop() + getPaddingBottom()
				: MeasureSpec.getSize(heightMeasureSpec);
		// This is a ceiling division: 10 characters at 4 per column need 3 columns.
		int columns = (length + charsPerColumn(height) - 1) / charsPerColumn(height);
		int width = (int) Math.ceil(columns * getPaint().measureText("中"))
				+ getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		CharSequence text = getText();
		int perColumn = charsPerColumn(getHeight());
		float columnWidth = paint.measureText("中");
		float ascent = paint.getFontMetrics().ascent;
		for (int i = 0; i < text.length(); i++) {
			// i / perColumn picks the column, counted leftward from the right padding; with 4 per
			// column, character 5 sits in the second column from the right.
			float x = getWidth() - getPaddingRight() - (i / perColumn + 1) * columnWidth;
			// Ascent is negative, so subtracting it moves the baseline down until the top of the
			// glyph meets the top of its row.
			float y = getPaddingTop() + (i % perColumn) * charHeight() - ascent;
			canvas.drawText(text, i, i + 1, x, y, paint);
		}
	}
}
