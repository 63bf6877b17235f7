/*
 * Drawer fragment that lists fixed main links, fixed support links and a two-column grid of
 * suggested apps. It reports each tap to an OnSectionListener with the section and the tapped
 * entry. onCreate builds the three lists and registers for suggestion updates on the EventBus, and
 * onCreateView binds each list to a RecyclerView with a RecyclerItemTouchListener. The host must
 * call setupDrawer to attach the toggle to its DrawerLayout and toolbar, and must call
 * setOnNavigationListener before any tap. A suggestion update refills the suggested-apps list and
 * refreshes its adapter, and onDestroy removes that registration.
 */
package com.jalvedex.elephantimages.appactivities;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvedex.elephantimages.R;
import com.jalvedex.elephantimages.a.b.CategoryAdapter;
import com.jalvedex.elephantimages.a.b.DrawableAdapter;
import com.jalvedex.elephantimages.model.suggestions.Suggestion;
import com.jalvedex.elephantimages.model.suggestions.SuggestionBase;
import com.jalvedex.elephantimages.model.suggestions.SuggestionRepository;
import com.jalvedex.elephantimages.model.suggestions.SuggestionWithCount;
import com.jalvedex.elephantimages.utils.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerFragment extends Fragment {

    // Main links
    private RecyclerView mainRecyclerView;
    private DrawableAdapter mainAdapter;
    /**
     * Fixed lists built in loadEntries. Each entry's list index equals its adapter position, which
     * the click handlers use to look it up.
     */
    private List<SuggestionWithCount> mainEntries;

    // Support links
    private RecyclerView supportRecyclerView;
    private DrawableAdapter supportAdapter;
    private List<SuggestionWithCount> supportEntries;

    // Suggested apps
    private RecyclerView suggestedAppsRecyclerView;
    private CategoryAdapter suggestedAppsAdapter;
    /**
     * Filled from SuggestionRepository in loadEntries and refreshed in place by
     * entriesUpdatedRunnable.
     */
    private List<Suggestion> suggestedApps;

    /**
     * Public so MainActivity can close the drawers on a back press.
     */
    public DrawerLayout drawerLayout;

    private View navigationView;
    private ActionBarDrawerToggle drawerToggle;
    private OnSectionListener navigationListener;

    /**
     * Runs when the EventBus key registered in onCreate fires. It clears and refills the existing
     * list instead of assigning a new one, so the object handed to suggestedAppsAdapter is the one
     * updated. The adapter check covers a notification that arrives before onCreateView has built
     * the adapter.
     */
    public Runnable entriesUpdatedRunnable = new Runnable() {
        @Override
        public void run() {
            suggestedApps.clear();
            suggestedApps.addAll(SuggestionRepository.getInstance().getSuggestions());
            if (suggestedAppsAdapter != null) {
                suggestedAppsAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Must run before setupRecyclerViews, since the adapters and click handlers read these lists;
     * onCreate calls it before onCreateView can run. Main titles use the same string resources
     * that MainActivity.handleMainEntry compares against, and support titles use those of
     * handleSupportEntry. Changing either side breaks the routing.
     */
    public void loadEntries() {
        // Prepare main links
        mainEntries = new ArrayList<>();
        mainEntries.add(new SuggestionWithCount(getString(R.string.zmh_ufqy_tayq), R.mipmap.ic_launcher));
        mainEntries.add(new SuggestionWithCount(getString(R.string.zmh_ufqy_rmhadufqe), R.drawable.uo_rhf));
        mainEntries.add(new SuggestionWithCount(getString(R.string.zmh_ufqy_eqffuzse), R.drawable.uo_eqffuzse));

        supportEntries = new ArrayList<>();
        supportEntries.add(new SuggestionWithCount(getString(R.string.zmh_ufqy_egbbadf_efmde), R.drawable.uo_azq_efmd));
        supportEntries.add(new SuggestionWithCount(getString(R.string.zmh_ufqy_egbbadf_uzhufq), R.drawable.uo_rduqzpe));

        // Prepare Suggested Apps
        suggestedApps = SuggestionRepository.getInstance().getSuggestions();
    }

    /**
     * Must be set before the first tap, because the click handlers call navigationListener without
     * a null check.
     */
    public void setOnNavigationListener(OnSectionListener listener) {
        this.navigationListener = listener;
    }

    /**
     * Tells the listener which list an entry came from. MainActivity uses it to pick the handler
     * and the type to cast the entry to.
     */
    public enum Section {
        Main,
        Support,
        SuggestedApp
    }

    // Standard interface to notify the activity which section has been chosen.
    public interface OnSectionListener {
        void onSectionSelected(Section section, SuggestionBase entry);
    }

    /**
     * Receives a tapped child view and its adapter position from RecyclerItemTouchListener.
     */
    public interface OnEntryClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /* DRAWER */
    public void setupDrawer(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        navigationView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.pdmiqd_abqz, R.string.pdmiqd_oxaeq) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Fades the toolbar as the drawer opens: offset 0 gives alpha 1, offset 0.5 gives
                // 0.75, and a fully open drawer gives 0.5.
                toolbar.setAlpha(1 - slideOffset / 2);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Rebuilds the options menu when the drawer settles closed, and the same happens
                // on open below.
                NavigationDrawerFragment.this.getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                NavigationDrawerFragment.this.getActivity().invalidateOptionsMenu();
            }
        };
        this.drawerLayout.setDrawerListener(drawerToggle);
        // syncState is posted so that it runs after the DrawerLayout has laid out and restored its
        // state, which lets the toggle icon match whether the drawer is open.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }

    /* RECYCLER VIEW */
    public void setupRecyclerViews(View view) {
        // Define the main links
        mainRecyclerView = (RecyclerView) view.findViewById(R.id.mainRecycleView);
        // Each of the three lists gets an adapter, a layout manager and a touch listener. A tap
        // reports its section and entry, then closes the drawer.
        mainAdapter = new DrawableAdapter(getActivity(), mainEntries);
        mainRecyclerView.setAdapter(mainAdapter);
        mainRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getActivity(), mainRecyclerView, new OnEntryClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position comes from getChildAdapterPosition, so it indexes mainEntries directly.
                navigationListener.onSectionSelected(Section.Main, mainEntries.get(position));
                drawerLayout.closeDrawer(navigationView);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // Do nothing
            }
        }));

        // Define the support links
        supportRecyclerView = (RecyclerView) view.findViewById(R.id.supportRecycleView);
        supportAdapter = new DrawableAdapter(getActivity(), supportEntries);
        supportRecyclerView.setAdapter(supportAdapter);
        supportRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        supportRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getActivity(), supportRecyclerView, new OnEntryClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                navigationListener.onSectionSelected(Section.Support, supportEntries.get(position));
                drawerLayout.closeDrawer(navigationView);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // Do nothing
            }
        }));

        // Define the Suggested Apps
        suggestedAppsRecyclerView = (RecyclerView) view.findViewById(R.id.suggestedAppsRecycleView);
        suggestedAppsAdapter = new CategoryAdapter(getActivity(), suggestedApps);
        suggestedAppsRecyclerView.setAdapter(suggestedAppsAdapter);
        // Suggested apps are laid out in a two-column grid, unlike the single-column link lists.
        suggestedAppsRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        suggestedAppsRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getActivity(), suggestedAppsRecyclerView, new OnEntryClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                navigationListener.onSectionSelected(Section.SuggestedApp, suggestedApps.get(position));
                drawerLayout.closeDrawer(navigationView);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // Do nothing
            }
        }));
    }

    // Click listener
    static class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {
        /**
         * Wraps a GestureDetector. onInterceptTouchEvent feeds it each event that lands over a
         * child and reports a click when it recognizes a single tap; long presses are reported
         * from onLongPress.
         */
        private OnEntryClickListener listener;
        private GestureDetector gestureDetector;

        public RecyclerItemTouchListener(Context context, final RecyclerView recyclerView, OnEntryClickListener listener) {
            this.listener = listener;
            this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true here makes gestureDetector.onTouchEvent return true on the up
                    // event of a single tap, and that is what triggers onItemClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Looks up the child under the press point, so presses outside any child are
                    // ignored.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The child check comes first, so events that are not over a child skip the detector.
            if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(child, rv.getChildAdapterPosition(child));
            }
            // Always false, so touches are never consumed here and scrolling and child views still
            // receive them.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    /**
     * LIFECYCLE
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entries are built here, before onCreateView needs them. onDestroy undoes the EventBus
        // registration with the same key and Runnable.
        loadEntries();
        EventBus.getInstance().register("Notification_SuggestionEntriesUpdatedInPreferences", entriesUpdatedRunnable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the drawer layout and binds the three lists to it before returning it.
        View mainView = inflater.inflate(R.layout.rdmsyqzf_zmhusmfuaz_pdmiqd, container, false);
        setupRecyclerViews(mainView);
        return mainView;
    }

    @Override
    public void onDestroy() {
        // Same key and Runnable as the registration in onCreate. Both must match for the handler to
        // be removed.
        EventBus.getInstance().unregister("Notification_SuggestionEntriesUpdatedInPreferences", entriesUpdatedRunnable);
        super.onDestroy();
    }
}
