/*
 * Shows one kiosk edition as a vertical list of cards. newInstance packs the edition and its page
 * options into the fragment arguments, onCreate unpacks them, and onCreateView sets up the list
 * and calls buildCards. buildCards turns the current state into the cards list, and the inner
 * ContentAdapter reads that list for counts, view types and binding. When the page uses teasers
 * they are fetched in the background and buildCards runs again, so the loaded teasers replace the
 * front page card with a cover card plus category cards. The kiosk screen drives scrolling and
 * reloads through the notify and update methods, and this page reports its scroll offsets back to
 * an activity that listens for them.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.BaseFragment;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.model.Teaser;
import com.velrotor.reader.base.network.repository.TeaserRepository;
import com.velrotor.reader.base.utils.AppConfig;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.android.AppConfigExtensionsKt;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;
import com.velrotor.reader.dfp.DfpKioskHelper;
import com.velrotor.reader.ui.CoverImageCardHelper;
import com.velrotor.reader.ui.KioskActivity;
import com.velrotor.reader.ui.kioskcontent.podcastmodule.PodcastModuleViewHolder;
import com.velrotor.reader.ui.kioskcontent.podcastmodule.PodcastModuleViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * One edition's page of the kiosk: a list of cards built by the card helpers. From the top: the
 * demo edition, the cover (the top teaser's cover card when the edition has teasers, else its
 * front page), the section strip, an ad, the other editions of the day, the podcast card, one card
 * per teaser category, and the RSS card.
 */
public class KioskContentFragment extends BaseFragment implements IKioskContentFragment, KioskFragment,
        NotifyKioskContent, OnListCollapsedListener {

    private static final String TAG = "KioskContentFragment";
    /**
     * Argument keys written by newInstance and read back in onCreate and onCreateView; a key must
     * match in both places, or the value reads back as null, zero or false.
     */
    static final String ARG_PROVISIONAL = "com.velrotor.reader.provisional";
    static final String ARG_POSITION = "extra_position";
    static final String ARG_TITLE = "extra_title";
    static final String ARG_TOP_OFFSET = "extra_top_offset";
    static final String ARG_HAS_TEASERS = "extra_has_teasers";
    static final String ARG_SECTIONS_UNDER_COVER = "com.velrotor.areader.sections_under_cover_card";
    static final String ARG_APPENDIX = "extra_appendix";
    static final String ARG_RSS = "extra_rss";
    static final String ARG_DEMO = "com.velrotor.areader.kiosk_demo_provisional";
    static final String ARG_PODCAST = "extra_show_podcast";

    /**
     * View types returned from getItemViewType and switched on when holders are created and bound;
     * front page is also the default branch in both switches, so an unknown type gets a front page
     * card.
     */
    static final int CARD_FRONT_PAGE = 1;
    static final int CARD_COVER_IMAGE = 2;
    static final int CARD_SECTIONS = 3;
    static final int CARD_AD = 4;
    static final int CARD_APPENDIX = 5;
    static final int CARD_PODCAST = 6;
    static final int CARD_TEASER_CATEGORY = 7;
    static final int CARD_RSS = 8;

    /**
     * Must be set before the view is created, because onCreateView can call loadTeasers, which
     * uses it straight away.
     */
    @Inject
    public TeaserRepository teaserRepository;

    private ProvisionalKt.ProvisionalItem provisional;
    /**
     * This page's index in the pager, passed along with every scroll report.
     */
    private int position;
    private String title;
    /**
     * When false no fetch is made and the page keeps its front page card.
     */
    private boolean hasTeasers;
    private boolean sectionsUnderCover;
    private ArrayList<ProvisionalKt.ProvisionalItem> appendix;
    private ArrayList<FullRSS> rssItems;
    private ProvisionalKt.ProvisionalItem demoProvisional;
    private boolean showPodcast;
    /**
     * Starts empty so the first buildCards lays out the front page card; each successful load
     * replaces the whole list.
     */
    private List<Teaser> teasers = new ArrayList<>();
    /**
     * Final so buildCards and the adapter always share one list, which is cleared and refilled in
     * place.
     */
    private final List<Card> cards = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Null until onCreateView, so buildCards skips the notify when it runs before the view exists.
     */
    private ContentAdapter adapter;

    public static KioskContentFragment newInstance(ProvisionalKt.ProvisionalItem provisional, int position, String title, int topOffset,
                                                   boolean hasTeasers, boolean sectionsUnderCover,
                                                   ArrayList<ProvisionalKt.ProvisionalItem> appendix, ArrayList<FullRSS> rssItems,
                                                   ProvisionalKt.ProvisionalItem demoProvisional, boolean showPodcast) {
        // Every option goes into the arguments so the fragment can read it back after being
        // recreated; the lists are stored as serializable values, which is why they are typed as
        // ArrayList.
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_PROVISIONAL, provisional);
        bundle.putInt(ARG_POSITION, position);
        bundle.putString(ARG_TITLE, title);
        bundle.putInt(ARG_TOP_OFFSET, topOffset);
        bundle.putBoolean(ARG_HAS_TEASERS, hasTeasers);
        bundle.putBoolean(ARG_SECTIONS_UNDER_COVER, sectionsUnderCover);
        bundle.putSerializable(ARG_APPENDIX, appendix);
        bundle.putSerializable(ARG_RSS, rssItems);
        bundle.putSerializable(ARG_DEMO, demoProvisional);
        bundle.putBoolean(ARG_PODCAST, showPodcast);
        KioskContentFragment fragment = new KioskContentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        // A key that was never stored reads back as null here; the list casts are unchecked
        // because the bundle returns plain serializable values.
        provisional = (ProvisionalKt.ProvisionalItem) args.getSerializable(ARG_PROVISIONAL);
        position = args.getInt(ARG_POSITION);
        title = args.getString(ARG_TITLE);
        hasTeasers = args.getBoolean(ARG_HAS_TEASERS);
        sectionsUnderCover = args.getBoolean(ARG_SECTIONS_UNDER_COVER);
        appendix = (ArrayList<ProvisionalKt.ProvisionalItem>) args.getSerializable(ARG_APPENDIX);
        rssItems = (ArrayList<FullRSS>) args.getSerializable(ARG_RSS);
        demoProvisional = (ProvisionalKt.ProvisionalItem) args.getSerializable(ARG_DEMO);
        // The podcast card needs both the caller's flag and an audio configuration in the app
        // config; if either is missing it is never added.
        showPodcast = args.getBoolean(ARG_PODCAST) && AppConfigExtensionsKt.getAudioConfiguration(AppConfig.getConfig()) != null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kiosk_content_fragment, container, false);
        recyclerView = view.findViewById(R.id.kiosk_content_recycler_view);
        // Only the top padding changes, to the offset passed in, which pushes the first card down;
        // the other paddings keep their layout values.
        recyclerView.setPadding(recyclerView.getPaddingLeft(), requireArguments().getInt(ARG_TOP_OFFSET),
                recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ContentAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Reports only while the list has at least one child view, passing this page's
                // pager position, the total vertical offset and this step's change.
                if (getActivity() instanceof KioskFragment.OnScrolledListener && rv.getChildAt(0) != null) {
                    ((KioskFragment.OnScrolledListener) getActivity()).scrollContent(position, rv.computeVerticalScrollOffset(), dy);
                }
            }
        });
        // Cards are built before the teaser fetch, so the page shows its front page card at once
        // and is rebuilt when teasers arrive.
        buildCards();
        if (hasTeasers) {
            loadTeasers();
        }
        return view;
    }

    private void loadTeasers() {
        // Fetches on the io scheduler and delivers on the main thread, which buildCards needs
        // because it refills the adapter's list and notifies it. The stream passes through the
        // base fragment's bindToLifecycle transformer. A failure is only logged, and the cards
        // stay as they were.
        teaserRepository.getTeasers(provisional.getCustomer(), provisional.getCatalog())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTeasersLoaded, error -> L.e(TAG, "Teasers not loaded: " + error.getMessage(), error));
    }

    private void onTeasersLoaded(List<Teaser> loaded) {
        // An empty result puts the page back on the front page card once buildCards runs.
        teasers = loaded;
        buildCards();
    }

    /** Lays out the cards from what the page has now; teasers arrive later and rebuild them. */
    void buildCards() {
        // Each call rebuilds the full list from scratch, and cards are added in display order.
        cards.clear();
        if (demoProvisional != null) {
            cards.add(new Card(CARD_FRONT_PAGE, demoProvisional));
        }
        // With no teasers the edition's front page card serves as the cover; otherwise the first
        // teaser becomes the cover card and is skipped by the category grouping below.
        if (teasers.isEmpty()) {
            cards.add(new Card(CARD_FRONT_PAGE, provisional));
        } else {
            cards.add(new Card(CARD_COVER_IMAGE, teasers.get(0)));
            // The sections strip needs more than one front page. For example, an edition with
            // three front pages and sectionsUnderCover set gets the strip, while one with a single
            // front page does not. It only ever appears under a teaser cover.
            if (sectionsUnderCover && provisional.getFrontPages().size() > 1) {
                cards.add(new Card(CARD_SECTIONS, provisional));
            }
        }
        // An ad card is added only when the DFP unit id string resource is not empty; its data is
        // null because DfpKioskHelper fills the card when it is bound.
        if (!TextUtils.isEmpty(Application.getVR().getString(R.string.kiosk_dfp_unit_id_normal))) {
            cards.add(new Card(CARD_AD, null));
        }
        // Null and empty both mean no appendix card.
        if (appendix != null && !appendix.isEmpty()) {
            cards.add(new Card(CARD_APPENDIX, appendix));
        }
        if (showPodcast) {
            cards.add(new Card(CARD_PODCAST, null));
        }
        // The teasers after the top one, one card per category in the order they come.
        Map<String, List<Teaser>> categories = new LinkedHashMap<>();
        // Example: teasers top, B (news), C (sport), D (news) give a news card holding B and D,
        // then a sport card holding C. Starting at 1 skips the top teaser, and a null category is
        // grouped under the empty key.
        for (int i = 1; i < teasers.size(); i++) {
            Teaser teaser = teasers.get(i);
            String category = teaser.getCategory() != null ? teaser.getCategory() : "";
            if (!categories.containsKey(category)) {
                categories.put(category, new ArrayList<>());
            }
            categories.get(category).add(teaser);
        }
        for (Map.Entry<String, List<Teaser>> entry : categories.entrySet()) {
            // The name stays on the card so binding can title it (an empty name hides the title)
            // and listCollapsed can find it.
            Card card = new Card(CARD_TEASER_CATEGORY, entry.getValue());
            card.category = entry.getKey();
            cards.add(card);
        }
        if (rssItems != null && !rssItems.isEmpty()) {
            // The RSS card carries the localized rss label as its category, so listCollapsed can
            // also scroll to it by that label.
            Card card = new Card(CARD_RSS, rssItems);
            card.category = Application.getVR().getString(R.string.rss);
            cards.add(card);
        }
        // Before onCreateView there is no adapter; the adapter then reads the finished list on its
        // first layout.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    List<Card> getCards() {
        // Returns the same list the adapter reads, so any change made through it needs a notify
        // afterwards.
        return cards;
    }

    @Override
    public ProvisionalKt.ProvisionalItem getProvisional() {
        return provisional;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void updateArticleTeasers() {
        // Reloads only when this page uses teasers and its view exists; before that, onCreateView
        // starts the load itself.
        if (hasTeasers && recyclerView != null) {
            loadTeasers();
        }
    }

    @Override
    public void updateRssTeasers() {
        // RSS items are not fetched again; the existing cards are only rebound.
        notifyContentAdapterDataSetChanged();
    }

    public void notifyContentAdapterDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyKioskFragmentSelected() {
        // Needs the view to exist; KioskFragmentAdapter checks getView before calling this.
        recyclerView.scrollToPosition(0);
        if (getActivity() instanceof KioskActivity) {
            ((KioskActivity) getActivity()).animateHeaderViewsOnKioskSelection(true);
        }
    }

    @Override
    public void notifyKioskFragmentReset() {
        // The pager calls this on the page that stops being shown, so that page is back at its top
        // when it is next shown.
        recyclerView.scrollToPosition(0);
    }

    /** Brings the collapsed category's card back into view. */
    @Override
    public void listCollapsed(String category) {
        // Scrolls to the first card whose category matches; a null category or no match leaves the
        // scroll where it is.
        for (int i = 0; i < cards.size(); i++) {
            if (category != null && category.equals(cards.get(i).category)) {
                recyclerView.scrollToPosition(i);
                return;
            }
        }
    }

    @Override
    public void injectDaggerComponent() {
        // Fills teaserRepository from the app-wide component; this must happen before loadTeasers
        // runs.
        GenericComponentWrapper.Companion.getGenericComponent(requireActivity().getApplication()).inject(this);
    }

    /**
     * One row of the page. The type picks the holder and helper, and data is whatever that helper
     * needs. That is an edition for front page and sections cards, a teaser for the cover, a list
     * of editions, teasers or RSS items for appendix, category and RSS cards, and null for ad and
     * podcast cards. The category field is set only on category and RSS cards.
     */
    static class Card {
        final int type;
        final Object data;
        String category;

        Card(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    /**
     * Reads the fragment's cards list directly, so it always reflects what buildCards last
     * produced.
     */
    private class ContentAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            return cards.size();
        }

        @Override
        public int getItemViewType(int position) {
            return cards.get(position).type;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Category and RSS cards share one list layout; sections cards use the front page
            // holder type with their own layout.
            switch (viewType) {
                case CARD_COVER_IMAGE:
                    return new CoverImageCardViewHolder(inflater.inflate(R.layout.kiosk_cover_image_card, parent, false));
                case CARD_SECTIONS:
                    return new FrontPageCardViewHolder(inflater.inflate(R.layout.kiosk_sections_card, parent, false));
                case CARD_AD:
                    return new ViewHolder(inflater.inflate(R.layout.kiosk_dfp_card, parent, false));
                case CARD_APPENDIX:
                    return new AppendixCardViewHolder(inflater.inflate(R.layout.kiosk_appendix_card, parent, false));
                case CARD_PODCAST:
                    return new PodcastModuleViewHolder(inflater.inflate(R.layout.kiosk_podcast_card, parent, false));
                case CARD_TEASER_CATEGORY:
                case CARD_RSS:
                    return new CategoryListCardViewHolder(inflater.inflate(R.layout.kiosk_category_list_card, parent, false));
                default:
                    return new FrontPageCardViewHolder(inflater.inflate(R.layout.kiosk_front_page_card, parent, false));
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // A fresh helper is made on every bind; holders are reused across positions of the
            // same view type, so each bind sets up the whole card.
            BaseActivity activity = (BaseActivity) requireActivity();
            Card card = cards.get(position);
            switch (card.type) {
                case CARD_COVER_IMAGE:
                    new CoverImageCardHelper(activity, provisional).setupCoverImageCardView((Teaser) card.data, (CoverImageCardViewHolder) holder);
                    break;
                case CARD_SECTIONS:
                    new SectionsCardHelper(activity, provisional).setupCardView((FrontPageCardViewHolder) holder);
                    break;
                case CARD_AD:
                    new DfpKioskHelper(activity, false).fillDfpCard(holder);
                    break;
                case CARD_APPENDIX:
                    new AppendixCardHelper(activity, (List<ProvisionalKt.ProvisionalItem>) card.data).setupCardView((AppendixCardViewHolder) holder);
                    break;
                case CARD_PODCAST:
                    // The view model comes from a provider scoped to this fragment, so repeated
                    // binds reuse one instance while the page lives.
                    new ViewModelProvider(KioskContentFragment.this, getViewModelFactory()).get(PodcastModuleViewModel.class)
                            .setupPodcastModule(null, null, null, (PodcastModuleViewHolder) holder);
                    break;
                case CARD_TEASER_CATEGORY:
                    CategoryListCardViewHolder teaserHolder = (CategoryListCardViewHolder) holder;
                    teaserHolder.title.setText(card.category);
                    // Teasers without a category were grouped under the empty name, so their card
                    // shows no title.
                    teaserHolder.title.setVisibility(TextUtils.isEmpty(card.category) ? View.GONE : View.VISIBLE);
                    teaserHolder.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                    teaserHolder.recyclerView.setAdapter(new TeaserListAdapter(activity, provisional, (List<Teaser>) card.data, false, KioskContentFragment.this));
                    break;
                case CARD_RSS:
                    CategoryListCardViewHolder rssHolder = (CategoryListCardViewHolder) holder;
                    rssHolder.title.setText(card.category);
                    new RssListCardHelper(activity, provisional, (List<FullRSS>) card.data).setupCardView(rssHolder, false, KioskContentFragment.this, null);
                    break;
                default:
                    // Front page cards, the demo edition's included, bind the edition stored on
                    // the card rather than the page's own edition.
                    new FrontPageCardHelper(activity, (ProvisionalKt.ProvisionalItem) card.data).setupCardView((FrontPageCardViewHolder) holder, sectionsUnderCover);
                    break;
            }
        }
    }
}
