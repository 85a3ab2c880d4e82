/*
 * Sets up a shared custom action bar for the app's screens. onCreate inflates a layout, places a
 * centred image and a centred title text in it, and installs it as the support action bar's custom
 * view. Subclasses then call setNavigationImage or setNavigationTitle, which show one of the two
 * views and hide the other. Both views are held through weak references, so the getters return
 * null if the views were never created or have been collected, and every caller checks for that
 * before use.
 */
package com.telnotia.android.core;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.telnotia.android.NetdApplication;
import com.telnotia.android.R;

import java.lang.ref.WeakReference;

import org.fs.network.framework.core.BaseActionBarActivity;

public abstract class BaseActivity extends BaseActionBarActivity {

    /**
     * Null until onCreate inflates the custom bar; read only through getImageView.
     */
    protected WeakReference<ImageView> imageView = null;
    protected WeakReference<TextView> textView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppThemeWithActionBar);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        // Inflated with no parent; the root must be a RelativeLayout, since it is cast to one when
        // the two views are added.
        View baseCustomActionBar = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_base_actionbar, null);

        if (baseCustomActionBar != null) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundColor(Color.TRANSPARENT);
            // One params object is shared by the image and the text, so both are centred in the
            // bar and sit on top of each other; the navigation setters make only one of them
            // visible at a time.
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            ((RelativeLayout) baseCustomActionBar).addView(imageView, params);

            TextView textView = new TextView(this);
            // Size 21 in scaled pixels, the unit setTextSize(float) uses.
            textView.setTextSize(21);

            Typeface font = NetdApplication.getFontByName("");
            if (font != null)
                textView.setTypeface(font);

            textView.setTextColor(this.getResources().getColor(R.color.text));
            ((RelativeLayout) baseCustomActionBar).addView(textView, params);
            // The text starts hidden, so the bar shows only the image area until a title is set.
            textView.setVisibility(View.GONE);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(Color.TRANSPARENT);

            // Stored as weak references through the setters below.
            setTextView(textView);
            setImageView(imageView);
        }

        // May be null when the theme provides no action bar; the custom bar is then built but
        // never installed.
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.view_base_actionbar_background));
            actionBar.setHomeButtonEnabled(true);
            // Home acts as a button but no up arrow is drawn, and the default title text is
            // cleared so the custom view carries the heading.
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setTitle(null);

            if (baseCustomActionBar != null) {
                actionBar.setCustomView(baseCustomActionBar);
                // Widens the installed custom view to the full bar width by changing its params in
                // place; requestLayout applies the new width.
                ViewGroup.LayoutParams vParams = baseCustomActionBar.getLayoutParams();
                vParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                baseCustomActionBar.requestLayout();
            }
        }
    }

    /**
     * Sets image source to action bar text
     *
     * @param resId Resource id
     */
    public void setNavigationImage(int resId) {
        // Switching to the image: the text is hidden first, then the image is shown with the
        // resource; nothing happens when the image view is gone.
        ImageView imageView = getImageView();
        if (imageView != null) {
            TextView textView = getTextView();
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(resId);
        }
    }

    /**
     * Sets text to action bar text
     *
     * @param resId Resource id
     */
    public void setNavigationTitle(int resId) {
        // Mirror of setNavigationImage: a resource string replaces the image; an unknown id makes
        // getString throw Resources.NotFoundException.
        TextView textView = getTextView();
        if (textView != null) {
            ImageView imageView = getImageView();
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
            textView.setVisibility(View.VISIBLE);
            textView.setText(this.getResources().getString(resId));
        }
    }

    /**
     * Sets text to action bar text
     *
     * @param text Text to displayed
     */
    public void setNavigationTitle(String text) {
        // Unlike the resource overload, this one also applies the named font, fetched again on
        // every call.
        Typeface font = NetdApplication.getFontByName("rleud.otf");
        TextView textView = getTextView();
        if (textView != null) {
            textView.setTypeface(font);
            ImageView imageView = getImageView();
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Tells the user that there is no network connection.
     */
    public void showNetworkAlert() {
        new AlertDialog.Builder(this).setMessage("İnternet bağlantısı yok.")
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Setter method for ImageView
     *
     * @param imageView Image view to handle
     * @see ImageView
     */
    public void setImageView(ImageView imageView) {
        // A null argument stores no reference at all rather than wrapping null.
        this.imageView = imageView == null ? null : new WeakReference<ImageView>(imageView);
    }

    /**
     * Getter method for ImageView
     *
     * @return Return current object of ImageView
     */
    public ImageView getImageView() {
        // Returns null when unset or when the referenced view has been garbage-collected.
        return imageView == null ? null : imageView.get();
    }

    /**
     * Setter method for TextView
     *
     * @param textView TextView to handle
     * @see TextView
     */
    public void setTextView(TextView textView) {
        // Same rule as setImageView: null stores no reference.
        this.textView = textView == null ? null : new WeakReference<TextView>(textView);
    }

    /**
     * Getter method for TextView
     *
     * @return Return current object of TextView
     */
    public TextView getTextView() {
        // Returns null when unset or when the referenced view has been garbage-collected.
        return textView == null ? null : textView.get();
    }
}
