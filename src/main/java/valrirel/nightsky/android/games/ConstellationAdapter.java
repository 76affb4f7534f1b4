package valrirel.nightsky.android.games;

import com.google.common.collect.Lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import valrirel.Copyright;
import valrirel.android.ui.ViewUtils;
import valrirel.envelope.IntMath;
import valrirel.nightsky.android.R;
import valrirel.nightsky.android.widget.ScoreWidget;
import valrirel.nightsky.astronomy.Constellation;
import valrirel.nightsky.quiz.ScoreTable;
import valrirel.value.MutableInt;

/**
 * Custom adapter to scores from valid constellation entries
 */
@Copyright("Copyright (C) - Example Studio 2012")
public final class ConstellationAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private int layoutRes;
    private ScoreTable scoreBoard;
    private List items = Lists.newArrayList();
    private boolean penaltiesOnly;

    /**
     * Creates a new adapter to scores with {@link R.layout#constellation_list_item}
     * 
     * @param context Android context
     */
    public ConstellationAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutRes = R.layout.constellation_list_item;
    }

    /**
     * Returns constellation at the specified position
     * 
     * @param position Index of current scores
     * @return Constellation at the specified position
     */
    public final Constellation getConstellation(int position) {
        return (Constellation) items.get(position);
    }

    /**
     * Sets the score board to scores for
     * 
     * @param scoreBoard Score board
     * @param current <strong>true</strong> to use penalties; otherwise <strong>false</strong> for
     *        win scores
     */
    public final void setScoreBoard(ScoreTable scoreBoard, boolean current) {
        this.scoreBoard = scoreBoard;
        // The list is cleared first so that repeated calls do not duplicate entries.
        items.clear();
        // true lists the constellations that have penalties, and false lists those that have
        // bonuses.
        items.addAll(current ? scoreBoard.penalties.keySet() : scoreBoard.bonuses.keySet());
        // With true, getView shows the penalty alone. With false, it shows penalty plus bonus,
        // clamped.
        penaltiesOnly = current;
        // Rows are sorted by Constellation's natural order, so each rebuild shows the same order.
        Collections.sort(items);
        notifyDataSetChanged();
    }

    /**
     * @see Adapter#getCount()
     */
    @Override
    public final int getCount() {
        return items.size();
    }

    /**
     * @see Adapter#getItem(int)
     */
    @Override
    public final Object getItem(int position) {
        return getConstellation(position);
    }

    /**
     * @see Adapter#getItemId(int)
     */
    @Override
    public final long getItemId(int position) {
        // The row id equals the position, and the list dialog uses it as the index for
        // getConstellation.
        return position;
    }

    /**
     * @see Adapter#getView(int, View, ViewGroup)
     */
    @Override
    public final View getView(int position, View cell, ViewGroup parent) {
        View view = cell;
        // A recycled cell is reused as is. A new cell is inflated against the parent for layout
        // params but is not attached to it.
        if (view == null)
            view = inflater.inflate(layoutRes, parent, false);
        Constellation con = getConstellation(position);
        TextView conView = ViewUtils.findViewAs(TextView.class, view, android.R.id.text1);
        if (conView != null)
            conView.setText(con.name);
        // Populate scores
        ScoreWidget score = ViewUtils.findViewAs(ScoreWidget.class, view, R.id.score_item_score);
        if (score != null) {
            // A constellation with no penalty entry counts as 0.
            int value = 0;
            MutableInt penalty = (MutableInt) scoreBoard.penalties.get(con);
            if (penalty != null)
                value = penalty.intValue();
            if (!penaltiesOnly) {
                // Combined score is kept within -10..10
                MutableInt bonus = (MutableInt) scoreBoard.bonuses.get(con);
                // For example, bonus 8 with penalty 5 gives 13, which is shown as 10. Bonus -7
                // with penalty -6 gives -10.
                value = IntMath.clamp(bonus != null ? bonus.intValue() + value : value, -10, 10);
            }
            score.setScore(value);
        }
        return view;
    }
}
