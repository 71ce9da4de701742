/*
 * Tests BaseAdapter through a small subclass bound to the platform one-line list row. It covers
 * how refreshAdapter replaces or appends, and how a null list or clearAdaper empties the adapter.
 * A row built by onCreateViewHolder and onBindViewHolder must report clicks with its position, its
 * item and the type object given to the constructor. The last test checks that a listener the bind
 * step sets on the row root itself still fires.
 */
package com.melnerio.easyhelp.base.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.melnerio.easyhelp.base.baseapp.BaseApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseAdapterTest {

    /**
     * Fills text1 of the platform simple list row with the item string; the type argument is
     * passed through untouched so the click test can check that the same object comes back.
     */
    private static class TextAdapter extends BaseAdapter<String> {
        TextAdapter(Context context, Object type) {
            super(context, android.R.layout.simple_list_item_1, type);
        }

        @Override
        public void bind(BaseViewHolder holder, String item, int position) {
            holder.setText(android.R.id.text1, item);
        }
    }

    @Test
    public void refreshReplacesAppendAddsAndTheCallersListStaysItsOwn() {
        TextAdapter adapter = new TextAdapter(RuntimeEnvironment.getApplication(), 1);
        // As the paged file lists do: the whole list on page 1, then only the new slice.
        List<String> all = new ArrayList<>(Arrays.asList("a", "b"));
        // The caller's list gets "c" added after it is handed over, and the test expects the count
        // to stay at 2, so the adapter must not see later changes to the caller's list.
        adapter.refreshAdapter(all);
        List<String> page2 = Arrays.asList("c");
        all.addAll(page2);
        assertEquals(2, adapter.getItemCount());
        // Passing false appends the slice to what is held: 2 + 1 = 3.
        adapter.refreshAdapter(page2, false);
        assertEquals(3, adapter.getItemCount());

        // The one-argument form replaces, so the count drops from 3 to 1; passing null then leaves
        // 0 items.
        adapter.refreshAdapter(Arrays.asList("x"));
        assertEquals(1, adapter.getItemCount());
        adapter.refreshAdapter(null);
        assertEquals(0, adapter.getItemCount());
        // Refills with the three items first so that clearAdaper is checked on a non-empty
        // adapter.
        adapter.refreshAdapter(all, true);
        adapter.clearAdaper();
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void rowClickHandsBackPositionItemAndType() {
        Context context = RuntimeEnvironment.getApplication();
        TextAdapter adapter = new TextAdapter(context, "key");
        adapter.refreshAdapter(Arrays.asList("a", "b"));
        Object[] clicked = new Object[3];
        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener<String>() {
            @Override
            public void onItemClick(BaseViewHolder viewHolder, int position, String itemData, Object type) {
                clicked[0] = position;
                clicked[1] = itemData;
                clicked[2] = type;
            }

            @Override
            public void onItemLongClick(BaseViewHolder viewHolder, int position, String itemData, Object type) {
            }
        });
        // The FrameLayout is only the parent the row is inflated against; 0 is the view type
        // passed in.
        BaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("b", ((TextView) holder.getView(android.R.id.text1)).getText().toString());
        // The click on the row root must reach the listener with position 1, item "b" and the very
        // "key" object, which assertSame checks by identity.
        holder.itemView.performClick();
        assertEquals(1, clicked[0]);
        assertEquals("b", clicked[1]);
        assertSame("key", clicked[2]);
    }

    @Test
    public void aRowsOwnListenerOnItsRootIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        boolean[] own = new boolean[1];
        BaseAdapter<String> adapter = new BaseAdapter<String>(context, android.R.layout.simple_list_item_1, 1) {
            @Override
            public void bind(BaseViewHolder holder, String item, int position) {
                // Set during bind, so the adapter's own click handling must not replace it; the
                // test expects this listener to run.
                holder.itemView.setOnClickListener(v -> own[0] = true);
            }
        };
        adapter.refreshAdapter(Arrays.asList("a"));
        BaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        assertEquals(true, own[0]);
    }
}
