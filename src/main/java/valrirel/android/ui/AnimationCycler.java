/*
 * Rotates a CheckedTextView through labels taken from a string-array resource by posting two
 * Runnables alternately on a Handler. advanceTask shows the next label and schedules
 * transitionTask after displayDelay. transitionTask plays the out animation and schedules
 * advanceTask after transitionDelay. start installs the handler and resets the index, and stop
 * removes both callbacks and drops the handler. Clicking the toggle view pauses or resumes the
 * cycle, and an optional page indicator mirrors the current label and can jump to a page, which
 * pauses the cycle. The running flag is shared by all of these paths.
 */
package valrirel.android.ui;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckedTextView;

import java.util.concurrent.atomic.AtomicBoolean;

import valrirel.Copyright;
import valrirel.android.widget.OnPositionListener;
import valrirel.android.widget.PageIndicatorWidget;
import valrirel.nightsky.R;

/**
 * Cycles a CheckedTextView through a set of text labels, animating each 
 * change.<br/>
 * The page indicator is optional; clicking the view pauses or resumes the cycle.
 */
@Copyright("Copyright (C) - Example Corp 2012")
public final class AnimationCycler implements View.OnClickListener, OnPositionListener
{
	CheckedTextView toggleView;
	private PageIndicatorWidget indicator;
	/**
	 * While paused, this still posts transitionTask, and that task then ends the chain because
	 * running is false.
	 */
	final Runnable advanceTask = new Runnable()
	{
		@Override
		public final void run()
		{
			if (AnimationCycler.this.handler != null) {
				if (AnimationCycler.this.running.get()) {
					// The pre-increment works with start's index of -1, so the first run shows
					// label 0; showLabel wraps larger values.
					AnimationCycler.this.showLabel(++AnimationCycler.this.index, AnimationCycler.this.pickAnimation());
				}
				AnimationCycler.this.handler.postDelayed(AnimationCycler.this.transitionTask, AnimationCycler.this.displayDelay);
			}
		}
	};
	final Runnable transitionTask = new Runnable()
	{
		@Override
		public final void run()
		{
			// The alternating chain ends here once the cycle is paused or stopped.
			if ((AnimationCycler.this.handler != null) && AnimationCycler.this.running.get()) {
				if (AnimationCycler.this.outAnimation != null) {
					AnimationCycler.this.toggleView.startAnimation(AnimationCycler.this.outAnimation);
				}
				AnimationCycler.this.handler.postDelayed(AnimationCycler.this.advanceTask, AnimationCycler.this.transitionDelay);
			}
		}
	};
	Animation outAnimation;
	private Animation[] animations;
	Handler handler;
	private String[] labels; 
	/**
	 * start uses compareAndSet on this flag, so a second start while the cycle is running is
	 * ignored.
	 */
	final AtomicBoolean running = new AtomicBoolean();
	/**
	 * With these defaults each label stays visible for 5000 ms, and the out animation then runs
	 * for 1000 ms before the next label appears.
	 */
	long displayDelay = 5000L;
	long transitionDelay = 1000L;
	int index;
	private int lastAnimationIndex;

	private void showLabel(final int position, final Animation animation)
	{
		try {
			// With 3 labels, position 4 gives 1. Math.max turns a negative remainder such as -1 %
			// 3 = -1 into 0. If labels or toggleView is null, the exception is swallowed and index
			// stays unchanged.
			final int labelIndex = Math.max(0, position % this.labels.length);
			final String label = this.labels[labelIndex];
			if (animation != null) {
				this.toggleView.startAnimation(animation);
			}
			// Any '<' in a label sends it through the HTML parser.
			if (label.indexOf('<') >= 0) {
				//labels containing markup are rendered as HTML
				this.toggleView.setText(Html.fromHtml(label));
			} else {
				this.toggleView.setText(label);
			}
			// The link movement method makes links in HTML labels respond to taps.
			this.toggleView.setMovementMethod(LinkMovementMethod.getInstance());
			if (this.indicator != null) {
				this.indicator.setCurrentPage(labelIndex, this.running.get());
			} 
			// The wrapped value is stored, so the next ++ continues within range.
			this.index = labelIndex;
		} catch (Throwable e) {
		}
	}

	private void transition()
	{
		if ((this.handler != null) && this.running.get()) {
			if (this.outAnimation != null) {
				this.toggleView.startAnimation(this.outAnimation);
			}
			this.handler.postDelayed(this.advanceTask, this.transitionDelay);
		}
	}

	private void advance()
	{
		if (this.handler != null) {
			if (this.running.get()) {
				this.showLabel(++this.index, this.pickAnimation());
			}
			this.handler.postDelayed(this.transitionTask, this.displayDelay);
		}
	}

	private void setLabels(final String... labels) 
	{
		this.labels = labels;
		if (this.indicator != null) {
			// The indicator only receives the page count here, so setIndicator must be called
			// before loadLabels.
			this.indicator.setPageCount(labels.length);
		}
	}

	private void setTransitionDelay(final long millis)
	{
		this.transitionDelay = millis;
	}

	final Animation pickAnimation()
	{
		Animation animation = null;
		if ((this.animations != null) && (this.animations.length != 0)) {
			if (this.animations.length == 1) {
				animation = this.animations[0];
			} else {
				//never pick the same animation twice in a row
				int randomIndex;
				// This redraws until the index differs from the last pick. With 3 animations and a
				// last pick of 1, only 0 or 2 can result.
				do {
					randomIndex = (int)(Math.random() * this.animations.length);
				} while (randomIndex == this.lastAnimationIndex) ;
				this.lastAnimationIndex = randomIndex;
				animation = this.animations[randomIndex];
			}
		}
		return animation;
	}

	/**
	 * Reset the display delay 
	 */
	public final void resetDisplayDelay()
	{
		this.displayDelay = 5000L;
	}

	public final void loadLabels(final Context context)
	{
		//string array resource holding the labels
		this.setLabels(context.getResources().getStringArray(R.array.mainPageLabels));
	}

	/**
	 * A page chosen on the indicator stops the cycle and cancels pending tasks. The chosen label
	 * is then shown, and the view is checked, which is the same state onClick uses for paused.
	 */
	@Override
	public final void onPositionChanged(final int page)
	{
		this.running.set(false);
		if (this.handler != null) {
			this.handler.removeCallbacks(this.advanceTask);
			this.handler.removeCallbacks(this.transitionTask);
		}
		this.showLabel(page, this.pickAnimation());
		this.toggleView.setChecked(true);
	}

	@Override
	public final void onClick(final View view) 
	{
		// Clicks are ignored before start or after stop, because both leave the handler null.
		if (this.handler != null) {
			final boolean isRunning = this.running.get(); 
			this.running.set(!isRunning);
			if (this.running.get()) {
				this.toggleView.setChecked(false);
				// Resuming posts advanceTask at once, so the next label appears without waiting.
				this.handler.post(this.advanceTask);
			} else {
				this.toggleView.setChecked(true);
				this.handler.removeCallbacks(this.advanceTask);
				this.handler.removeCallbacks(this.transitionTask);
				// This re-shows the current label without animation, so the indicator is updated
				// with running set to false.
				this.showLabel(this.index, null);
			}
		}
	}

	public final void start(final Handler handler)
	{
		if (handler != null) {
			if (this.running.compareAndSet(false, true)) {
				// Starting at -1 makes the first advance show label 0.
				this.index = -1;
				this.handler = handler;
				handler.post(this.advanceTask);
			}
		}
	}

	public final void setIndicator(final PageIndicatorWidget indicator)
	{
		this.indicator = indicator;
		if (indicator != null) {
			indicator.setListener(this);
		}
	}

	public final void setToggleView(final CheckedTextView toggleView)
	{
		this.toggleView = toggleView;
		if (this.toggleView != null) {
			this.toggleView.setOnClickListener(this);
		}
	}

	public final void setOutAnimation(final Animation animation)
	{
		this.outAnimation = animation;
	}

	public final void setAnimations(final Animation... animations)
	{
		this.animations = animations;
	}

	public final void stop()
	{
		this.running.set(false);
		if (this.handler != null) {
			this.handler.removeCallbacks(this.advanceTask);
			this.handler.removeCallbacks(this.transitionTask);
			// Clearing the handler turns any task already running into a no-op and disables
			// onClick until start is called again.
			this.handler = null;
		}
	}
}
