/*
 * Builds a one-child view tree under Robolectric, binds a fresh holder to it, and checks the full
 * binding lifecycle: the holder's field gets the child found by its id, unbind clears the field,
 * and a second unbind throws IllegalStateException.
 */
package com.galvovex.fendou.home.ui.adapter;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galvovex.fendou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

/** The ButterKnife binding of the political list's view holder. */
@RunWith(RobolectricTestRunner.class)
public class PoliticalViewBindingTest {

    @Test
    public void bindsTheContainerAndUnbindsOnce() {
        FrameLayout item = new FrameLayout(RuntimeEnvironment.getApplication());
        LinearLayout container = new LinearLayout(item.getContext());
        // The binding finds the container only through this id, so the lookup depends on it.
        container.setId(R.id.list_political_articles_container);
        item.addView(container);
        HomePoliticalAdapter$ViewHolderItem holder = new HomePoliticalAdapter$ViewHolderItem();

        // Binding happens inside the constructor, so the field is already set here.
        HomePoliticalAdapter$ViewHolderItem_ViewBinding binding =
                new HomePoliticalAdapter$ViewHolderItem_ViewBinding(holder, item);
        assertSame(container, holder.listPoliticalArticlesContainer);

        binding.unbind();
        assertNull(holder.listPoliticalArticlesContainer);
        // The first unbind has already cleared the binding, so a repeat is refused.
        assertThrows(IllegalStateException.class, binding::unbind);
    }
}
