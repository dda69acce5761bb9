/*
 * Looks up the required LinearLayout in the source view and stores it on the holder during
 * construction, and unbind clears it once.
 */
package com.galvovex.fendou.home.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvovex.fendou.R;

public class HomePoliticalAdapter$ViewHolderItem_ViewBinding implements Unbinder {
  private HomePoliticalAdapter$ViewHolderItem target;

  public HomePoliticalAdapter$ViewHolderItem_ViewBinding(HomePoliticalAdapter$ViewHolderItem target,
      View source) {
    this.target = target;

    // Fails at bind time if the id is missing or the view is not a LinearLayout.
    target.listPoliticalArticlesContainer = Utils.findRequiredViewAsType(source, R.id.list_political_articles_container, "field 'listPoliticalArticlesContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HomePoliticalAdapter$ViewHolderItem target = this.target;
    // A second unbind call throws, because the first call nulls the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listPoliticalArticlesContainer = null;
  }
}
