/*
 * Robolectric tests of the home screen's tabs, banners and back handling, of a category's course
 * list, of the free real-paper path, and of AActivity_'s back button. Each test runs against the
 * shared server that AppTest's @Before points ws.server at, unless reply() repoints it at a fixed
 * answer, which then holds for the rest of that test. Screens are built with start() or taken from
 * the intent their predecessor started through next(). The main looper is pumped with waitFor() or
 * settle() so that posted work, such as bound replies, runs before views are read.
 */
package com.tornelor.ws;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.tornelor.ws.Entity.CurseItem;
import com.tornelor.ws.activity.AActivity_;
import com.tornelor.ws.activity.AnswerActivity_;
import com.tornelor.ws.activity.CourseDetailActivity_;
import com.tornelor.ws.activity.CourseListActivity_;
import com.tornelor.ws.activity.HomeActivity_;
import com.tornelor.ws.activity.RegistActivity_;
import com.tornelor.ws.activity.SuiteActivity_;
import com.tornelor.ws.activity.TureDetailActivity_;
import com.tornelor.ws.fragment.CurseFragment_;
import com.tornelor.ws.fragment.HomeFragment_;
import com.tornelor.ws.fragment.MyFragment_;
import com.tornelor.ws.utils.Command;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {
    /**
     * Starts the home screen with an empty intent and returns once the free-course list has an
     * adapter, which marks the home reply as bound; waitFor fails the test after five seconds
     * otherwise.
     */
    static HomeActivity_ home() throws Exception {
        final HomeActivity_ home = start(HomeActivity_.class, new Intent());
        waitFor(() -> ((ListView) home.findViewById(R.id.listView)).getAdapter() != null);
        return home;
    }

    /** The one fragment of the given class that the home screen shows; the others are hidden. */
    static void assertShown(HomeActivity_ home, Class<?> shown) {
        // Fragment transactions from the last click only commit when the looper runs, so it is
        // idled before fragment states are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A fragment must be visible exactly when its class equals shown; the exact class
        // comparison means a subclass does not count, and the simple name labels a failing
        // fragment.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments())
            assertEquals(fragment.getClass().getSimpleName(), fragment.getClass() == shown, !fragment.isHidden());
    }

    @Test
    public void homeTabShowsBannersFreeCoursesCategoriesAndTabsSwitch() throws Exception {
        HomeActivity_ home = home();
        ListView free = home.findViewById(R.id.listView);
        // The shared server's home data is expected to hold two free courses, the first of them
        // named as below.
        assertEquals(2, free.getAdapter().getCount());
        assertEquals("初级会计实务", ((CurseItem) free.getAdapter().getItem(0)).getNamex());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_fg).getVisibility());
        // two banners, with a copy at each end for wrapping around, and a dot each
        assertEquals(4, ((ViewPager) home.findViewById(R.id.poster)).getAdapter().getCount());
        // One dot per banner, so two, without the wrap-around copies the pager holds.
        assertEquals(2, ((RadioGroup) home.findViewById(R.id.radio_container)).getChildCount());

        // The four category buttons do not map to Command.COURSE in order: ll2 opens entry 3, ll3
        // entry 1 and ll4 entry 2.
        int[] buttons = {R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4};
        String[] categories = {Command.COURSE[0], Command.COURSE[3], Command.COURSE[1], Command.COURSE[2]};
        for (int i = 0; i < buttons.length; i++) {
            click(home, buttons[i]);
            // getNextStartedActivity removes the intent it returns, so each round sees only the
            // one its own click started.
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(CourseListActivity_.class.getName(), intent.getComponent().getClassName());
            assertEquals(categories[i], intent.getStringExtra("type"));
        }

        click(home, R.id.course_lly);
        assertShown(home, CurseFragment_.class);
        click(home, R.id.my_lly);
        assertShown(home, MyFragment_.class);
        click(home, R.id.home_lly);
        assertShown(home, HomeFragment_.class);

        // a recreated home screen keeps the chosen tab and one fragment of each
        ActivityController<HomeActivity_> controller = Robolectric.buildActivity(HomeActivity_.class).setup();
        // A tab other than the default home tab is chosen before recreate, so the restored state
        // has something to keep.
        click(controller.get(), R.id.course_lly);
        controller.recreate();
        assertShown(controller.get(), CurseFragment_.class);
        // Only the home and course tabs were opened, so two fragments; fresh fragments added on
        // top of the restored ones would raise the count.
        assertEquals(2, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void bannersStopWithTheScreenAndMayBeMissing() throws Exception {
        // Built through a controller so the test can pause, stop and destroy the screen itself.
        ActivityController<HomeActivity_> controller = Robolectric.buildActivity(HomeActivity_.class).setup();
        final ViewPager poster = controller.get().findViewById(R.id.poster);
        // Four pages means the two banners and their copies have been bound.
        waitFor(() -> poster.getAdapter().getCount() == 4);
        controller.pause().stop().destroy();
        int shown = poster.getCurrentItem();
        // the pages move every three seconds while the screen lives
        for (int i = 0; i < 7; i++) {
            // Each settle idles the looper for about a second, so seven rounds span more than two
            // three-second intervals; any page move after destroy fails the assertion.
            settle();
            assertEquals(shown, poster.getCurrentItem());
        }

        // From here ws.server points at a server whose every reply has no banners and one free
        // course.
        reply("{\"state\":\"1\",\"return_data\":{\"banner\":[],\"free_course\":[{\"idx\":\"1\",\"namex\":\"n\"}]}}");
        HomeActivity_ home = home();
        // Nothing signals that the banner part is done, so the looper runs for a fixed second.
        settle();
        assertEquals(1, ((ListView) home.findViewById(R.id.listView)).getAdapter().getCount());
        // With no banners the pager holds no pages at all, not even wrap-around copies.
        assertEquals(0, ((ViewPager) home.findViewById(R.id.poster)).getAdapter().getCount());
    }

    @Test
    public void backTwiceExits() throws Exception {
        // No data wait here: the back handling does not depend on the home reply.
        HomeActivity_ home = start(HomeActivity_.class, new Intent());
        // A first back press only shows the double_exit toast.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitForToast(home.getString(R.string.double_exit));
        assertFalse(home.isFinishing());
        // A second press right after the toast finishes the screen.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void categoryListsItsCoursesAndAsksForLoginWhenLoggedOut() throws Exception {
        // The type extra picks the category; the shared server is expected to list one course in
        // category 3.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseListActivity_.class).putExtra("type", "3");
        final CourseListActivity_ list = start(CourseListActivity_.class, intent);
        final ListView courses = list.findViewById(R.id.listView);
        waitFor(() -> courses.getAdapter() != null);
        assertEquals(1, courses.getAdapter().getCount());
        assertEquals("计算机应用基础", ((CurseItem) courses.getAdapter().getItem(0)).getNamex());

        // Logged out, a tap opens the registration screen and shows the login toast instead of the
        // course.
        courses.performItemClick(courses.getChildAt(0), 0, 0);
        next(list, RegistActivity_.class);
        waitForToast("请登录");

        // login() stores member_id and session_key where the app reads them, so the same list now
        // opens the detail without being restarted.
        login();
        courses.performItemClick(courses.getChildAt(0), 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(CourseDetailActivity_.class.getName(), detail.getComponent().getClassName());
        // The detail gets the tapped course's idx and the list's category as ftype.
        assertEquals("301", detail.getStringExtra("idx"));
        assertEquals("3", detail.getStringExtra("ftype"));
    }

    @Test
    public void freeRealPapersFromTheHomeTab() throws Exception {
        // The member logs in first; a logged-out tap on the category list goes to registration
        // instead.
        login();
        HomeActivity_ home = home();
        ListView free = home.findViewById(R.id.listView);
        // Position 1, the second free course, is the one that opens a real-paper screen.
        free.performItemClick(free.getChildAt(1), 1, 1);
        TureDetailActivity_ paper = next(home, TureDetailActivity_.class);
        assertEquals("真题课程", text(paper, R.id.title));

        // information_rel1 leads on to the list of paper sets.
        click(paper, R.id.information_rel1);
        final SuiteActivity_ suite = next(paper, SuiteActivity_.class);
        final ListView sets = suite.findViewById(R.id.listView);
        waitFor(() -> sets.getAdapter() != null);
        assertEquals("2024年真题", ((CurseItem) sets.getAdapter().getItem(0)).getNamex());

        sets.performItemClick(sets.getChildAt(0), 0, 0);
        final AnswerActivity_ answer = next(suite, AnswerActivity_.class);
        // rel_content turns visible once the questions are loaded, so the first question's text is
        // read only after that.
        waitFor(() -> answer.findViewById(R.id.rel_content).getVisibility() == View.VISIBLE);
        assertEquals("会计人员应当遵守职业道德。", text(answer, R.id.title_answer));
        // free papers run no countdown
        assertEquals(View.INVISIBLE, answer.findViewById(R.id.time_ll).getVisibility());
    }

    @Test
    public void aActivityShowsTheCourseListLayoutAndBackClosesIt() {
        AActivity_ screen = start(AActivity_.class, new Intent());
        assertTrue(screen.findViewById(R.id.listView) != null);
        // layout_back finishes the screen.
        click(screen, R.id.layout_back);
        assertTrue(screen.isFinishing());
    }
}
