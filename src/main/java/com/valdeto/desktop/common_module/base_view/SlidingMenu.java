/*
 * Turns a horizontal scroll view into a drawer whose single LinearLayout child holds a menu and a
 * content panel. The first measure pass sizes both panels. Layout starts scrolled to menuWidth,
 * which is closed. Each scroll change maps the offset to the menu's slide, scale and fade and to
 * the content's scale. Releasing a drag snaps open or closed, and touching content while the menu
 * is open closes it. menuOpen is the state these paths share.
 */
package com.valdeto.desktop.common_module.base_view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.nineoldandroids.view.ViewHelper;

public class SlidingMenu extends HorizontalScrollView
{
    /**
     *  菜单打开时内容区域仍可见的宽度
     */
    public int menuMargin;
    
    /**
     * Setup runs only while this is true and clears it, so later measures never reset the panel
     * widths.
     */
    public boolean needsInit;
    
    public LinearLayout container;
    
    public ViewGroup menu;
    public ViewGroup content;
    public int menuWidth;
    public int contentWidth;
    
    public float minContentScale;
    public float menuAlphaFactor;
    public float menuScaleFactor;
    
    /**
     * True at scroll 0; only closeMenu and the release branch of onTouchEvent change it.
     */
    public boolean menuOpen;
    
    
    public static boolean isMenuOpen(SlidingMenu sm)
    {
	return sm.menuOpen;
    }
    
    
   public void closeMenu()
    {
	if (menuOpen)
	{
	    
	    smoothScrollTo(menuWidth, 0);
	    
	    menuOpen = false;
	}
	
    }
    
    
    
    
    
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b)
    {
	super.onLayout(changed, l, t, r, b);
	
	// Re-hides the menu on every layout except an unchanged layout while it is open.
	if (changed || !menuOpen)
	{
	    scrollTo(menuWidth, 0);
	}
	
    }
    
    
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
	
	if (needsInit)
	{
	    // The casts need child 0 to be a LinearLayout with ViewGroups at index 0 (menu) and 1
	    // (content).
	    container = (LinearLayout) getChildAt(0);
	    menu = (ViewGroup) container.getChildAt(0);
	    content = (ViewGroup) container.getChildAt(1);
	    
	    content.setClickable(true);
	    content.setOnTouchListener(new View.OnTouchListener()
	    {
		
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
		    // Consuming the touch closes the menu instead of passing the tap to the content.
		    if (isMenuOpen(SlidingMenu.this))
		    {
			closeMenu();
			
			return true;
		    }
		    else
		    {
			return false;
		    }
		}
	    });
	    
	    
	    
	    ViewGroup.LayoutParams menuParams = menu.getLayoutParams();
	    // Example: contentWidth 1080 and menuMargin 200 give menuWidth 880, leaving 200 px of
	    // content visible when open.
	    menuParams.width = menuWidth = this.contentWidth - menuMargin;
	    ViewGroup.LayoutParams contentParam = content.getLayoutParams();
	    contentParam.width = this.contentWidth;
	    
	    needsInit = false;
	}
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt)
    {
	super.onScrollChanged(l, t, oldl, oldt);
	// 0 when the menu is fully open, 1 when it is closed
	final float scrollRatio = l * 1.0f / menuWidth;
	
	// Example: minContentScale 0.8 and a half-open ratio of 0.5 give 0.9; content runs from 0.8
	// when open to 1 when closed.
	final float rightScale = minContentScale + (1 - minContentScale) * scrollRatio;
	final float leftScale = 1 - menuScaleFactor * scrollRatio;//菜单的缩放率
	
	final float leftAlpha = 1 - menuAlphaFactor * scrollRatio;
	// Translate, scale and fade menu
	ViewHelper.setTranslationX(menu, menuWidth * scrollRatio * 0.8f);
	ViewHelper.setScaleX(menu, leftScale);
	ViewHelper.setScaleY(menu, leftScale);
	// Example: menuAlphaFactor 0.6 gives alpha 1 when open and 0.4 when closed.
	ViewHelper.setAlpha(menu, leftAlpha);
	
	// Pivot content at its left edge, vertically centered
	ViewHelper.setPivotX(content, 0);
	ViewHelper.setPivotY(content, this.content.getHeight() / 2);
	
	// Scale content
	ViewHelper.setScaleX(content, rightScale);
	ViewHelper.setScaleY(content, rightScale);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
	return super.onInterceptTouchEvent(ev);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
	switch (ev.getAction())
	{
	    // Down and move fall through to the superclass, which drags the scroll.
	    case MotionEvent.ACTION_DOWN:
	    
	    case MotionEvent.ACTION_MOVE:
	    
	    break;
	    case MotionEvent.ACTION_UP:
	    // Example: with menuWidth 880, a release at scrollX 500 (at least 440) closes the menu.
	    // Returning true skips the superclass, so no fling follows the snap.
	    if (this.getScrollX() >= menuWidth / 2)
	    {
		smoothScrollTo(menuWidth, 0);
		menuOpen = false;
	    }
	    else
	    {
		smoothScrollTo(0, 0);
		menuOpen = true;
	    }
	    return true;
	    
	    default:
	    
	    break;
	}
	return super.onTouchEvent(ev);
    }

    protected SlidingMenu()
    {
	super(null);
    }
}
