/*
 * Holds the LinearLayout that ButterKnife fills from the list_political_articles_container view
 * for each item.
 */
package com.galvovex.fendou.home.ui.adapter;

import android.widget.LinearLayout;

import butterknife.BindView;

import com.galvovex.fendou.R;

class HomePoliticalAdapter$ViewHolderItem {
    @BindView(R.id.list_political_articles_container)
    LinearLayout listPoliticalArticlesContainer;
}
