/*
 * Opens ProblemActivity through HomeScreens with no intent and checks the top bar title. It then
 * checks that each of the five rows begins with its 1-based number, then 、 and the same question
 * text. tearDown closes every screen HomeScreens opened.
 */
package com.melnerio.easyhelp.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.TestWebApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProblemActivityTest {

    @After
    public void tearDown() {
        HomeScreens.closeAll();
    }

    @Test
    public void problemsPageListsNumberedQuestions() {
        ProblemActivity screen = HomeScreens.open(ProblemActivity.class, null).get();
        assertTrue(TestWebApi.texts(screen.findViewById(R.id.top_bar)).contains("常见问题"));
        RecyclerView list = screen.findViewById(R.id.recycler_problem);
        // Rows are bound after the screen opens, so the child count is polled rather than read at
        // once.
        TestWebApi.waitUntil(() -> list.getChildCount() == 5);
        for (int i = 0; i < 5; i++) {
            assertEquals((i + 1) + "、是否支持一台雷克萨斯ES空气净化器同时与多台手机连接？",
                    TestWebApi.texts(list.getChildAt(i)).get(0));
        }
    }
}
