package com.velvonex.ui.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A side menu over an activity's content. attachToActivity moves the content into this view; the
 * menu lies on its side at the behind width and shows over the content while it is open.
 */
public class SlidingMenu extends FrameLayout {

	/** The menu lies on the left. */
	public static final int LEFT = 0;
	/** attachToActivity takes in the activity's content view (below the action bar). */
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout content;
	private final FrameLayout behind;
	private View menuView;
	private int mode = LEFT;
	private int touchModeAbove;
	private float downX;

	public SlidingMenu(Context context) {
		super(context);
		content = new FrameLayout(context);
		behind = new FrameLayout(context);
		behind.setVisibility(View.GONE);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
	}

	/** Which side the menu lies on; LEFT. */
	public void setMode(int mode) {
		this.mode = mode;
		((LayoutParams) behind.getLayoutParams()).gravity = mode == LEFT ? Gravity.LEFT : Gravity.RIGHT;
		behind.requestLayout();
	}

	/** 0: a drag that starts at the menu's edge of the content opens the menu; other values: no drag. */
	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	/** Width of the open menu in pixels. */
	public void setBehindWidth(int width) {
		behind.getLayoutParams().width = width;
		behind.requestLayout();
	}

	/** Moves the activity's content into this view and puts this view in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		if (slideStyle != SLIDING_CONTENT) {
			throw new IllegalArgumentException("slideStyle must be SLIDING_CONTENT");
		}
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		while (parent.getChildCount() > 0) {
			View child = parent.getChildAt(0);
			parent.removeViewAt(0);
			content.addView(child);
		}
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Inflates the menu layout into the menu side and returns its view. */
	public View setMenu(int layoutId) {
		behind.removeAllViews();
		menuView = LayoutInflater.from(getContext()).inflate(layoutId, behind, false);
		behind.addView(menuView);
		return menuView;
	}

	public View getMenu() {
		return menuView;
	}

	public boolean isMenuShowing() {
		return behind.getVisibility() == View.VISIBLE;
	}

	public void showMenu() {
		behind.setVisibility(View.VISIBLE);
	}

	/** Opens a closed menu and closes an open one. */
	public void toggle() {
		behind.setVisibility(isMenuShowing() ? View.GONE : View.VISIBLE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return slide(ev);
	}

	/** Opens or closes the menu for a touch; true when the touch did so. */
	private boolean slide(MotionEvent ev) {
		int edge = getWidth() - behind.getLayoutParams().width;
		boolean onMenuSide = mode == LEFT ? ev.getX() < behind.getLayoutParams().width : ev.getX() > edge;
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			// A touch on the content beside the open menu closes it.
			if (isMenuShowing() && !onMenuSide) {
				toggle();
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float drag = mode == LEFT ? ev.getX() - downX : downX - ev.getX();
			boolean fromEdge = mode == LEFT ? downX < slop * 4 : downX > getWidth() - slop * 4;
			if (touchModeAbove == 0 && !isMenuShowing() && fromEdge && drag > slop) {
				showMenu();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Takes the rest of a gesture that opened or closed the menu, or one that no child took;
		// onInterceptTouchEvent has already seen its down.
		if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
			slide(ev);
		}
		return true;
	}
}
