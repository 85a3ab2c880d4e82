/*
 * Builds the grid cells for a playlist screen: each entry marked as a place holder becomes an
 * image tile, and every other entry becomes a tile whose coloured square shows the first letter of
 * its title. getView picks the path for each position. Each path reuses a recycled cell only when
 * the cell's tag holds that path's holder type, so the two kinds of cell never share a view. The
 * delete flag set from outside is read on every album bind, so a change takes effect when the grid
 * next binds its cells.
 */
package com.telnotia.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnotia.android.NetdApplication;
import com.telnotia.android.R;
import com.telnotia.android.core.NSImageView;
import com.telnotia.android.model.GenericObject;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.fs.network.framework.core.BaseArrayAdapter;

public class UserPlayListAdapter extends BaseArrayAdapter<GenericObject> {

    private static final String KEY_ALBUM_NAME = "AlbumContainer";
    private static final String KEY_ARTIST_NAME = "ArtistContainer";
    /**
     * Data set
     */
    private List<GenericObject> dataSet = null;
    private View.OnClickListener clickListener = null;

    /**
     * When true, every album cell bound afterwards shows its delete overlay with a drop-in
     * animation; when false the overlay is hidden.
     */
    private boolean flagDelete = false;
    private Animation animate;
    private Context context;
    /**
     * Colour for each letter, matched to carouselDataSet by position: the letter at index i there
     * uses the colour at index i here, so both lists must keep the same length and order. Some
     * neighbouring letters share one colour.
     */
    private List<String> colorCollection = Arrays.asList("#C00B19", // A
            "#C80D1D", // B
            "#CF0F21", // C
            "#D41024", // Ç
            "#D71126", // D
            "#D91227", // E
            "#DA1227", // F
            "#DA1227", // G
            "#D91829", // Ğ
            "#D6282C", // H
            "#D5312E", // I
            "#D33A30", // İ
            "#D24432", // J
            "#CF4D36", // K
            "#BB5A4B", // L
            "#A66965", // M
            "#8F7A81", // N
            "#7C8799", // O
            "#6698B6", // Ö
            "#50AAD6", // P
            "#40B7EC", // R
            "#33B2ED", // S
            "#2FACE9", // Ş
            "#2AA5E3", // T
            "#2AA5E3", // U
            "#259EDD", // Ü
            "#2197D8", // V
            "#1C90D2", // Y
            "#198BCD", // Z
            "#198BCD"); // W
    /**
     * Upper-case letters searched with indexOf in getAlbumView; a first character missing from
     * this list, such as Q, X or a digit, gets the fallback colour and no letter.
     */
    private List<String> carouselDataSet = Arrays.asList("A", "B", "C", "Ç", "D", "E", "F", "G", "Ğ", "H", "I", "İ", "J", "K", "L", "M", "N", "O", "Ö", "P", "R", "S", "Ş", "T", "U", "Ü", "V", "Y", "Z", "W");

    /**
     * Keeps the given list itself, not a copy, and reads every position from it, so the list must
     * not shrink below a position the grid still asks for.
     */
    public UserPlayListAdapter(final Context context, java.util.List<GenericObject> dataSet) {
        super(context, dataSet);
        this.dataSet = dataSet;
        this.context = context;

    }


    /**
     * Only stores the flag; cells already on screen change when they are bound again.
     */
    public void setDeleteFlag(boolean value) {
        this.flagDelete = value;
    }

    @Override
    protected boolean isLogEnabled() {
        return false;
    }

    @Override
    protected String getLogTag() {
        return null;
    }

    /**
     * Chooses the cell type from the entry's type value: PLACE_HOLDER goes to getPlaceHolderView,
     * any other value goes to getAlbumView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GenericObject object = dataSet.get(position);
        return object.getTypeValue() == GenericObject.TypeValue.PLACE_HOLDER ? getPlaceHolderView(position, convertView, parent) : getAlbumView(position, convertView, parent);
    }

    public View getPlaceHolderView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if its tag is a PlaceHolder; a view tagged with a
        // ViewHolder from an album cell is replaced by a freshly inflated one.
        if (convertView == null || !(convertView.getTag() instanceof PlaceHolder)) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_grid_item_half_width, null);
            PlaceHolder holder = new PlaceHolder();
            holder.imageView = (NSImageView) convertView.findViewById(R.id.imageView);
            // The place holder layout uses the same ids as album cells, so its title, artist,
            // action and text parts are hidden to leave only the image area.
            convertView.findViewById(R.id.titleView).setVisibility(View.GONE);
            convertView.findViewById(R.id.artistView).setVisibility(View.GONE);
            convertView.findViewById(R.id.actionView).setVisibility(View.GONE);
            convertView.findViewById(R.id.textHolderView).setVisibility(View.GONE);
            convertView.setTag(holder);
        }
        PlaceHolder holder = (PlaceHolder) convertView.getTag();
        // Decodes the drawable and scales it to 180 by 135 dp on every call; at a display density
        // of 2.0, getValue turns this into 360 by 270 pixels.
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ekle);
        bitmap = Bitmap.createScaledBitmap(bitmap, getValue(180), getValue(135), false);
        // The cell handed back to the grid is this new ImageView, given AbsListView layout params
        // with the same 180 by 135 dp box; the scaled bitmap is also placed into the holder's
        // image view of the inflated layout.
        ImageView imageView = new ImageView(getContext());

        imageView.setLayoutParams(new AbsListView.LayoutParams(getValue(180), getValue(135)));

        imageView.setImageBitmap(bitmap);

        holder.imageView.setImageBitmap(bitmap);

        return imageView;
    }

    public View getAlbumView(int position, View convertView, ViewGroup parent) {
        // Same reuse rule as the place holder path, with ViewHolder as the required tag.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_grid_item_half_width_create, null);
            ViewHolder holder = new ViewHolder();
            holder.imageView = (TextView) convertView.findViewById(R.id.imageView);
            holder.titleView = (TextView) convertView.findViewById(R.id.titleView);
            holder.artistView = (TextView) convertView.findViewById(R.id.artistView);
            holder.actionView = (ImageView) convertView.findViewById(R.id.actionView);
            holder.actionView.setVisibility(View.GONE);
            // The font is applied once per inflated cell; when it is not found, the layout's own
            // typeface stays.
            Typeface font = NetdApplication.getFontByName("rleud.otf");
            if (font != null) {
                holder.artistView.setTypeface(font);
                holder.titleView.setTypeface(font);
                holder.imageView.setTypeface(font);
            }
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        GenericObject object = dataSet.get(position);
        String initial = "";

        // An empty title leaves the initial empty. That matches no letter, so the tile shows the
        // layout's plain colour with no letter.
        if (object.getText().toString() != null && object.getText().toString().length() > 0) {
            // Takes only the first char of the title.
            initial = object.getText().substring(0, 1);
        }

        // The Turkish locale matters here: lower-case "i" becomes "İ" and "ı" becomes "I", both
        // present in carouselDataSet, so a title starting with "ilk" picks the colour at index 11.
        initial = initial.toUpperCase(new Locale("tr", "TR"));
        int index = carouselDataSet.indexOf(initial);
        // On a match the square gets that letter's colour and shows the letter. Otherwise it falls
        // back to lightBlue with empty text, which also clears a letter left over from a recycled
        // cell.
        if (index != -1) {
            int color = Color.parseColor(colorCollection.get(index));
            holder.imageView.setBackgroundColor(color);
            holder.imageView.setText(initial);
        } else {
            holder.imageView.setBackgroundColor(getContext().getResources().getColor(R.color.lightBlue));
            holder.imageView.setText("");
        }

        // While the flag is on, the animation runs on every bind, so a cell scrolled back into
        // view drops in again. ObjectAnimator moves the overlay from 100 pixels above its place
        // down to rest over one second with a bounce.
        if (flagDelete) {
            animate = AnimationUtils.loadAnimation(context, R.anim.bounce);
            RelativeLayout deleteView = (RelativeLayout) convertView.findViewById(R.id.deleteView);
            ObjectAnimator animY = ObjectAnimator.ofFloat(deleteView, "translationY", -100f, 0f);
            animY.setDuration(1000);//1sec
            animY.setInterpolator(new BounceInterpolator());
            animY.setRepeatCount(0);
            animY.start();
            // Visibility is set on every bind in both branches, so a recycled cell never keeps the
            // overlay state of the entry it showed before.
            convertView.findViewById(R.id.deleteView).setVisibility(View.VISIBLE);

        } else {
            convertView.findViewById(R.id.deleteView).setVisibility(View.GONE);
        }
        // Title text and white colour are set on every bind, overwriting whatever a recycled cell
        // held.
        holder.titleView.setText(object.getText());
        holder.titleView.setTextColor(Color.WHITE);

        return convertView;
    }

    /**
     * Convert dp to px
     *
     * @param dp Value to convert px
     * @return Return value of px
     */
    private int getValue(int dp) {
        // Multiplies by the display density and rounds to the nearest pixel: 180 dp at density 1.5
        // gives 270.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics()));
    }


    /**
     * Getter method for click listener
     *
     * @return Return object of {@link View.OnClickListener}
     */
    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Setter method for click listener
     *
     * @param clickListener Object of {@link View.OnClickListener}
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * ViewHolder is used to hold the items in the view
     */
    protected class ViewHolder {

        /**
         * TextView showing the initial letter
         */
        public TextView imageView;

        /**
         * TextView
         */
        public TextView titleView;

        /**
         * TextView
         */
        public TextView artistView;

        /**
         * ImageView
         */
        public ImageView actionView;

    }

    /**
     * Tag type that marks a cell as the place holder kind; getPlaceHolderView checks for it before
     * reusing a view.
     */
    protected class PlaceHolder {

        /**
         * ImageView
         */
        public NSImageView imageView;
    }
}
