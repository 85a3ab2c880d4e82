/*
 * Builds navigation menu rows from a list of categories and picks the row kind by category type.
 * Type 1 rows host a SlidingWebView that loads the category URL, type 2 rows show an icon and a
 * name, and any other type goes to the base adapter's getView. Each row builder reuses convertView
 * only when its tag holds its own holder type, so the two kinds of row never get mixed.
 */
package com.telnotia.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnotia.android.NetdApplication;
import com.telnotia.android.R;
import com.telnotia.android.core.SlidingWebView;
import com.telnotia.android.model.Category;

import java.util.List;

import org.fs.network.framework.core.BaseArrayAdapter;

/**
 * Navigation Adapter
 */
public class NavigationAdapter extends BaseArrayAdapter<Category> {

    private List<Category> dataSet = null;

    public NavigationAdapter(Context context, List<Category> dataSet) {
        super(context, dataSet);
        this.dataSet = dataSet;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Category category = dataSet.get(position);

        // Only category types 1 and 2 get their own row layouts here.
        switch (category.getCategoryType()) {
            case 1:
                return getSliderCell(convertView, category);
            case 2:
                return getMenuCell(convertView, category);
        }

        return super.getView(position, convertView, parent);
    }

    public View getSliderCell(View convertView, Category category) {

        if (convertView == null
                || !(convertView.getTag() instanceof ViewSliderHolder)) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.view_menu_slider, null);
            ViewSliderHolder holder = new ViewSliderHolder();
            holder.slidingView = (SlidingWebView) convertView
                    .findViewById(R.id.webView);
            // Software rendering is set once, when the web view is first created.
            holder.slidingView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            convertView.setTag(holder);
        }

        ViewSliderHolder holder = (ViewSliderHolder) convertView.getTag();

        // loadUrl runs on every bind, so a recycled slider row reloads the page even when the URL
        // has not changed.
        holder.slidingView.loadUrl(Uri.parse(category.getUrl()).toString());

        return convertView;
    }

    public View getMenuCell(View convertView, Category category) {

        if (convertView == null
                || !(convertView.getTag() instanceof ViewMenuHolder)) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.view_menu_item, null);
            ViewMenuHolder holder = new ViewMenuHolder();
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.iconView);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.titleView);
            convertView.setTag(holder);
        }

        ViewMenuHolder holder = (ViewMenuHolder) convertView.getTag();

        // The category id is used directly as a drawable resource id, so it must refer to an
        // existing drawable.
        holder.iconView.setImageResource(category.getId());
        holder.titleView.setText(category.getName());

        // The font is fetched and applied on each bind rather than once per row; if it is null,
        // the default typeface stays.
        Typeface rleud = NetdApplication.getFontByName("rleud.otf");
        if (rleud != null) {
            holder.titleView.setTypeface(rleud);
        }
        return convertView;
    }

    @Override
    protected boolean isLogEnabled() {
        return false;
    }

    @Override
    protected String getLogTag() {
        return null;
    }

    protected class ViewSliderHolder {
        public SlidingWebView slidingView;
    }

    protected class ViewMenuHolder {
        public ImageView iconView;
        public TextView titleView;
    }
}
