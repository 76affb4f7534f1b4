/*
 * Exercises Quiz and ScoreTable together. Quiz draws constellations from a weighted pool and
 * records each answer into the table. The table keeps penalties under the current key and shows
 * them as bonuses once the key changes. Scores are read through the raw maps, whose values are
 * MutableInt.
 */
package valrirel.nightsky.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import valrirel.nightsky.astronomy.Constellation;
import valrirel.value.MutableInt;

public class QuizTest {
    private final Constellation leo = new Constellation("Leo", (byte) 57);
    private final Constellation lyra = new Constellation("Lyra", (byte) 63);
    private final Constellation orion = new Constellation("Orion", (byte) 71);
    private final List<Constellation> entries = Arrays.asList(leo, lyra, orion);

    /**
     * Raw Map lookup; an entry with no score gives null, and the cast then fails on getValue with
     * a NullPointerException.
     */
    private static int valueOf(java.util.Map scores, Constellation entry) {
        return ((MutableInt) scores.get(entry)).getValue();
    }

    @Test
    public void playsARound() {
        ScoreTable scores = new ScoreTable();
        scores.setKey("2012-03-01");
        Quiz quiz = new Quiz(scores);
        quiz.fillPool(entries);
        Set<Constellation> asked = new HashSet<Constellation>();
        for (int i = 0; i < entries.size(); i++) {
            // Three unique draws from a three-entry pool must cover every entry, so
            // drawUniqueEntry never returns one already in asked.
            quiz.drawUniqueEntry(asked);
        }
        assertEquals(new HashSet<Constellation>(entries), asked);

        // Per the asserts, the default difficulty scores 1 for a right answer, DIFFICULT scores 3,
        // and a wrong NORMAL answer scores -1.
        quiz.recordAnswer(leo, quiz.getDifficulty(), 0, true);
        quiz.recordAnswer(lyra, Difficulty.DIFFICULT, 0, true);
        quiz.recordAnswer(orion, Difficulty.NORMAL, 0, false);
        assertEquals(1, valueOf(scores.penalties, leo));
        assertEquals(3, valueOf(scores.penalties, lyra));
        assertEquals(-1, valueOf(scores.penalties, orion));

        // A new key empties penalties, and the previous round's values appear under bonuses.
        scores.setKey("2012-03-02");
        assertTrue(scores.penalties.isEmpty());
        assertEquals(1, valueOf(scores.bonuses, leo));
        assertEquals(3, valueOf(scores.bonuses, lyra));
        assertEquals(-1, valueOf(scores.bonuses, orion));
    }

    @Test
    public void rightAnswerAfterARetryScoresNothing() {
        ScoreTable scores = new ScoreTable();
        Quiz quiz = new Quiz(scores);
        quiz.fillPool(entries);
        // With one retry already made, no map entry is created, so get returns null rather than
        // zero.
        quiz.recordAnswer(leo, Difficulty.DIFFICULT, 1, true);
        assertNull(scores.penalties.get(leo));
    }

    @Test
    public void entriesAnsweredRightAreDrawnLessOften() {
        Quiz quiz = new Quiz(new ScoreTable());
        quiz.fillPool(Arrays.asList(leo, lyra));
        int leoDraws = 0;
        for (int i = 0; i < 400; i++) {
            if (quiz.drawEntry() == leo) leoDraws++;
        }
        // With no scores both entries weigh the same, so about 200 of 400 draws are leo; the 140
        // to 260 band allows for random spread.
        assertTrue(leoDraws > 140 && leoDraws < 260); // about half
        quiz.recordAnswer(leo, Difficulty.DIFFICULT, 0, true);
        leoDraws = 0;
        for (int i = 0; i < 400; i++) {
            if (quiz.drawEntry() == leo) leoDraws++;
        }
        // One in six of 400 is about 67, and 120 leaves room for spread.
        assertTrue("drawn " + leoDraws, leoDraws < 120); // about one in six
    }

    @Test
    public void scoresAreClampedPerRoundAndInTotal() {
        ScoreTable scores = new ScoreTable();
        scores.setKey("a");
        // Five +3 steps would total 15 but stop at 10, and five -1 steps stop at -3 instead of -5.
        for (int i = 0; i < 5; i++) scores.addScore(leo, 3);
        for (int i = 0; i < 5; i++) scores.addScore(lyra, -1);
        assertEquals(10, valueOf(scores.penalties, leo));
        assertEquals(-3, valueOf(scores.penalties, lyra));
        // Setting the same key again keeps the current penalties.
        scores.setKey("a");
        assertEquals(10, valueOf(scores.penalties, leo));
        scores.setKey("b");
        // Another 15 points in round b still leave the carried total at the cap of 10 once round c
        // starts.
        for (int i = 0; i < 5; i++) scores.addScore(leo, 3);
        scores.setKey("c");
        assertEquals(10, valueOf(scores.bonuses, leo));
        assertEquals(-3, valueOf(scores.bonuses, lyra));
    }
}
