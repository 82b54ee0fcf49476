/*
 * Checks the question-picture grid. It loads two image URLs that point at the mock server, waits
 * for the second cell to be laid out with its picture, and taps it. The viewer intent must carry
 * the whole URL list plus the tapped position. A pull with an empty answer must then hide the old
 * cells behind the empty page.
 */
package com.peltebex.halozhuge.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Question checklist (tool tab "question_list" → QuestionActivity): a grid of question pictures; one opens the viewer on all of them. */
@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void showsTheQuestionPicturesAndOpensOne() throws Exception {
        // The image URLs below point at the same mock server, so picture requests must be answered
        // for the cells to reach a non-zero height.
        backend.answerPictures();
        String q1 = backend.server.url("/img/q1.png").toString(), q2 = backend.server.url("/img/q2.png").toString();
        backend.answer("/market/travel/tool/question", "{\"list\":[{\"image\":\"" + q1 + "\"},{\"image\":\"" + q2 + "\"}]}");
        QuestionActivity questions = ScreenTestSupport.open(QuestionActivity.class, ScreenTestSupport.tool("question_list", "问题清单"));

        RecyclerView grid = questions.findViewById(R.id.recyclerView);
        // A bound holder is not enough; the height check waits for the cell to be laid out before
        // it is tapped.
        assertTrue(ScreenTestSupport.waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null
                && grid.findViewHolderForAdapterPosition(1).itemView.getHeight() > 0)); // its picture has come
        assertEquals("问题清单", questions.topBarCenterTitle.getText().toString());
        ScreenTestSupport.tap(grid.findViewHolderForAdapterPosition(1).itemView);
        Intent viewer = shadowOf(questions).getNextStartedActivity();
        // The viewer gets every picture in list order, not only the tapped one, and position 1
        // points at q2.
        assertEquals(Arrays.asList(q1, q2), viewer.getSerializableExtra("img_url_datas"));
        assertEquals(1, viewer.getIntExtra("img_url_position", -1));

        // pulled once there is no question: the page in the grid's place, no old picture
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        backend.answer("/market/travel/tool/question", "{\"list\":[]}");
        ScreenTestSupport.pullDown(first);
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(questions, "暂无数据"));
        // The cells hold only pictures, so the old cell's visibility is checked instead of
        // searching for text.
        assertFalse(first.isShown());
    }
}
