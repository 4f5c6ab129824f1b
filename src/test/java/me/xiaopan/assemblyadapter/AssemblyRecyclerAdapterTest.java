/*
 * Two factories claim data by class: one only Strings, one any Object. The adapter asks them in
 * the order they were added and uses the first that claims an item. The claiming factory's index
 * becomes the view type. Each factory's Item logs its find, config and set callbacks into the
 * shared calls list, so the test can check which factory built and bound a row and in what order.
 */
package me.xiaopan.assemblyadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // without the app
public class AssemblyRecyclerAdapterTest {
    /**
     * Static, so it is not cleared between tests. The single test expects it empty when it starts.
     */
    static final List<String> calls = new ArrayList<>();

    static class Factory extends AssemblyRecyclerItemFactory<Factory.Item> {
        final Class<?> type;
        final String name;

        Factory(String name, Class<?> type) {
            this.name = name;
            this.type = type;
        }

        @Override
        public boolean isTarget(Object data) {
            // The Object factory claims everything, so the result depends on the order in which
            // factories are added.
            return type.isInstance(data);
        }

        @Override
        public Item createAssemblyItem(ViewGroup parent) {
            return new Item(new View(parent.getContext()));
        }

        class Item extends AssemblyRecyclerItem<Object> {
            Item(View view) {
                super(view);
            }

            @Override
            protected void onFindViews() {
                calls.add(name + " find");
            }

            @Override
            protected void onConfigViews(Context context) {
                calls.add(name + " config");
            }

            @Override
            protected void onSetData(int position, Object data) {
                calls.add(name + " set " + position + " " + data);
            }
        }
    }

    @Test
    public void firstClaimingFactoryMakesAndBindsTheRow() {
        Context context = RuntimeEnvironment.getApplication();
        List<Object> data = new ArrayList<>(Arrays.asList("a", 7));
        AssemblyRecyclerAdapter adapter = new AssemblyRecyclerAdapter(data);
        Factory strings = new Factory("S", String.class);
        // Added second on purpose: "a" fits both factories, but the String factory, added first,
        // wins.
        Factory any = new Factory("O", Object.class);
        adapter.addItemFactory(strings);
        adapter.addItemFactory(any);
        assertSame(adapter, strings.getAdapter());

        // "a" gets type 0 from the String factory. 7 fits only the Object factory, at index 1.
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        // Creating the holder runs find and config once. Binding then passes position 1 and the
        // data 7.
        AssemblyRecyclerItem row = adapter.onCreateViewHolder(new FrameLayout(context), 1);
        adapter.onBindViewHolder(row, 1);
        assertEquals(Arrays.asList("O find", "O config", "O set 1 7"), calls);
        assertEquals(7, row.getData());

        // remove takes the item itself. The list passed to the constructor changes too, so the
        // adapter works on that same list.
        adapter.remove("a");
        assertEquals(Arrays.asList(7), data);
    }
}
