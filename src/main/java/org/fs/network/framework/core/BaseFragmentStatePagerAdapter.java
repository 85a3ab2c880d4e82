/*
 * Keeps a position-indexed record of the fragments that FragmentStatePagerAdapter currently has
 * instantiated, next to a position-indexed data set. The record is kept only when the adapter was
 * built with a data set. In that case instantiateItem stores each fragment the parent creates or
 * restores under its position, and destroyItem deletes it before the parent tears the fragment
 * down. Without a data set both fields stay null and the adapter acts as a plain
 * FragmentStatePagerAdapter.
 */
package org.fs.network.framework.core;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Wrapper around FragmentStatePagerAdapter ensuring if the adapter 
 * has not constructed with a SparseArray<F>, operations are carried
 * through as intended.
 * 
 * @param <F>   the wrapped and dateSet data type
 */
public abstract class BaseFragmentStatePagerAdapter<F> extends FragmentStatePagerAdapter {

    /*
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     * Protected Properties
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ 
     */
    protected SparseArray<Fragment> fragmentList = null;
    /**
     * dataSet's values are not read here. A non-null dataSet switches tracking on and sizes
     * fragmentList, and what the values are used for is left to subclasses.
     */
    protected SparseArray<F> dataSet = null;
    /*
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     * Protected Properties End
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ 
     */


    /*
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     * Logging Methods Start
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     */
    protected abstract String getLogTag();
    protected abstract boolean isLogEnabled();

    protected void log(final String message) {
        log(Log.DEBUG, message);
    }

    protected void log(final int lvl, final String message) {
        if (isLogEnabled()) {
            Log.println(lvl, getLogTag(), message);
        }
    }

    /*
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     * Logging Methods End
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     */

    /*
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     * Constructors
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ 
     */
    public BaseFragmentStatePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * dataSet must not be null, because its size is read at once. That size only sets
     * fragmentList's initial capacity, and the list starts empty.
     */
    public BaseFragmentStatePagerAdapter(FragmentManager fragmentManager, SparseArray<F> dataSet) {
        this(fragmentManager);
        this.dataSet = dataSet;
        this.fragmentList = new SparseArray<>(dataSet.size());
    }
    /*
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     * Constructors End
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ 
     */

    /*
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     * FragmentStatePagerAdapter Overrides
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ 
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item;
        if (this.dataSet != null && this.fragmentList != null) {
            item = super.instantiateItem(container, position);
            // SparseArray.append is fast for keys above the current largest, and a smaller
            // position, such as 1 after 3, still lands in sorted order. For example, instantiating
            // pages 0, 1 and 2 leaves keys 0, 1 and 2.
            this.fragmentList.append(position, (Fragment) item);
        } else {
            item = super.instantiateItem(container, position);
        }

        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (this.dataSet != null && this.fragmentList != null) {
            // Once position 2 is destroyed, fragmentList.get(2) returns null, so the record holds
            // only live pages.
            this.fragmentList.remove(position);
        }
        super.destroyItem(container, position, object);
    }

    /*
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     * FragmentStatePagerAdapter Overrides End
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ 
     */

}
