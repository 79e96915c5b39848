package ir.raldetia.animovies.Downloader;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Lifecycle;

import ir.raldetia.animovies.fragments.fragment_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the download manager, one per title: page 0 lists the tasks still downloading, page 1
 * the finished ones.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<String> titles = new ArrayList<>();

    // The lifecycle is not needed: the pages live as long as the fragment manager keeps them.
    public TabPagerAdapter(FragmentManager fm, Lifecycle lifecycle) {
        super(fm);
    }

    public void setTitles(List<String> titles) {
        // The list is kept as passed and read directly by getCount and getPageTitle, so the page
        // count follows its size.
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Only page 1 asks for finished tasks; every other position, including 0, lists the
        // unfinished ones.
        return fragment_2.newInstance(position == 1);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
