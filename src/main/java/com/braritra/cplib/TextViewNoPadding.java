package com.braritra.cplib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewNoPadding extends TextView
{
	public TextViewNoPadding(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Font padding is off so the text starts at the ascent, with no spare space above.
		setIncludeFontPadding(false);
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Unless the height is fixed, cut the view off at the text baseline
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY)
		{
			// A first pass builds the text layout: before it getBaseline is -1. The baseline
			// already counts the top padding.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int height = getBaseline() + getPaddingBottom();
			// EXACTLY makes super use this height, so descenders below the baseline are cut off.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
