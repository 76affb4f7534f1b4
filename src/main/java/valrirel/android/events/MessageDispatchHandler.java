/*
 * An Android Handler that turns each received Message into a messageEvent and dispatches it
 * through its owning MultiEventHandler. The sender is a cached MessageEvent for the message code.
 */
package valrirel.android.events;

import android.os.Handler;
import android.os.Message;

public final class MessageDispatchHandler
	extends Handler
{
	final MultiEventHandler owner;

	public MessageDispatchHandler(MultiEventHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message message)
	{
		int what = message.what;
		// Reuses the source cached for this what code and creates it on first use, so all messages
		// with one code share a sender whose id is that code.
		MessageEvent source = owner.handlers.get(what);
		if (source == null)
		{
			owner.handlers.put(what, source = new MessageEvent(what));
		}
		owner.dispatch(source, MessageEvent.messageEvent, message);
	}
}
