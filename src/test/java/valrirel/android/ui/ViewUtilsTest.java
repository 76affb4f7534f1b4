/*
 * Sets a button with id 17 inside a FrameLayout as an activity's content and exercises the
 * ViewUtils finders. Lookups work from an activity, a view or a dialog, and return the view cast
 * to the requested type or null. Binding finders route clicks to an EventCallback, which must see
 * the view's id as the source id and the click event type.
 */
package valrirel.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import valrirel.android.events.EventCallback;
import valrirel.android.events.EventSource;
import valrirel.android.events.EventType;
import valrirel.android.events.MultiEventHandler;
import valrirel.android.events.ViewEventSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewUtilsTest {

	/**
	 * One entry per event: the source id and the event type.
	 */
	private final List<Object[]> events = new ArrayList<Object[]>();
	private final EventCallback owner = new EventCallback() {
		@Override
		public Object onEvent(EventSource source, EventType type, Object... args) {
			events.add(new Object[] { source.id, type });
			return null;
		}
	};
	private Activity activity;
	private FrameLayout root;
	private Button button;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		root = new FrameLayout(activity);
		button = new Button(activity);
		button.setId(17);
		root.addView(button);
		activity.setContentView(root);
	}

	@Test
	public void boundClickReachesOnEventWithTheViewsId() {
		// Only the binding matters here; the returned view is ignored.
		ViewUtils.findClickableView(MultiEventHandler.withTag(owner), root, 17);
		button.performClick();
		assertEquals(1, events.size());
		assertEquals(17, events.get(0)[0]);
		assertSame(ViewEventSource.clickEvent, events.get(0)[1]);
	}

	@Test
	public void findersCastOrGiveNullAndBindEvenAWrongType() {
		Button found = ViewUtils.findViewAs(Button.class, activity, 17);
		assertSame(button, found);
		// Button extends TextView, so asking for TextView still returns it; FrameLayout does not
		// match, so the result is null.
		assertSame(button, ViewUtils.findViewAs(TextView.class, root, 17));
		assertNull(ViewUtils.findViewAs(FrameLayout.class, root, 17));
		assertNull(ViewUtils.findViewAs(Button.class, root, 99));
		// A missing id gives null from the binding finder too.
		assertNull(ViewUtils.findClickableView(MultiEventHandler.withTag(owner), activity, 99));

		// The cast fails and null comes back, yet the click binding has already been made, so the
		// later click still reaches onEvent.
		assertNull(ViewUtils.findBoundViewAs(FrameLayout.class, MultiEventHandler.withTag(owner), activity, 17));
		button.performClick();
		assertEquals(17, events.get(0)[0]);
	}

	@Test
	public void findsAndBindsInsideADialog() {
		Dialog dialog = new Dialog(activity);
		TextView text = new TextView(activity);
		text.setId(23);
		dialog.setContentView(text);
		// Dialog lookups search the dialog's own content view.
		assertSame(text, ViewUtils.findViewAs(TextView.class, dialog, 23));
		ViewUtils.findClickableView(MultiEventHandler.withTag(owner), dialog, 23).performClick();
		assertEquals(23, events.get(0)[0]);
	}
}
