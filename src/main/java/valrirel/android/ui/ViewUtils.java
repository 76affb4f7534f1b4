package valrirel.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.TextView;

import valrirel.Copyright;
import valrirel.android.drawing.BorderDrawable;
import valrirel.android.events.EventDispatcher;
import valrirel.android.events.ViewEventSource;
import valrirel.convert.Convert;
import valrirel.convert.NullSafe;
import valrirel.nightsky.R;

/**
 * Members index:
 * <p>
 * <ul>
 * <li>{@link #bindClickableView(EventDispatcher, Activity, int) bindClickableView}(EventDispatcher, Activity, int)
 * <li>
 * <li>{@link #findBoundViewAs(Class, EventDispatcher, Activity, int) findBoundViewAs}(Class, EventDispatcher, Activity,
 * int)
 * <li>
 * <li>{@link #findBoundViewAs(Class, EventDispatcher, Dialog) findBoundViewAs}(Class, EventDispatcher, Dialog)
 * <li>
 * <li>{@link #findBoundViewAs(Class, EventDispatcher, Fragment, int) findBoundViewAs}(Class, EventDispatcher, Fragment,
 * int)
 * <li>
 * <li>{@link #findBoundViewAs(Class, EventDispatcher, View, int) findBoundViewAs}(Class, EventDispatcher, View, int)
 * <li>
 * <li>{@link #findClickableView(EventDispatcher, Activity, int) findClickableView}(EventDispatcher, Activity, int)
 * <li>
 * <li>{@link #findClickableView(EventDispatcher, Dialog, int) findClickableView}(EventDispatcher, Dialog, int)
 * <li>
 * <li>{@link #findClickableView(EventDispatcher, View, int) findClickableView}(EventDispatcher, View, int)
 * <li>
 * <li>{@link #findFirstVisibleChild(ViewGroup) findFirstVisibleChild}
 * <li>
 * <li>{@link #findViewAs(Class, Activity, int) findViewAs}(Class, Activity, int)
 * <li>
 * <li>{@link #findViewAs(Class, Dialog, int) findViewAs}(Class, Dialog, int)
 * <li>
 * <li>{@link #findViewAs(Class, View, int) findViewAs}(Class, View, int)
 * <li>
 * <li>{@link #findViewsById(Activity, int...) findViewsById}
 * <li>
 * <li>{@link #findViewsById(View, int...) findViewsById}
 * <li>
 * <li>{@link #getRelativeRect(ViewParent, View) getRelativeRect(ViewParent, View)}
 * <li>
 * <li>{@link #notifyAdapterLater(Activity, BaseAdapter) notifyAdapterLater}
 * <li>
 * <li>{@link #recycleTracker(VelocityTracker) recycleTracker}(VelocityTracker)
 * <li>
 * <li>{@link #requestLayoutLater(View) requestLayoutLater}
 * <li>
 * <li>{@link #scrollToLater(View, int, int) scrollToLater(View, int, int)}
 * <li>
 * <li>{@link #setEnabledOfAll(boolean, View...) setEnabledOfAll(boolean, View...)}
 * <li>
 * <li>{@link #setViewBackground(Resources, int, View) setViewBackground}
 * <li>
 * <li>{@link #setVisibilityOfAll(int, View...) setVisibilityOfAll}
 * </ul>
 */
@Copyright("Copyright (C) - Sample Studio 2012")
public final class ViewUtils {

	/**
	 * Attaches a click listener that reports id to handler. When the id is not found, nothing is
	 * bound and null is returned.
	 */
	private static View bindClickableView(EventDispatcher handler, Activity parent, int id) {
		View view = parent.findViewById(id);
		if (view != null)
			setClickAction(view, handler, id);
		return view;
	}

	private static View bindClickableView(EventDispatcher handler, Dialog dialog, int id) {
		View view = dialog.findViewById(id);
		if (view != null)
			setClickAction(view, handler, id);
		return view;
	}

	private static View bindClickableView(EventDispatcher handler, Fragment fragment, int id) {
		View view = fragment.getView().findViewById(id);
		if (view != null)
			setClickAction(view, handler, id);
		return view;
	}

	private static View bindClickableView(EventDispatcher handler, View parent, int id) {
		View view = parent.findViewById(id);
		if (view != null)
			setClickAction(view, handler, id);
		return view;
	}

	/**
	 * Convenecient method for
	 * 
	 * <pre>
	 * <code>if (dialog != null) dialog.dismiss();
	 * return null;</code>
	 * </pre>
	 * 
	 * @param dialog
	 *            The {@link Dialog} to dismiss.
	 * @return null
	 */
	private static Dialog dismissDialog(Dialog dialog) {
		if (dialog != null)
			dialog.dismiss();
		return null;
	}

	/**
	 * Adds the left and top of every View ancestor below parent, so the result is in parent's
	 * coordinates. A view at (5,5,15,15) inside a child at (20,30) gives (25,35,35,45). Scroll
	 * offsets are not subtracted. Returns null when parent is not an ancestor.
	 */
	public static Rect getRelativeRect(ViewParent parent, View view) {
		int left = view.getLeft();
		int top = view.getTop();
		int right = view.getRight();
		int bottom = view.getBottom();
		ViewParent intermediateParent = view.getParent();
		while (intermediateParent != parent) {
			if (intermediateParent == null) { // 'parent' is not an ancestor.
				return null;
			} else if (intermediateParent instanceof View) {
				View parentView = (View) intermediateParent;
				left += parentView.getLeft();
				top += parentView.getTop();
				right += parentView.getLeft();
				bottom += parentView.getTop();
			}
			intermediateParent = intermediateParent.getParent();
		}
		return new Rect(left, top, right, bottom);
	}

	/**
	 * Invokes {@link VelocityTracker#recycle() recycle()} on a non-null velocity tracker, and returns a null pointer. If
	 * an exception is thrown from {@code recycle()} it is ignored.
	 * 
	 * @param velocityTracker
	 *            The velocity tracker to recycle.
	 * @return null
	 */
	public static VelocityTracker recycleTracker(VelocityTracker velocityTracker) {
		if (velocityTracker != null) {
			try {
				velocityTracker.recycle();
			} catch (Throwable throwable) {
				// Ignore.
			}
		}
		return null;
	}

	/**
	 * Posting defers the update to the view's UI thread, so this may be called from other threads.
	 * A null view does nothing.
	 */
	private static TextView setTextAndColorLater(TextView textView, String text, int textColor) {
		if (textView != null)
			textView.post(new SetTextAndColorRunnable(textView, text, textColor));
		return textView;
	}

	private static TextView setTextLater(TextView textView, String text) {
		if (textView != null)
			textView.post(new SetTextRunnable(textView, text));
		return textView;
	}

	@SuppressWarnings("unused")
	private static Object castViewOrAncestor(Class to, View view) {
		try {
			return to.cast(view);
		} catch (Exception e) {
			ViewParent viewParent = view.getParent();
			while (viewParent != null) {
				try {
					return to.cast(viewParent);
				} catch (Exception e1) {
					viewParent = viewParent.getParent();
				}
			}
			return null;
		}
	}

	/**
	 * Cast failures and any other exception yield null.
	 */
	private static Object findFragmentAs(Class to, Activity activity, int id) {
		try {
			return to.cast(((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(id));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Same binding as bindClickableView. Returns null, unbound, when the id is missing.
	 */
	public static View findClickableView(EventDispatcher handler, Activity parent, int id) {
		View view = parent.findViewById(id);
		if (view != null)
			setClickAction(view, handler, id);
		return view;
	}

	public static View findClickableView(EventDispatcher handler, Dialog dialog, int id) {
		View view = dialog.findViewById(id);
		if (view != null)
			setClickAction(view, handler, id);
		return view;
	}

	private static View findClickableView(EventDispatcher handler, Fragment fragment, int id) {
		View view = fragment.getView().findViewById(id);
		if (view != null)
			setClickAction(view, handler, id);
		return view;
	}

	public static View findClickableView(EventDispatcher handler, View parent, int id) {
		View view = parent.findViewById(id);
		if (view != null)
			setClickAction(view, handler, id);
		return view;
	}

	/**
	 * First child of the android.R.id.content container. Null when that container is absent or
	 * empty. Any exception is ignored.
	 */
	private static View getContentView(Activity activity) {
		View view = null;
		try {
			view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		} catch (Exception e) {
			// Ignore.
		}
		return view;
	}

	/**
	 * Only GONE is skipped. An INVISIBLE child counts as visible here.
	 */
	private static View findFirstVisibleChild(ViewGroup viewParent) {
		for (int i = 0, childCount = viewParent.getChildCount(); i < childCount; i++) {
			View view = viewParent.getChildAt(i);
			if (null != view && view.getVisibility() != View.GONE)
				return view;
		}
		return null;
	}

	/**
	 * A missing view yields null from Class.cast. A view of another type throws, and that is
	 * caught to return null.
	 */
	public static <T> T findViewAs(Class<T> to, Activity activity, int id) {
		try {
			return to.cast(activity.findViewById(id));
		} catch (Exception e) {
			return null;
		}
	}

	public static <T> T findViewAs(Class<T> to, Dialog dialog, int id) {
		try {
			return to.cast(dialog.findViewById(id));
		} catch (Exception e) {
			return null;
		}
	}

	private static Object findViewAs(Class to, Fragment fragment, int id) {
		try {
			return to.cast(fragment.getView().findViewById(id));
		} catch (Exception e) {
			return null;
		}
	}

	public static <T> T findViewAs(Class<T> to, View view, int id) {
		try {
			return to.cast(view.findViewById(id));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * findViewWithTag matches the tag with equals.
	 */
	private static Object findViewByTagAs(Class to, View view, String tag) {
		try {
			return to.cast(view.findViewWithTag(tag));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The listener is attached before the cast, so a view of the wrong type is still bound.
	 */
	public static <T> T findBoundViewAs(Class<T> to, EventDispatcher handler, Activity parent, int id) {
		View view = parent.findViewById(id);
		setClickAction(view, handler, id);
		return Convert.cast(view, to);
	}

	public static <T> T findBoundViewAs(Class<T> to, EventDispatcher handler, Dialog dialog) {
		// Same as the id-taking overload, but with a fixed id.
		View view = dialog.findViewById(R.id.includeDeviceInfo);
		setClickAction(view, handler, R.id.includeDeviceInfo);
		return Convert.cast(view, to);
	}

	private static Object findBoundViewAs(Class to, EventDispatcher handler, Dialog dialog, int id) {
		View view = dialog.findViewById(id);
		setClickAction(view, handler, id);
		return Convert.cast(view, to);
	}

	private static Object findBoundViewAs(Class to, EventDispatcher handler, Fragment fragment, int id) {
		View view = fragment.getView().findViewById(id);
		setClickAction(view, handler, id);
		return Convert.cast(view, to);
	}

	public static <T> T findBoundViewAs(Class<T> to, EventDispatcher handler, View parent, int id) {
		View view = parent.findViewById(id);
		setClickAction(view, handler, id);
		return Convert.cast(view, to);
	}

	private static Object bindViewAs(Class to, EventDispatcher handler, Activity parent, int id) {
		View view = parent.findViewById(id);
		setClickAction(view, handler, id);
		return Convert.cast(view, to);
	}

	private static Object bindViewAs(Class to, EventDispatcher handler, Fragment fragment, int id) {
		View view = fragment.getView().findViewById(id);
		setClickAction(view, handler, id);
		return Convert.cast(view, to);
	}

	private static Object bindViewAs(Class to, EventDispatcher handler, View parent, int id) {
		View view = parent.findViewById(id);
		setClickAction(view, handler, id);
		return Convert.cast(view, to);
	}

	/**
	 * One entry per id, in order. Ids that are not found leave null entries, and no ids give an
	 * empty array.
	 */
	private static View[] findViewsById(Activity parent, int... ids) {
		View[] views = new View[ids.length];
		for (int i = 0; i < ids.length; i++)
			views[i] = parent.findViewById(ids[i]);
		return views;
	}

	private static View[] findViewsById(View parent, int... ids) {
		View[] views = new View[ids.length];
		for (int i = 0; i < ids.length; i++)
			views[i] = parent.findViewById(ids[i]);
		return views;
	}

	/**
	 * runOnUiThread runs the notification at once on the UI thread and posts it from any other
	 * thread.
	 */
	private static void notifyAdapterLater(Activity activity, BaseAdapter adapter) {
		activity.runOnUiThread(new NotifyDataSetChangedRunnable(adapter));
	}

	/**
	 * Runs after the work already queued on the view's thread. A null view is ignored.
	 */
	private static void requestLayoutLater(View view) {
		if (view != null)
			view.post(new RequestLayoutRunnable(view));
	}

	/**
	 * The view must not be null, because it is dereferenced without a check.
	 */
	private static void scrollToLater(View view, int x, int y) {
		view.post(new ScrollToRunnable(view, x, y));
	}

	/**
	 * Replaces any click listener already set. Returns null for a null view so callers can tell
	 * that nothing was bound.
	 */
	private static View setClickAction(View view, EventDispatcher handler, int id) {
		if (view == null)
			return null;
		view.setOnClickListener(ViewEventSource.of(handler, id));
		return view;
	}

	/**
	 * Null entries are skipped.
	 */
	private static void setEnabledOfAll(boolean enabled, View... inputViews) {
		for (int index = 0; index < NullSafe.lengthOf(inputViews); index++)
			if (inputViews[index] != null)
				inputViews[index].setEnabled(enabled);
	}

	/**
	 * Creates a new drawable on every call. A null view is ignored.
	 */
	private static View setViewBackground(Resources resources, int xmlResId, View view) {
		if (view != null)
			view.setBackgroundDrawable(BorderDrawable.createFromResource(resources, xmlResId));
		return view;
	}

	/**
	 * Null entries are skipped.
	 */
	public static void setVisibilityOfAll(int visibility, View... inputViews) {
		for (int i = 0; i < NullSafe.lengthOf(inputViews); i++)
			if (inputViews[i] != null)
				inputViews[i].setVisibility(visibility);
	}
}
