/*
 * Drives MultiEventHandler through a ViewEventSource, a MessageDispatchHandler and a
 * GestureEventSource into one EventCallback. The result field decides what that callback replies
 * or throws. The callback records the source and arguments it receives, so each test can check
 * what was dispatched and what came back.
 */
package valrirel.android.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MultiEventHandlerTest {

	/**
	 * Next reply of the callback; a RuntimeException stored here is thrown instead of returned.
	 */
	private Object result;
	private EventSource lastSource;
	private Object[] lastArgs;
	private Object reported;

	private final EventCallback owner = new EventCallback() {
		@Override
		public Object onEvent(EventSource source, EventType type, Object... args) {
			lastSource = source;
			lastArgs = args;
			if (result instanceof RuntimeException) {
				throw (RuntimeException) result;
			}
			return result;
		}
	};

	@Test
	public void dispatchReturnsTheCallbacksResultOrTheDefault() {
		MultiEventHandler handler = MultiEventHandler.withTag(owner);
		ViewEventSource source = ViewEventSource.of(handler, 5);

		result = Boolean.TRUE;
		assertEquals(true, source.onLongClick(null));
		// onLongClick yields a boolean, so only a Boolean reply counts. A String, null or a thrown
		// exception all fall back to false.
		result = "not a boolean";
		assertEquals(false, source.onLongClick(null));
		result = null;
		assertEquals(false, source.onLongClick(null));
		result = new IllegalStateException();
		assertEquals(false, source.onLongClick(null));
		// The exception yields false both without and with an error handler. Once a handler is
		// set, it receives that same exception object.
		handler.setErrorHandler(error -> reported = error);
		assertEquals(false, source.onLongClick(null));
		assertSame(result, reported);
		// The source passed to onEvent is the ViewEventSource itself.
		assertSame(source, lastSource);
	}

	@Test
	public void messagesAreDispatchedWithTheirCodeAsSourceId() {
		MultiEventHandler handler = MultiEventHandler.withTag(owner);
		// The test assigns the handler field itself, so the dispatch handler wraps this
		// MultiEventHandler before any message is sent.
		handler.handler = new MessageDispatchHandler(handler);
		Message message = handler.handler.obtainMessage(42);
		message.sendToTarget();
		// The message waits on the main looper until idle runs it. Its what code, 42, becomes the
		// source id.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(42, lastSource.id);
		// The Message itself arrives as the first event argument.
		assertSame(message, lastArgs[0]);
	}

	@Test
	public void scrollArgumentsAreNamedInOrder() {
		GestureEventSource source = GestureEventSource.of(MultiEventHandler.of(owner));
		// One event serves as both scroll events, since only the distances are checked.
		MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0);
		source.onScroll(event, event, 3f, 4f);
		// DISTANCE_X and DISTANCE_Y must pick the values passed to onScroll as the x and y
		// distances out of the recorded arguments.
		assertEquals(3f, GestureEventSource.DISTANCE_X.valueIn(GestureEventSource.scrollEvent, lastArgs));
		assertEquals(4f, GestureEventSource.DISTANCE_Y.valueIn(GestureEventSource.scrollEvent, lastArgs));
	}
}
