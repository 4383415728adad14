/*
 * Shows one category of RSS items as a list. newInstance copies the items into an ArrayList and
 * stores it in the fragment's arguments as a Serializable, so a recreated fragment still has its
 * items. onCreateView reads them back into a RssContentAdapter. When a detail screen returns, the
 * adapter refreshes its teasers.
 */
package com.velrotor.reader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.FullRSS;

import java.util.ArrayList;
import java.util.List;

/** One page of the RSS screen: the cards of one category. */
public class RssContentFragment extends Fragment {
    private static final String ARG_RSS_ITEMS = "rss_items";

    private RecyclerView recyclerView;
    private RssContentAdapter adapter;

    public static RssContentFragment newInstance(List<FullRSS> rssItems) {
        RssContentFragment fragment = new RssContentFragment();
        Bundle arguments = new Bundle();
        // The copy into an ArrayList gives the Bundle a Serializable value and separates the
        // arguments from the caller's list.
        arguments.putSerializable(ARG_RSS_ITEMS, new ArrayList<>(rssItems));
        fragment.setArguments(arguments);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rss_content, container, false);
        recyclerView = view.findViewById(R.id.rss_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The host activity must be a BaseActivity; any other host makes this cast throw.
        adapter = new RssContentAdapter((BaseActivity) getActivity(),
                (List<FullRSS>) requireArguments().getSerializable(ARG_RSS_ITEMS));
        recyclerView.setAdapter(adapter);
        return view;
    }

    /** Back from the detail screen: cards of items read there are dimmed. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The adapter is null until onCreateView has run, so a result that arrives before then is
        // ignored.
        if (adapter != null) {
            adapter.updateRssTeasers();
        }
    }

    /**
     * Null until onCreateView has run.
     */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
