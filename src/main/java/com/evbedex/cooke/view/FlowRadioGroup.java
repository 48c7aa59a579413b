/*
 * Lays out the radio buttons left to right in fixed 90 by 32 dp slots, wrapping to a new row when
 * the next slot would pass the group's width. onMeasure and onLayout repeat the same row
 * arithmetic, so the measured height matches where children are placed, and a change to a size or
 * gap must be made in both. Children marked GONE take no slot.
 */
package com.evbedex.cooke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.evbedex.cooke.utils.Utils;

public class FlowRadioGroup extends RadioGroup{
	private Context context;

	public FlowRadioGroup(Context context) {
		super(context);
		this.context=context;
	}

	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the size part of the spec is used, so the group always reports this width whatever
		// the mode.
		int width = View.MeasureSpec.getSize(widthMeasureSpec);

		int count = getChildCount();
		int row = 0;
		int xpos = 0;
		// Height reported when no child is visible; otherwise it is overwritten by the bottom of
		// the last row.
		int ypos = (int) Utils.dp2px(context.getResources(), 15);
		for (int i = 0; i < count; i++) {
			View child = this.getChildAt(i);
			if (child.getVisibility() != GONE) {
				// The child's own measured size is not used below; the slot size is fixed.
				child.measure(0, 0);
				int childw = (int) Utils.dp2px(context.getResources(), 90);
				int childh =(int)Utils.dp2px(context.getResources(), 32);
				int hGap=(int) Utils.dp2px(context.getResources(), 9);//设置每个控件间的间距
			
				xpos += hGap+childw;
				int vGap = (int) Utils.dp2px(context.getResources(), 5);//设置竖直方向的间距
				// At 1 px per dp in a 300 px group, three children end at x 99, 198 and 297. The
				// fourth pushes xpos to 396, so row becomes 1 and its bottom is 5+32+37 = 74.
				ypos = vGap + childh+(vGap+childh)*row ;
				if (xpos > width) {
					// A first child that does not fit stays on row 0 rather than leaving an empty
					// row above it.
					if (i != 0) {
							row++;
					}
					// A slot wider than the group is narrowed to the group's width less 15 dp.
					if(childw>=width){
						childw=width-(int) Utils.dp2px(context.getResources(), 15);
					}
					// Restarts the row with this child occupying it, after the same 9 dp gap as
					// the first row.
					xpos = childw + hGap;//第一个元素的宽度
					ypos = vGap + childh+(vGap+childh)*row ;
				}
			}
		}
		
		setMeasuredDimension(width, ypos );
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = this.getChildCount();

		int xpos = 0;
		int ypos = 0;
		int width = r - l;
		int row = 0;
		for (int i = 0; i < count; i++) {
			View child = this.getChildAt(i);
			if (child.getVisibility() != GONE) {
				
				int childw = (int) Utils.dp2px(context.getResources(), 90);
				int childh =(int)Utils.dp2px(context.getResources(), 32);
				int hGap=(int) Utils.dp2px(context.getResources(), 9);
				xpos += hGap+childw;
				int vGap = (int) Utils.dp2px(context.getResources(), 5);
				ypos = vGap + childh+(vGap+childh)*row ;
				if (xpos > width) {
					if (i != 0) {
						row++;
					}
					if(childw>=width){
						childw=width-(int) Utils.dp2px(context.getResources(), 15);
					}
					xpos = childw + hGap;
					ypos = vGap + childh+(vGap+childh)*row ;
				}
				// xpos is the slot's right edge and ypos its bottom, so the 9 dp gap sits to the
				// left of each child.
				child.layout(xpos-childw, ypos-childh, xpos, ypos);
			}
		}
	}

}
