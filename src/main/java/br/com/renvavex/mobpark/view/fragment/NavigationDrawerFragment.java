/*
 * Builds the Home side menu from lista_menu and reports each chosen position to the activity
 * through NavigationDrawerCallbacks. The activity must implement that interface (checked by cast
 * in onAttach) and must call setUp after the view exists, because setUp needs the adapter created
 * in onCreateView. setUp then binds the drawer toggle to the action bar and selects section 0.
 * Selecting an item marks it in the adapter, except for position 3, closes the drawer and then
 * notifies the activity.
 */
package br.com.renvavex.mobpark.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.controller.adapter.MenuAdapter;
import br.com.renvavex.mobpark.model.ItensMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu lateral da Home. A posicao do item e a secao entregue a NavigationDrawerCallbacks.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Estatico para que InformeDadosFragment bloqueie o menu durante uma consulta.
     */
    public static ActionBarDrawerToggle mDrawerToggle;

    /**
     * Set in onAttach and used by selectItem.
     */
    private NavigationDrawerCallbacks mCallbacks;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;
    private MenuAdapter menuAdapter;

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is the ListView itself, and it is returned as the fragment's view.
        mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        // A ordem de lista_menu segue a tabela de icones do MenuAdapter.
        List<ItensMenu> listaMenu = new ArrayList<ItensMenu>();
        // One entry per name, so list positions match the array indexes.
        for (String nome : getResources().getStringArray(R.array.lista_menu)) {
            listaMenu.add(new ItensMenu(nome));
        }
        menuAdapter = new MenuAdapter(getActivity(), listaMenu);
        mDrawerListView.setAdapter(menuAdapter);

        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        // Without this call onOptionsItemSelected would not be called, and the home button would
        // not toggle the drawer.
        setHasOptionsMenu(true);

        return mDrawerListView;
    }

    /**
     * Liga o menu ao DrawerLayout da Home e abre a secao 0.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // The view the drawer closes is looked up in the activity by the id passed in.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        // The cast requires the host to be an ActionBarActivity.
        ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // The static field is replaced on every setUp, so it always refers to the latest drawer.
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // Posted so the indicator syncs after the drawer layout has settled.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        // Requires onAttach and onCreateView to have run, since selectItem uses the callbacks and
        // the adapter.
        selectItem(0);
    }

    private void selectItem(int position) {
        // A posicao 3 abre o app do shopping, entao a marca fica na secao que continua na tela.
        if (position != 3) {
            // Marks the chosen entry as active and redraws the list.
            menuAdapter.ativeMenu(position);
            menuAdapter.notifyDataSetChanged();
        }
        // The drawer closes before the activity swaps the section.
        mDrawerLayout.closeDrawer(mFragmentContainerView);
        mCallbacks.onNavigationDrawerItemSelected(position);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host does not implement NavigationDrawerCallbacks.
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home button first, and other items fall through to the default
        // handling.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
