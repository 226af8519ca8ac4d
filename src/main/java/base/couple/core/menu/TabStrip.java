/*
 * Stacks the menu container and the content container, with the menu four fifths of the screen
 * wide. Opening or closing the menu translates the content container along x. moveTo and closeMenu
 * set currentPosition and toggle the menu's visibility, so the menu shows only while open or
 * sliding. dispatchDraw then paints a white marker for the active row.
 */
package base.couple.core.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.selvoza.couple.R;

/**
 * The side menu: the menu container lies under the content container, which slides right by the
 * menu's width to open it. currentPosition is that offset (0 when closed).
 */
public class TabStrip extends FrameLayout {
	public FrameLayout menuContainer;
	public FrameLayout contentContainer;
	public View activeView;
	public int activePosition;
	public int currentPosition;
	public Paint markerPaint = new Paint();
	public Rect markerRect = new Rect();

	public TabStrip(Context context) {
		super(context);
		menuContainer = new FrameLayout(context);
		menuContainer.setVisibility(View.INVISIBLE);
		contentContainer = new FrameLayout(context);
		// For example, a screen 1080 px wide gives an 864 px menu; moveTo uses this width as the
		// open offset.
		addView(menuContainer, new LayoutParams(context.getResources().getDisplayMetrics().widthPixels * 4 / 5, LayoutParams.MATCH_PARENT));
		addView(contentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		markerPaint.setColor(0xffffffff);
		setWillNotDraw(false);
	}

	/**
	 * Slides away from the given offset: from the closed offset 0 the menu opens, from any other
	 * the menu closes.
	 */
	public void moveTo(int position, int velocity, boolean animate) {
		// On that screen, moveTo(0, ...) sets 864 and opens the menu, while moveTo(864, ...) sets
		// 0 and closes it.
		currentPosition = position == 0 ? menuContainer.getLayoutParams().width : 0;
		if (currentPosition != 0) {
			// The menu is made visible before sliding starts, so it shows beneath the content
			// while the menu opens.
			menuContainer.setVisibility(View.VISIBLE);
		}
		if (animate) {
			contentContainer.animate().translationX(currentPosition).withEndAction(new Runnable() {
				@Override
				public void run() {
					// Hiding waits for the animation to end, so the menu stays visible while the
					// content slides back.
					if (currentPosition == 0) {
						menuContainer.setVisibility(View.INVISIBLE);
					}
				}
			});
		} else {
			contentContainer.setTranslationX(currentPosition);
			if (currentPosition == 0) {
				menuContainer.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void closeMenu() {
		if (currentPosition != 0) {
			// Passing the current non-zero offset makes moveTo close the menu.
			moveTo(currentPosition, 0, true);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The marker sits at the menu's right edge beside the active row, while that row is still
		// bound to the active position.
		if (currentPosition != 0 && activeView != null && activeView.getParent() != null
				&& Integer.valueOf(activePosition).equals(activeView.getTag(R.id.mdActiveViewPosition))) {
			activeView.getDrawingRect(markerRect);
			offsetDescendantRectToMyCoords(activeView, markerRect);
			int right = (int) contentContainer.getTranslationX();
			// The marker is one sixth of the row height wide and ends at the content's left edge;
			// a 120 px row, for example, gives a 20 px marker.
			canvas.drawRect(right - markerRect.height() / 6, markerRect.top, right, markerRect.bottom, markerPaint);
		}
	}
}
