/*
 * Keeps a StartGamesActivity's difficulty choice in step with a radio group, storing the checked
 * button id and the Difficulty held in that button's tag.
 */
package valrirel.nightsky.android.games;

import android.widget.RadioGroup;

import valrirel.convert.Convert;
import valrirel.nightsky.quiz.Difficulty;

final class DifficultyCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final StartGamesActivity activity;

    DifficultyCheckedListener(StartGamesActivity act) {
        activity = act;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        activity.difficulty = checkedId;
        // Each option button carries its Difficulty as its view tag.
        activity.difficultyLevel = Convert.cast(activity.findViewById(activity.difficulty).getTag(),
                Difficulty.class);
    }
}
