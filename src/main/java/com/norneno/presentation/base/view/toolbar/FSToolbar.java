package com.norneno.presentation.base.view.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The app's toolbar: a navigation icon, a title and icon actions. */
public class FSToolbar extends LinearLayout {
    private final FrameLayout navigationContainer;
    private final TextView titleView;
    private NavigationView navigationView;

    public FSToolbar(Context context) {
        this(context, null);
    }

    public FSToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        navigationContainer = new FrameLayout(context);
        titleView = new TextView(context);
        addView(navigationContainer);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(@StringRes int title) {
        titleView.setText(title);
    }

    @Nullable
    public NavigationView getNavigationView() {
        return navigationView;
    }

    public void setNavigationView(@Nullable NavigationView view) {
        navigationView = view;
        navigationContainer.removeAllViews();
        if (view != null) navigationContainer.addView(view);
    }

    public void setNavigationClickListener(Function0<Unit> listener) {
        navigationContainer.setOnClickListener(v -> listener.invoke());
    }

    public void addItem(ToolbarItem item) {
        ImageView view = new ImageView(getContext());
        addView(view);
        item.bindView(view);
    }

    public void addButton(ToolbarButton button) {
        addItem(button);
    }

    public void addMenuItem(ToolbarMenuItem item) {
        addItem(item);
    }

    public void setMenu(ToolbarMenu menu) {
        addItem(menu);
    }
}
