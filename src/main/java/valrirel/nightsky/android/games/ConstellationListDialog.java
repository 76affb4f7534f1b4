/*
 * Shows a dialog listing per-constellation quiz scores for one universe. A radio filter chooses
 * which score table the list shows, tapping a row opens the lookup activity for that
 * constellation, and a confirmed reset clears scores and saves them. open loads the scores and,
 * once ensureDialog returns true, fills a reused ConstellationAdapter. setupDialog wires the list,
 * filter, reset button and confirmation dialog, and assigns the listView, filterToggle and
 * resetConfirmDialog fields that open and the reset path read later. The filter and reset paths
 * return early until both a score table and an adapter exist.
 */
package valrirel.nightsky.android.games;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;

import valrirel.Copyright;
import valrirel.android.ui.DialogController;
import valrirel.android.ui.ViewUtils;
import valrirel.nightsky.android.NightSkyManager;
import valrirel.nightsky.android.R;
import valrirel.nightsky.android.lookup.LookupActivity;
import valrirel.nightsky.astronomy.Constellation;
import valrirel.nightsky.astronomy.Universe;
import valrirel.nightsky.quiz.ScoreTable;

/**
 * Dialog listing constellation quiz scores
 */
@Copyright(value = "Copyright (C) - Example Studio 2010")
public final class ConstellationListDialog extends DialogController {
    /**
     * Shared manager that loads scores in open and saves them after a reset.
     */
    final NightSkyManager store = NightSkyManager.getInstance();
    /**
     * Score table loaded again on each open call; the filter and the reset both change and
     * redisplay this same object.
     */
    ScoreTable scoreBoard;
    ConstellationAdapter adapter;
    private ListView listView;
    /**
     * Universe passed to open, kept so refreshScores saves under the same session the scores were
     * loaded from.
     */
    Universe session;
    CompoundButton filterToggle;
    AlertDialog resetConfirmDialog;

    /**
     * Creates a new Dialog
     */
    public ConstellationListDialog() {
        super(R.layout.dialog_scores, R.id.dialog_view, R.style.ScoresDialog);
    }

    /**
     * Rebuilds quiz scores when filter option is switched
     * 
     * @param checkedId Identifier of the currently checked option
     */
    private void onFilterChecked(int checkedId) {
        if (scoreBoard == null || adapter == null)
            return;
        // The wins option passes true, so the adapter lists the penalty keys with raw penalty
        // values; any other checked id passes false, so it lists the bonus keys with combined
        // scores clamped to -10..10.
        if (R.id.scores_wins == checkedId)
            adapter.setScoreBoard(scoreBoard, true);
        else
            adapter.setScoreBoard(scoreBoard, false);
        adapter.notifyDataSetChanged();
    }

    private void confirmReset() {
        resetConfirmDialog.show();
    }

    /**
     * Shows details for constellation at specified position
     * 
     * @param conIndex Constellation index
     */
    private void openLookup(int conIndex) {
        Constellation con = adapter != null ? adapter.getConstellation(conIndex) : null;
        if (con != null) {
            // The lookup activity receives the constellation name as the intent's data URI.
            Uri conUri = Uri.parse(con.name);
            Intent conIntent = new Intent(context, LookupActivity.class);
            conIntent.setData(conUri);
            context.startActivity(conIntent);
        }
    }

    /**
     * Resets scoreBoard
     */
    private void refreshScores() {
        if (scoreBoard == null || adapter == null)
            return;
        // With the wins option checked, only the penalty table is cleared; otherwise the whole
        // table is reset. In both cases the list is refilled in the matching mode before the
        // scores are saved.
        if (filterToggle.isChecked()) {
            scoreBoard.penalties.clear();
            adapter.setScoreBoard(scoreBoard, true);
        } else {
            scoreBoard.reset();
            adapter.setScoreBoard(scoreBoard, false);
        }
        store.saveScores(session);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected final View setupDialog(Dialog dialog) {
        View view = super.setupDialog(dialog);

        // Configure list
        listView = ViewUtils.findViewAs(ListView.class, dialog, R.id.scores_list);
        if (listView != null) {
            // The empty view starts invisible; once it is set on the list, the list shows it only
            // when the adapter has no rows.
            View empty = ViewUtils.findViewAs(View.class, dialog, R.id.scores_empty_view);
            empty.setVisibility(View.INVISIBLE);
            listView.setEmptyView(empty);
            AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View v, int position, long rowId) {
                    // ConstellationAdapter returns the position as the row id, so this index
                    // matches getConstellation.
                    openLookup((int) rowId);
                }
            };
            listView.setOnItemClickListener(listener);
        }

        // Create on checked listener
        RadioGroup filterGroup = ViewUtils.findViewAs(RadioGroup.class, dialog,
                R.id.scores_choices);
        if (filterGroup != null) {
            // filterToggle is the wins radio button; open and refreshScores read its checked state
            // to choose the adapter mode.
            filterToggle = ViewUtils.findViewAs(CompoundButton.class, dialog, R.id.scores_wins);
            RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    onFilterChecked(checkedId);
                }
            };
            filterGroup.setOnCheckedChangeListener(changeListener);
        }
        // Create reset button listener
        View resetView = dialog.findViewById(R.id.scores_reset);
        View.OnClickListener resetListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmReset();
            }
        };
        resetView.setOnClickListener(resetListener);
        DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                refreshScores();
            }
        };
        // Reset asks for confirmation first: only the positive button runs refreshScores, and
        // cancel just dismisses the dialog.
        resetConfirmDialog = new AlertDialog.Builder(dialog.getContext()).setCancelable(true)
                .setTitle(R.string.reset_scores).setMessage(R.string.reset_scores_message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, confirmListener).create();
        bindClickById(R.id.scores_close);
        return view;
    }

    public final void open(Context context, Universe universe) {
        session = universe;
        scoreBoard = store.loadScores(universe);
        if (ensureDialog(context)) {
            super.show(context);
            // The adapter is created once and reused across opens. onFilterChecked fills it before
            // it is attached, so each open shows rows in the mode that matches the wins button.
            if (adapter == null)
                adapter = new ConstellationAdapter(context);
            onFilterChecked(filterToggle.isChecked() ? R.id.scores_wins : R.id.scores_losses);
            listView.setAdapter(adapter);
        }
    }
}
