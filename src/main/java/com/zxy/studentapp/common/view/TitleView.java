/*
 * Builds a three-part title row in code: a back icon, a title that takes all spare width, and a
 * text button on the right. Colours are read from GlobalConstants once, in the constructor, so a
 * later colour change affects only title bars built afterwards. Callers attach their own click
 * handlers through getBackView and getMoreView.
 */
package com.zxy.studentapp.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zxy.studentapp.R;
import com.zxy.studentapp.common.constants.GlobalConstants;

/**
 * 标题栏：返回、标题、更多，颜色取自 GlobalConstants
 */
public class TitleView extends LinearLayout {
    private final ImageView backView;
    private final TextView titleView;
    private final TextView moreView;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(GlobalConstants.DEFAULT_BG_COLOR);
        backView = new ImageView(context);
        backView.setImageResource(R.drawable.icon_back);
        backView.setColorFilter(GlobalConstants.DEFAULT_IMG_COLOR);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(GlobalConstants.DEFAULT_TEXT_COLOR);
        moreView = new TextView(context);
        moreView.setText("···");
        moreView.setTextColor(GlobalConstants.DEFAULT_TEXT_COLOR);
        addView(backView);
        // Width 0 with weight 1 lets the title fill the space between the two side views and stay
        // centred in it.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(moreView);
    }

    public ImageView getBackView() {
        return backView;
    }

    public TextView getMoreView() {
        return moreView;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
