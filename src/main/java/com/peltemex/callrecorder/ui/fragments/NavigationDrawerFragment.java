/*
 * Runs the navigation drawer menu. It builds a fixed list of rows, plus an upgrade row and a
 * native-ad row for users who are not pro, shows them in a RecyclerView and forwards taps to the
 * host activity's NavigationDrawerCallbacks as item ids. The host must implement that interface
 * and call setUp with its toolbar and DrawerLayout, because onConfigurationChanged and
 * onOptionsItemSelected use the toggle setUp creates. The menu is rebuilt in onCreateView and
 * again on every resume. For users who are not pro, each resume without a load in progress starts
 * a native-ad load, and the loaded ad goes into the empty ad row at the end of the list.
 */
package com.peltemex.callrecorder.ui.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.peltemex.callrecorder.messenger.R;
import com.peltemex.callrecorder.repository.models.AdItem;
import com.peltemex.callrecorder.repository.models.DrawerItem;
import com.peltemex.callrecorder.ui.adapters.DrawerMenuAdapter;
import com.peltemex.callrecorder.ui.adapters.listeners.DrawerHost;
import com.peltemex.callrecorder.ui.adapters.listeners.DrawerItemClickListener;
import com.peltemex.callrecorder.utils.AppSettings;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class NavigationDrawerFragment extends Fragment implements DrawerItemClickListener<DrawerItem>, DrawerHost {

    /**
     * Non-null between onAttach and onDetach; selectItem checks it before use.
     */
    private NavigationDrawerCallbacks callbacks;
    private ActionBarDrawerToggle drawerToggle;

    @BindView(R.id.rvMenu)
    RecyclerView mRecyclerView;

    private DrawerLayout drawerLayout;
    private DrawerMenuAdapter adapter;
    private View drawerView;
    /**
     * Replaced by each setupMenu call; attachNativeAd and refreshSpecialItems walk the current
     * list.
     */
    private List<Object> items;

    private AdLoader adLoader;
    private UnifiedNativeAd nativeAd;
    /**
     * True from onDestroyView until the next onResume, so an ad arriving in that gap is destroyed
     * instead of kept.
     */
    private boolean viewDestroyed = false;
    /**
     * Set when a load starts and cleared on pause, so the next resume starts a new load.
     */
    private boolean adLoading = false;

    private LinearLayoutManager layoutManager;
    private Unbinder unbinder;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets the fragment receive options-menu items, which onOptionsItemSelected passes to the
        // toggle.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails at attach time, with a clearer
            // message, instead of at the first tap.
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppSettings.putIntIfAbsent("selected_navigation_drawer_position", -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drawer, container, false);
        // Fills mRecyclerView, which setupMenu needs, so the bind must come first.
        unbinder = ButterKnife.bind(this, view);
        setupMenu();

        return view;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        viewDestroyed = true;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The ad can outlive the view, so it is destroyed with the fragment.
        if (nativeAd != null) nativeAd.destroy();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the drawer-icon press; other items fall through to the default
        // handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        adLoading = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onCreateView when the view is re-created, so the destroyed flag is
        // cleared here.
        viewDestroyed = false;
        if (!adLoading && !AppSettings.isPro())
            loadNativeAd();
        // Builds a new list and a new adapter, so an ad set on the previous list's ad row is not
        // carried over and the new load fills the new row.
        setupMenu();
    }

    /**
     * Builds a loader for the ad unit id from resources and requests one ad; results arrive on the
     * two listeners below.
     */
    private void loadNativeAd() {
        adLoading = true;
        String adUnitId = getString(R.string.admob_native_id);
        adLoader = new AdLoader.Builder(getActivity(), adUnitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // The ad of an earlier resume is no longer in the menu, so it is destroyed.
                        if (nativeAd != null) nativeAd.destroy();
                        // Destroy the ad if the view was destroyed while ads were still loading.
                        nativeAd = unifiedNativeAd;
                        // Once the loader has stopped loading, the ad is attached now; while it is
                        // still loading, the ad is kept unless the view is gone.
                        if (!adLoader.isLoading()) {
                            attachNativeAd();
                        } else {
                            if (viewDestroyed) {
                                unifiedNativeAd.destroy();
                                nativeAd = null;
                                return;
                            }
                        }

                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Timber.d("The previous native ad failed to load. Attempting to load another.");
                        // A failed load still refreshes the ad row, using whatever nativeAd holds,
                        // which may be null.
                        if (!adLoader.isLoading())
                            attachNativeAd();
                    }
                }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Only ad rows without an ad take the current one, so a filled row keeps its ad.
     */
    private void attachNativeAd() {
        if (nativeAd != null) {
            for (Object repoItem : items) {
                if (repoItem instanceof AdItem) {
                    AdItem adItem = (AdItem) repoItem;
                    if (adItem.getNativeAd() == null)
                        adItem.setNativeAd(nativeAd);
                }
            }
        }

        // mRecyclerView is null after onDestroyView, so no view update is tried then. Clearing the
        // recycled pool makes the ad row build a new holder, and the last position is refreshed
        // because the ad row, when present, is the last entry setupMenu adds.
        if (mRecyclerView != null) {
            mRecyclerView.getRecycledViewPool().clear();
            adapter.notifyItemChanged(items.size() - 1);
        }
    }

    /**
     * Collects the row with id 9 and the ad row and hands them to the adapter; for pro users
     * neither exists, so nothing is sent.
     */
    public void refreshSpecialItems() {
        List<Object> specialItems = new ArrayList<>();
        for (Object repoItem : items) {
            if (repoItem instanceof DrawerItem && ((DrawerItem) repoItem).getId() == 9) {
                specialItems.add(repoItem);
                continue;
            }
            if (repoItem instanceof AdItem) {
                specialItems.add(repoItem);
                continue;
            }
        }

        if (specialItems.size() > 0)
            adapter.updateSpecialItems(specialItems);
    }


    /**
     * Needs the host activity, since the drawer view is looked up through it. The toggle links the
     * toolbar's icon to the drawer and redraws the options menu when the drawer opens or closes.
     */
    public void setUp(int fragmentId, Toolbar toolbar, DrawerLayout drawerLayout) {
        drawerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        drawerToggle = new ActionBarDrawerToggle(getActivity(),
                this.drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Drawer events can arrive after the fragment is detached, when getActivity would
                // return null.
                if (!isAdded()) {
                    return;
                }

                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!isAdded()) {
                    return;
                }

                getActivity().invalidateOptionsMenu();
            }
        };

        // Posted so the toggle's icon is synced after the current layout pass, once the drawer's
        // open or closed state is known.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });

        this.drawerLayout.setDrawerListener(drawerToggle);
    }

    @Override
    public void onItemClick(View view, DrawerItem menuItem, int position) {
        selectItem(menuItem, position);
    }

    private void selectItem(DrawerItem menuItem, int position) {
        // Redraws every row, saves the tapped position, and forwards the item's id; an item whose
        // id is -1 is not forwarded.
        if (adapter != null)
            adapter.notifyDataSetChanged();

        AppSettings.putInt("selected_navigation_drawer_position", position);
        if (callbacks != null) {
            int itemId = menuItem.getId();
            if (itemId != -1)
                callbacks.onNavigationItemSelected(itemId);
        }
    }

    private void setupMenu() {
        items = new ArrayList<>();
        items.add(new DrawerItem(R.drawable.ic_header, getString(R.string.menu_navigation), 0, -1));
        items.add(new DrawerItem(R.drawable.ic_settings, getString(R.string.menu_settings), 1, 6));
        items.add(new DrawerItem(R.drawable.ic_audio_source, getString(R.string.audio_source), 1, 5));
        items.add(new DrawerItem(R.drawable.ic_email, getString(R.string.menu_mail), 1, 0));
        items.add(new DrawerItem(R.drawable.ic_rate_me, getString(R.string.menu_rate), 1, 1));
        items.add(new DrawerItem(R.drawable.ic_more, getString(R.string.menu_more), 1, 2));
        items.add(new DrawerItem(R.drawable.ic_privacy, getString(R.string.menu_privacy), 1, 3));
        items.add(new DrawerItem(R.drawable.ic_agreements, getString(R.string.menu_terms_cond), 1, 4));

        // Users who are not pro get the upgrade row and an empty ad row last; loadNativeAd later
        // fills the ad row.
        if (!AppSettings.isPro()) {
            items.add(new DrawerItem(R.drawable.ic_pro, getString(R.string.upgrade_to_pro), 1, 9));
            items.add(new AdItem());
        }

        // A fresh layout manager and adapter on each call, so every rebuild resets the list view.
        layoutManager = new LinearLayoutManager(getActivity());
        adapter = new DrawerMenuAdapter(getActivity(), this);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setItems(items);
        mRecyclerView.setAdapter(adapter);


        adapter.setItemClickListener(this);
    }

    /**
     * The host activity must implement this; onAttach checks it, and selectItem calls it with the
     * tapped item's id.
     */
    public static interface NavigationDrawerCallbacks {
        void onNavigationItemSelected(int menuItemId);
    }

}
