/*
 * Runs BaseRVAdapter's list helpers through a minimal subclass whose holders wrap a plain
 * TextView. One test traces adds, an insert, a change and a removal on the backing list, including
 * that a null add and out-of-range reads yield nothing. The other passes the adapter's own list
 * back to setData, then null, then clears.
 */
package com.dorteren.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseRVAdapterTest {

    /**
     * Only creates and binds holders; the list logic under test belongs to BaseRVAdapter.
     */
    static class Adapter extends BaseRVAdapter<String, BaseViewHolder> {
        Adapter() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder(new TextView(getContext()));
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            holder.onBind(position);
        }
    }

    @Test
    public void listOperationsKeepOneBackingList() {
        Adapter adapter = new Adapter();
        adapter.addDatas(Arrays.asList("a", "b"));
        adapter.addData("c");
        adapter.addData(null);
        adapter.addDataPosition(0, "z");
        // Trace: [a,b] → [a,b,c] → null not added → z inserted at 0 → [z,a,b,c].
        assertEquals(Arrays.asList("z", "a", "b", "c"), adapter.getListData());

        adapter.changeDataPosition(1, "A");
        // After the change the list is [z,A,b,c]; removing index 3 leaves [z,A,b].
        adapter.removeDataPosition(3);
        assertEquals(3, adapter.getItemCount());
        assertEquals("A", adapter.getDataPosition(1));
        // Index 3 is now past the end, and -1 is before the start; both read as null rather than
        // throwing.
        assertNull(adapter.getDataPosition(3));
        assertNull(adapter.getDataPosition(-1));
    }

    @Test
    public void setDataWithItsOwnListKeepsTheItems() {
        Adapter adapter = new Adapter();
        adapter.addDatas(Arrays.asList("a", "b"));
        List<String> own = adapter.getListData();
        // The list passed in is the one getListData returned, and the items must survive being set
        // from it.
        adapter.setData(own);
        assertEquals(Arrays.asList("a", "b"), adapter.getListData());
        adapter.setData(null);
        // A null list leaves the two items in place.
        assertEquals(2, adapter.getItemCount());
        adapter.clearData();
        assertEquals(0, adapter.getItemCount());
    }
}
