package valrirel.nightsky.android.games;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import valrirel.Copyright;
import valrirel.android.platform.Platform;
import valrirel.nightsky.android.R;
import valrirel.nightsky.astronomy.Universe;
import valrirel.nightsky.quiz.Quiz;

/**
 * Base class for game panels
 */
@Copyright("Copyright (C) - Example Studio 2012")
public abstract class BasePanel {
    protected final Platform platform = Platform.getInstance();
    protected boolean active;
    protected Universe universe;
    protected Quiz round;

    protected final PlayGamesActivity activity;
    protected View view;
    private Animation showAnimation;
    private Animation hideAnimation;

    /**
     * Constructs a new panel
     * 
     * @param act Context
     * @param resId Panel's widget resource identifier
     */
    public BasePanel(PlayGamesActivity act, int resId) {
        activity = act;
        view = act.findViewById(resId);
        showAnimation = AnimationUtils.loadAnimation(act, R.anim.panel_show);
        hideAnimation = AnimationUtils.loadAnimation(act, R.anim.panel_hide);
        // Both animations run for 1000 ms whatever duration the resource sets.
        showAnimation.setDuration(1000);
        hideAnimation.setDuration(1000);
    }

    /**
     * Hides panel
     */
    public final void hide() {
        // Clearing active first makes a hidden panel ignore selections.
        active = false;
        if (hideAnimation != null)
            view.startAnimation(hideAnimation);
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets available game session to choose constellations from
     * 
     * @param session Collection of available entries
     */
    public void setSession(Universe session) {
        this.universe = session;
    }

    /**
     * Displays a new round to game play panel
     * 
     * @param game Round information
     */
    public void showRound(Quiz game) {
        // Input is enabled here. Subclasses that call this at the end have finished setting up
        // before clicks count.
        active = true;
        round = game;
        if (showAnimation != null)
            view.startAnimation(showAnimation);
        view.setVisibility(View.VISIBLE);
    }
}
