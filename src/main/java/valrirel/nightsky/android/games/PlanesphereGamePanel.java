/*
 * Runs a round in which the player must tap a named constellation on a planisphere widget.
 * showRound picks a target that has visible stars in a randomly chosen hemisphere, restores the
 * hint background and configures the widget for the round's difficulty. It then lets BasePanel
 * store the round and mark the panel active. The widget calls onEntrySelected for each tap; while
 * the panel is active, each tap is recorded on the round and scored by the activity. A correct tap
 * or a third wrong tap ends the round and posts the advance to the next one.
 */
package valrirel.nightsky.android.games;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import valrirel.Copyright;
import valrirel.nightsky.android.R;
import valrirel.convert.Convert;
import valrirel.convert.Equalities;
import valrirel.nightsky.android.widget.PlanesphereWidget;
import valrirel.nightsky.android.widget.Projection;
import valrirel.nightsky.android.widget.SelectionListener;
import valrirel.nightsky.astronomy.Constellation;
import valrirel.nightsky.astronomy.Universe;
import valrirel.nightsky.quiz.Difficulty;
import valrirel.nightsky.quiz.Quiz;
import valrirel.android.debug.ToastHelper;
import valrirel.android.ui.ViewUtils;

/**
 * Game panel in which the player locates a constellation on the {@link PlanesphereWidget}
 */
@Copyright("Copyright (C) - Example Studio 2012")
public final class PlanesphereGamePanel extends BasePanel implements SelectionListener {

    private Constellation constellation;
    private Difficulty difficulty;
    /**
     * Taps made so far in this round, reset to zero in showRound; its value before each tap is the
     * attempt index recorded on the round.
     */
    private int clickCount;
    
    /**
     * Wrong taps allowed before the answer is revealed and the round ends.
     */
    private final int maxWrongClicks = 3;
    private Drawable wrongDrawable;
    private Drawable correctDrawable;
    
    private final PlanesphereWidget planesphere;
    private final TextView hintView;
    private final TextView statusView;
    
    private String northernPrompt;
    private String southernPrompt;
    private String completedText;

    /**
     * Creates a new game
     * 
     * @param act Owning activity
     */
    public PlanesphereGamePanel(PlayGamesActivity act) {
        super(act, R.id.planesphere_panel);
        Resources rs = activity.getResources();
        wrongDrawable = rs.getDrawable(R.drawable.red_button_blur_8_64);
        correctDrawable = rs.getDrawable(R.drawable.green_button_blur_8_64);
        hintView = ViewUtils.findViewAs(TextView.class, act, R.id.planesphere_game_hint);
        // The hint's original background is kept in its tag so showRound can restore it after a
        // round has painted it red or green.
        hintView.setTag(hintView.getBackground());
        statusView = ViewUtils.findViewAs(TextView.class, act, R.id.planesphere_game_status);
        northernPrompt = act.getString(R.string.pick_northern_constellation);
        southernPrompt = act.getString(R.string.pick_southern_constellation);
        completedText = act.getString(R.string.mode_completed);
        planesphere = ViewUtils.findViewAs(PlanesphereWidget.class, act, R.id.planesphere_game_widget);
        // Starting display: primary lines only, with no stars, glow, spokes or compass; showRound
        // later turns the stars on.
        if (planesphere != null) {
            planesphere.setSelectionListener(this);
            planesphere.setShowPrimaryLines(true);
            planesphere.setShowSecondaryLines(false);
            planesphere.setShowSpokes(false);
            planesphere.setShowGlow(false);
            planesphere.hideCompass();
            planesphere.setShowStars(false);
        }
    }

    /**
     * Picks a constellation that is visible in a randomly chosen hemisphere
     * @param round Quiz to draw constellations from
     * @return Chosen constellation
     */
    private Constellation pickConstellation(Quiz round) {
        for (;;) {
            Constellation result = round.drawUniqueEntry(null);
            // A coin flip picks the hemisphere, and the drawn entry is kept only if it has visible
            // stars in that projection; otherwise the loop draws again. The projection left set is
            // the one the round is played in.
            if (Math.random() < 0.5) {
                planesphere.setProjectionMode(Projection.NORTHERN);
                if (planesphere.hasVisibleStars(result, true)) {
                    statusView.setText(northernPrompt);
                    return result;
                }
            } else {
                planesphere.setProjectionMode(Projection.SOUTHERN);
                if (planesphere.hasVisibleStars(result, true)) {
                    statusView.setText(southernPrompt);
                    return result;
                }
            }
        }
    }

    /**
     * Validates constellation choice
     * 
     * @param item Selected constellation
     */
    @Override
    public final void onEntrySelected(Constellation item) {
        if (!active)
            return;

        if (Equalities.equal(item, constellation)) {
            platform.getDeviceServices();
            hintView.setBackgroundDrawable(correctDrawable);
            // The post-increment records the attempt index before counting this tap, so an answer
            // on the first tap is recorded with 0.
            round.recordAnswer(constellation, difficulty, clickCount++, true);
            activity.scoreAnswer(true);
            // Clearing active stops further taps from scoring before the advance posted here runs
            // after 500 ms.
            activity.postAdvance(500);
            active = false;
        } else {
            platform.getDeviceServices();
            hintView.setBackgroundDrawable(wrongDrawable);
            round.recordAnswer(constellation, difficulty, clickCount++, false);
            activity.scoreAnswer(false);
            // Example: wrong, wrong, wrong leaves clickCount at 3, so the third wrong tap ends the
            // round, highlights the target and waits 2000 ms before advancing.
            if (clickCount >= maxWrongClicks) {
                active = false;
                ToastHelper.showToast(activity, R.string.please_wait, 3000);
                planesphere.setSelectedConstellation(constellation);
                activity.postAdvance(2000);
            }
        }
    }

    /**
     * @see BasePanel#setSession(Universe)
     */
    @Override
    public final void setSession(Universe game) {
        super.setSession(game);
        planesphere.setSkyMap(game);
    }

    /**
     * @see BasePanel#showRound(Quiz)
     */
    @Override
    public final void showRound(Quiz round) {
        difficulty = round.getDifficulty();
        clickCount = 0;
        // The target must be chosen first, because choosing it sets the projection and the status
        // prompt, and the hint text below names it.
        constellation = pickConstellation(round);

        hintView.setText(activity.getString(R.string.please_click, constellation.name));
        platform.getDeviceServices();
        hintView.setBackgroundDrawable(Convert.cast(hintView.getTag(), Drawable.class));
        planesphere.clearSelection();
        planesphere.clearHighlight();
        
        // Only EASY shows primary constellation lines; NORMAL and DIFFICULT both hide them and
        // differ only in a magnitude limit of 40 versus 65. A difficulty outside these cases keeps
        // the previous round's widget settings.
        switch (difficulty) {
            case EASY:
                planesphere.setMagnitudeLimit(40);
                planesphere.setShowPrimaryLines(true);
                planesphere.setShowSecondaryLines(false);
                planesphere.setShowStars(true);
                break;
            case NORMAL:
                planesphere.setMagnitudeLimit(40);
                planesphere.setShowPrimaryLines(false);
                planesphere.setShowSecondaryLines(false);
                planesphere.setShowStars(true);
                break;
            case DIFFICULT:
                planesphere.setMagnitudeLimit(65);
                planesphere.setShowPrimaryLines(false);
                planesphere.setShowSecondaryLines(false);
                planesphere.setShowStars(true);
                break;
        }
        planesphere.postInvalidate();
        
        // Called last so the panel becomes active and visible only after the target and the widget
        // are ready.
        super.showRound(round);
     }
}
