/*
 * Drives the study screens end to end under Robolectric. Most tests call login() and buy() first,
 * and the course's chapter entries open set lists and answer screens chosen by an int "type"
 * extra. The static helpers open an AnswerActivity_ and wait for its content, tap options, read
 * icon resource ids and grid colours, and hand an exam in. The tests check chapter navigation,
 * answering, marking, grading, both countdowns, the question grid, exam scoring with its
 * wrong-answer list, sharing a score and failed requests.
 */
package com.tornelor.ws;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.tornelor.ws.Entity.CurseItem;
import com.tornelor.ws.activity.AnswerActivity_;
import com.tornelor.ws.activity.AnswerSucessActivity_;
import com.tornelor.ws.activity.ChangeTitleActivity_;
import com.tornelor.ws.activity.CourseDetailFinderActivity_;
import com.tornelor.ws.activity.SuiteActivity_;
import com.tornelor.ws.activity.TureDetailActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudyTest extends AppTest {
    /**
     * Opens the answer screen and returns only once rel_content turns visible, which the
     * failed-request test shows does not happen when the reply has no questions. The tests below
     * show what type selects: 0 gives the practice screen, 1 the timed exam with a hand-in button,
     * and 2 the wrong-answer list. gtype and namex are fixed to course 101, which the tests buy.
     */
    static AnswerActivity_ answer(int type, String idx) throws Exception {
        final AnswerActivity_ answer = start(AnswerActivity_.class, new Intent(RuntimeEnvironment.getApplication(), AnswerActivity_.class)
                .putExtra("type", type).putExtra("idx", idx).putExtra("gtype", "101").putExtra("namex", "第一章"));
        waitFor(() -> answer.findViewById(R.id.rel_content).getVisibility() == View.VISIBLE);
        return answer;
    }

    /** Taps option i of the question shown. */
    static void choose(AnswerActivity_ answer, int... options) {
        ListView list = answer.findViewById(R.id.listView);
        // Indices are zero-based rows of the options list, so 0 is option A. Each row must already
        // be laid out, or getChildAt gives null and the call throws.
        for (int i : options)
            list.getChildAt(i).findViewById(R.id.linearlayout).performClick();
        // Runs the work the clicks posted to the main looper, so icons and state are updated
        // before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Hands the exam in after confirming, and waits for its score. */
    static AnswerSucessActivity_ handIn(AnswerActivity_ exam) throws Exception {
        click(exam, R.id.grading_tv);
        answerDialog(true);
        final AnswerSucessActivity_ score = next(exam, AnswerSucessActivity_.class);
        waitFor(() -> score.findViewById(R.id.fraction_ll).getVisibility() == View.VISIBLE);
        return score;
    }

    /**
     * Gives the resource id that Robolectric's shadow recorded when the drawable was loaded, so
     * icon states are compared as R.mipmap ids. The view must be an ImageView whose drawable came
     * from a resource.
     */
    static int image(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns the background colour of each grid cell in child order. Every cell's background must
     * be a ColorDrawable, or the cast throws. The tests compare cells only with each other, never
     * against fixed colour values.
     */
    static int[] cellColors(GridView grid) {
        int[] colors = new int[grid.getChildCount()];
        for (int i = 0; i < colors.length; i++)
            colors[i] = ((ColorDrawable) grid.getChildAt(i).getBackground()).getColor();
        return colors;
    }

    @Test
    public void boughtCourseChaptersLeadToSetsWrongMarkedAndYaTi() throws Exception {
        login();
        final CourseDetailFinderActivity_ closed = start(CourseDetailFinderActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), CourseDetailFinderActivity_.class).putExtra("idx", "101"));
        // Before the purchase the finder screen shows this refusal toast; the buy below is what
        // unlocks the chapters.
        waitForToast("请先购买该课程");

        buy("101", "11");
        final CourseDetailFinderActivity_ finder = start(CourseDetailFinderActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), CourseDetailFinderActivity_.class).putExtra("idx", "101"));
        final ExpandableListView chapters = finder.findViewById(R.id.expandablelv);
        waitFor(() -> chapters.getExpandableListAdapter() != null);
        assertEquals(2, chapters.getExpandableListAdapter().getGroupCount());
        // Child 1 of the expandable list is the row that carries the four entry links lin1 to
        // lin4.
        View entries = chapters.getChildAt(1);
        int[] links = {R.id.lin1, R.id.lin2, R.id.lin3, R.id.lin4};
        // Link i must open the screen at index i and send type i. So lin1 and lin2 open set lists
        // with types 0 and 1, and lin3 and lin4 open answer screens with types 2 and 3, all for
        // chapter idx 1011.
        Class<?>[] screens = {SuiteActivity_.class, SuiteActivity_.class, AnswerActivity_.class, AnswerActivity_.class};
        for (int i = 0; i < links.length; i++) {
            entries.findViewById(links[i]).performClick();
            // getNextStartedActivity removes the intent from the shadow's queue, so each pass
            // reads only the activity its own click started.
            Intent intent = shadowOf(finder).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(i, intent.getIntExtra("type", -1));
            assertEquals("1011", intent.getStringExtra("idx"));
        }
        // Opens the practice set list directly rather than through the captured intent, then reads
        // its first row as the CurseItem the adapter holds.
        final SuiteActivity_ sets = start(SuiteActivity_.class, new Intent(RuntimeEnvironment.getApplication(), SuiteActivity_.class)
                .putExtra("idx", "1011").putExtra("type", 0));
        waitFor(() -> ((ListView) sets.findViewById(R.id.listView)).getAdapter() != null);
        assertEquals("第一章 练习一", ((CurseItem) ((ListView) sets.findViewById(R.id.listView)).getAdapter().getItem(0)).getNamex());

        click(finder, R.id.yati_tv);
        TureDetailActivity_ yaTi = next(finder, TureDetailActivity_.class);
        assertEquals("押题课程", text(yaTi, R.id.title));
        click(yaTi, R.id.information_rel2);
        final SuiteActivity_ yaSets = next(yaTi, SuiteActivity_.class);
        // The YaTi path reaches the same set-list screen, but with type 1, and it lists a
        // different first set from chapter practice.
        assertEquals(1, yaSets.getIntent().getIntExtra("type", -1));
        waitFor(() -> ((ListView) yaSets.findViewById(R.id.listView)).getAdapter() != null);
        assertEquals("考前押题一", ((CurseItem) ((ListView) yaSets.findViewById(R.id.listView)).getAdapter().getItem(0)).getNamex());
    }

    @Test
    public void answeringChoosesMovesMarksGradesCountsDownAndConfirmsExit() throws Exception {
        login();
        buy("101", "11");
        final AnswerActivity_ answer = answer(0, "5001");
        assertEquals("套题练习", text(answer, R.id.title));
        // The label is position over count: the set holds three questions and the first is shown.
        assertEquals("1/3", text(answer, R.id.next));
        assertEquals("单选题", text(answer, R.id.type_tv));
        click(answer, R.id.last_tv);
        // Stepping back from the first question keeps the position and only shows this toast.
        waitForToast("当前已是第一题");

        // single choice: the last tap is the one chosen
        choose(answer, 1);
        ListView options = answer.findViewById(R.id.listView);
        // iocn_2x12 is the icon of the tapped option. Tapping option 0 later switches row 1 to
        // iocn_2x13, so only one option stays chosen.
        assertEquals(R.mipmap.iocn_2x12, image(options.getChildAt(1).findViewById(R.id.img)));
        // The first grading_tv click grades the answer and opens the resolve panel: B against the
        // right answer A gives iocn_2x22. The second click hides the panel again.
        click(answer, R.id.grading_tv);
        assertEquals(View.VISIBLE, answer.findViewById(R.id.resolve_ll).getVisibility());
        assertEquals("正确答案: A", text(answer, R.id.resolve_tv1));
        assertTrue(text(answer, R.id.resolve_tv2).startsWith("教材页码: 3\n题目解析: "));
        assertEquals(R.mipmap.iocn_2x22, image(answer.findViewById(R.id.change_img)));
        click(answer, R.id.grading_tv);
        assertEquals(View.GONE, answer.findViewById(R.id.resolve_ll).getVisibility());
        // Choosing A and grading again gives iocn_2x21, so that icon marks a right answer and
        // iocn_2x22 a wrong one.
        choose(answer, 0);
        assertEquals(R.mipmap.iocn_2x13, image(options.getChildAt(1).findViewById(R.id.img)));
        click(answer, R.id.grading_tv);
        assertEquals(R.mipmap.iocn_2x21, image(answer.findViewById(R.id.change_img)));

        // Marking is checked on the server through label_list. First the list holds this question
        // with is_label 1. After unmarking, the request is refused, so return_data holds the
        // refusal text as a string instead of an object.
        click(answer, R.id.label_ll);
        waitFor(() -> answer.findViewById(R.id.label_img_press).getVisibility() == View.VISIBLE);
        assertEquals("1", post("exam", "type", "label_list", "idx", "1011").getJSONObject("return_data")
                .getJSONArray("test_list").getJSONObject(0).getString("is_label"));
        click(answer, R.id.label_ll);
        waitFor(() -> answer.findViewById(R.id.label_img).getVisibility() == View.VISIBLE);
        assertEquals("暂无题目", post("exam", "type", "label_list", "idx", "1011").getString("return_data"));

        // multiple choice: taps toggle, and the letters must match exactly
        click(answer, R.id.next_tv);
        assertEquals("多选题", text(answer, R.id.type_tv));
        // Taps D, A and B, which match the answer and give iocn_2x21. Tapping A again unselects
        // it, and B and D alone grade as wrong (iocn_2x22).
        choose(answer, 3, 0, 1);
        click(answer, R.id.grading_tv);
        assertEquals(R.mipmap.iocn_2x21, image(answer.findViewById(R.id.change_img)));
        click(answer, R.id.grading_tv);
        choose(answer, 0);
        click(answer, R.id.grading_tv);
        assertEquals(R.mipmap.iocn_2x22, image(answer.findViewById(R.id.change_img)));

        // From question 2 the first click reaches 3/3. The second finds no further question, so
        // the position stays at 3/3.
        click(answer, R.id.next_tv);
        click(answer, R.id.next_tv);
        waitForToast("当前是最后一题");
        assertEquals("3/3", text(answer, R.id.next));

        // Waits for the countdown's first value, then for a change. Zero-padded texts of the same
        // width compare in time order, so compareTo below 0 means the time went down; for example,
        // 00:29:58 sorts before 00:29:59.
        waitFor(() -> !text(answer, R.id.time_tv).isEmpty());
        final String shown = text(answer, R.id.time_tv);
        waitFor(() -> !text(answer, R.id.time_tv).equals(shown));
        assertTrue(text(answer, R.id.time_tv).compareTo(shown) < 0);

        // Back opens a confirmation, and answering it with false keeps the screen open.
        click(answer, R.id.back);
        answerDialog(false);
        assertFalse(answer.isFinishing());
        // the back key waits for the same answer
        answer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idling lets the key handling show the dialog before answerDialog answers it; confirming
        // this time finishes the activity.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(answer.isFinishing());
        answerDialog(true);
        assertTrue(answer.isFinishing());
    }

    /**
     * Turns an H:M:S countdown text into seconds: 00:29:58 gives 0*3600 + 29*60 + 58 = 1798. Text
     * with fewer than two colons, or with non-digit fields, throws.
     */
    static int seconds(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
    }

    @Test
    public void leavingAndComingBackKeepsOneCountdown() throws Exception {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerActivity_.class).putExtra("type", 0).putExtra("idx", "5001");
        // not loaded yet (the course is not bought): no countdown from nothing closes the screen
        ActivityController<AnswerActivity_> loading = Robolectric.buildActivity(AnswerActivity_.class, intent).setup();
        waitForToast("请先购买该课程");
        // The pause and resume and the two settle calls give any timer started on resume time to
        // fire. The latest toast still being the purchase refusal shows that no newer toast was
        // posted.
        loading.pause().resume();
        settle();
        settle();
        assertEquals("请先购买该课程", ShadowToast.getTextOfLatestToast());

        buy("101", "11");
        // Built through a controller, so the test can pause and resume the same activity around
        // the grid result.
        ActivityController<AnswerActivity_> controller = Robolectric.buildActivity(AnswerActivity_.class, intent).setup();
        final AnswerActivity_ answer = controller.get();
        waitFor(() -> !text(answer, R.id.time_tv).isEmpty());
        click(answer, R.id.changetitle_lly);
        // peek leaves the for-result intent queued, and receiveResult needs it to find the request
        // code the screen used.
        Intent grid = shadowOf(answer).peekNextStartedActivityForResult().intent;
        controller.pause();
        // Delivers result code 2 with position 1 while paused, as the grid screen would. Position
        // is zero-based, so 1 lands on question 2, hence 2/3 below.
        shadowOf(answer).receiveResult(grid, 2, new Intent().putExtra("position", 1));
        // Each resume is a chance to start another countdown; a second running timer would make
        // the text fall about twice as fast.
        controller.resume().pause().resume();
        int left = seconds(text(answer, R.id.time_tv));
        long since = System.currentTimeMillis();
        for (int i = 0; i < 3; i++)
            settle();
        // The drop in seconds may exceed the elapsed wall-clock seconds by at most one, for
        // rounding. After 3 s it must be at most 4, where two countdowns would take about 6.
        assertTrue(left - seconds(text(answer, R.id.time_tv)) <= (System.currentTimeMillis() - since) / 1000 + 1);
        assertEquals("2/3", text(answer, R.id.next));
    }

    @Test
    public void pickingAQuestionFromTheGrid() throws Exception {
        login();
        buy("101", "11");
        AnswerActivity_ answer = answer(0, "5001");
        // Answers question 1 with A, its right answer, leaving one answered cell and two
        // unanswered ones.
        choose(answer, 0);
        click(answer, R.id.changetitle_lly);
        Intent intent = shadowOf(answer).peekNextStartedActivityForResult().intent;
        ChangeTitleActivity_ grid = next(answer, ChangeTitleActivity_.class);
        GridView cells = grid.findViewById(R.id.gridView);
        assertEquals(3, cells.getChildCount());
        // practice shows right and wrong at once
        int[] colors = cellColors(cells);
        assertNotEquals(colors[0], colors[1]);
        // Cells 1 and 2 are both unanswered and share a colour; cell 0 differs because it was
        // answered.
        assertEquals(colors[1], colors[2]);

        // A cell tap finishes the grid screen with a result. The result is relayed to the answer
        // screen here with receiveResult, using the grid's own result code and intent.
        cells.getChildAt(2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(grid.isFinishing());
        shadowOf(answer).receiveResult(intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Cell 2 leads to question 3, shown as 3/3.
        assertEquals("3/3", text(answer, R.id.next));
        assertEquals("判断题", text(answer, R.id.type_tv));
    }

    @Test
    public void sittingAnExamScoresItAndRecordsTheWrongAnswers() throws Exception {
        login();
        buy("101", "11");
        final AnswerActivity_ exam = answer(1, "5001");
        assertEquals("交卷", text(exam, R.id.grading_tv_tv));
        assertEquals(View.VISIBLE, exam.findViewById(R.id.commit_time_ll).getVisibility());
        // Exam mode runs its own timer in time_tv2. Waiting until it reads 00:29:5x shows it is
        // counting down before any answer is given.
        waitFor(() -> text(exam, R.id.time_tv2).startsWith("00:29:5"));
        // Question 1 gets A, which is right. Question 2 gets only A, which is wrong because its
        // answer is A, B and D. Question 3 stays unanswered.
        choose(exam, 0);
        click(exam, R.id.next_tv);
        choose(exam, 0);

        // the exam grid tells answered from unanswered, not right from wrong
        click(exam, R.id.changetitle_lly);
        GridView cells = next(exam, ChangeTitleActivity_.class).findViewById(R.id.gridView);
        int[] colors = cellColors(cells);
        // In the exam grid both answered cells share a colour whatever their grading, and the
        // unanswered cell differs.
        assertEquals(colors[0], colors[1]);
        assertNotEquals(colors[1], colors[2]);

        AnswerSucessActivity_ score = handIn(exam);
        assertTrue(exam.isFinishing());
        // One right out of three gives 1 / 3 = 33.33%, so the unanswered question counts against
        // the score.
        assertEquals("33.33%", text(score, R.id.fraction_tv));
        assertEquals("错题已提交、请在错题中查看", ShadowToast.getTextOfLatestToast());

        // Type 2 on chapter 1011 opens the wrong-answer list. Its 1/2 covers the wrongly answered
        // multiple-choice question and the unanswered one, with the multiple-choice question shown
        // first.
        AnswerActivity_ wrong = answer(2, "1011");
        assertEquals("错题", text(wrong, R.id.title));
        assertEquals("1/2", text(wrong, R.id.next));
        assertEquals("多选题", text(wrong, R.id.type_tv));
    }

    @Test
    public void sharingAScore() throws Exception {
        login();
        buy("101", "11");
        AnswerSucessActivity_ score = handIn(answer(1, "5001"));
        // Back on the score screen asks before leaving; confirming opens the share dialog instead
        // of closing the screen.
        click(score, R.id.back);
        answerDialog(true);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // The first share item reaches Platform.share, which calls the listener's onError. That
        // gives the failure toast and dismisses the dialog, and a second back then finishes the
        // screen.
        share.findViewById(R.id.bottomItemCurrentBg1).performClick();
        waitForToast("分享失败");
        assertFalse(share.isShowing());
        click(score, R.id.back);
        assertTrue(score.isFinishing());
    }

    @Test
    public void aFailedRequestAsksToCheckTheNetwork() throws Exception {
        // Port 1 on the loopback address normally has no listener, so the set list's request fails
        // and the screen shows the network toast.
        System.setProperty("ws.server", "http://127.0.0.1:1");
        start(SuiteActivity_.class, new Intent(RuntimeEnvironment.getApplication(), SuiteActivity_.class).putExtra("idx", "1011"));
        waitForToast("请检查网络连接");

        // a reply without the set's questions leaves the answer screen empty
        reply("{\"state\":\"1\",\"return_data\":{}}");
        // Started without type, gtype or namex extras. With return_data empty, the content view
        // stays INVISIBLE after settling, which is the same flag answer() waits on.
        AnswerActivity_ answer = start(AnswerActivity_.class, new Intent(RuntimeEnvironment.getApplication(), AnswerActivity_.class).putExtra("idx", "5001"));
        settle();
        assertEquals(View.INVISIBLE, answer.findViewById(R.id.rel_content).getVisibility());
    }
}
