package com.norrovio.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.FadeInNetworkImageView;
import com.android.volley.toolbox.ImageLoader;
import com.norrovio.android.model.ContainerStyle;
import com.norrovio.android.model.DescriptionStyle;
import com.norrovio.android.model.DividerStyle;
import com.norrovio.android.model.FrameLayoutStyle;
import com.norrovio.android.model.GenericListItem;
import com.norrovio.android.model.HeadlineStyle;
import com.norrovio.android.model.ImageViewStyle;
import com.norrovio.android.model.SubheadlineStyle;
import com.norrovio.android.view.CustomFontTextView;
import com.norrovio.android.view.ProgressNetworkImageView;
import com.norrovio.android.view.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * Generic styleable list adapter.
 * </p>
 * <p>
 * The display properties of specific views, e.g. <em>headline, subheadline, description,
 * imageView</em>, can be set via {@link StyleType}s.
 * </p>
 * <p>
 * <em>This class is deprecated.</em>
 * </p>
 *
 */
@Deprecated
public class GenericListAdapter extends ArrayAdapter<GenericListItem> {

    private static final String TAG = GenericListAdapter.class.getName();

    /**
     * Integer.MAX_VALUE means the description has no line limit unless setMaxLines is called.
     */
    private int mMaxLines = Integer.MAX_VALUE;

    private boolean mUseProgressNetworkImageView = false;

    // this array contains all available scale types
    private static final ImageView.ScaleType[] sScaleTypeArray = {
            ImageView.ScaleType.MATRIX,
            ImageView.ScaleType.FIT_XY,
            ImageView.ScaleType.FIT_START,
            ImageView.ScaleType.FIT_CENTER,
            ImageView.ScaleType.FIT_END,
            ImageView.ScaleType.CENTER,
            ImageView.ScaleType.CENTER_CROP,
            ImageView.ScaleType.CENTER_INSIDE
    };
    private Resources mResources;

    /**
     * Caches the view lookups of one inflated row. It is stored as the row's tag and read back
     * when the row is recycled.
     */
    private static class ViewHolder {

        protected RelativeLayout rlRoot;
        protected FrameLayout flContainer;
        protected RelativeLayout container;
        protected FadeInNetworkImageView ivImage;
        protected ProgressNetworkImageView pnivImage;
        protected CustomFontTextView tvHeadline;
        protected CustomFontTextView tvSubheadline;
        protected CustomFontTextView tvDescription;
        protected View vDivider;
    }

    /**
     * Defines all element types which can be styled during runtime via the class
     * {@link GenericListAdapter}.
     *
     */
    public enum StyleType {
        /**
         * The style for this type is read as a foreground resource for flContainer.
         */
        FRAMELAYOUT,
        /** The container in which the data are presented */
        CONTAINER,
        /** The headline presented in a text view */
        HEADLINE,
        /**
         * The value for this type is a text appearance style id, applied on inflation.
         */
        HEADLINE_APPEARANCE,
        /** The subheadline presented in a text view */
        SUBHEADLINE,
        SUBHEADLINE_APPEARANCE,
        /** The description presented in a text view */
        DESCRIPTION,
        DESCRIPTION_APPEARANCE,
        /** The image view */
        IMAGEVIEW,

        DIVIDER
    }

    private ImageLoader mImageLoader;
    private HashMap<StyleType, Integer> mStylesRefs;
    private FrameLayoutStyle mFrameLayoutStyle;
    private HeadlineStyle mHeadlineStyle;
    private SubheadlineStyle mSubheadlineStyle;
    private DescriptionStyle mDescriptionStyle;
    private ImageViewStyle mImageViewStyle;
    private ContainerStyle mContainerStyle;
    private DividerStyle mDividerStyle;

    /**
     * Constructor
     * @param context A {@link Context} instance from which e.g. resources can be loaded
     * @param objects The {@link ArrayList} containing the list items to show
     * @param imageLoader A {@link ImageLoader} used to load the item images
     */
    public GenericListAdapter(Context context, ArrayList<GenericListItem> objects, ImageLoader imageLoader) {
        // With this constructor no styles are parsed, and mStylesRefs stays null until
        // setStylesRefs is called. The layout given to super is not used by getView, which
        // inflates its own.
        super(context, R.layout.generic_list_item, objects);
        this.mImageLoader = imageLoader;
        mResources = context.getResources();
    }

    /**
     * Constructor
     * @param context A {@link Context} instance from which e.g. resources can be loaded
     * @param objects The {@link ArrayList} containing the list items to show
     * @param styles A {@link HashMap} which maps a {@link StyleType} to a custom style style
     * @param imageLoader A {@link ImageLoader} used to load the item images
     */
    public GenericListAdapter(Context context, ArrayList<GenericListItem> objects,
                              HashMap<StyleType, Integer> styles, ImageLoader imageLoader) {
        super(context, R.layout.generic_list_item, objects);
        mResources = context.getResources();
        this.setStylesRefs(styles);
        this.mImageLoader = imageLoader;
    }

    /**
     * Sets custom styles for the given elements
     * @param styles A {@link HashMap} which maps a {@link StyleType} to a custom style style. This
     * enables to style certain elements of a list item, with respect to their position, height,
     * width, etc. just as XML.
     */
    public void setStylesRefs(HashMap<StyleType, Integer> styles) {
        // The map is stored by reference. Later changes to its keys affect which text appearances
        // are applied on inflation, but the parsed styles only change when this method runs again.
        this.mStylesRefs = styles;

        this.readStyles();
    }

    /** Sets maximal number of shown lines of the description view.
     * @param maxLines -the maxium numbers of displayed lines
     * */
    public void setMaxLines(int maxLines) {
        // Values below 1 are ignored and the previous limit is kept.
        if (maxLines > 0) {
            this.mMaxLines = maxLines;
        } else {
            Log.w(TAG, "Warning in setMaxLines. You cannot set maxLines to less than 1.");
        }
    }

    /**
     * Has no effect.
     * @param headlineSingleLine ignored
     * */
    public void setHeadlineSingleLine(boolean headlineSingleLine) {
    }

    /**
     * Has no effect.
     * @param subheadlineSingleLine ignored
     * */
    public void setSubheadlineSingleLine(boolean subheadlineSingleLine) {
    }

    /**
     * Inflating with a null root means the layout_* attributes on the item root are not applied.
     * The parent ListView assigns its own params.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        GenericListItem item = this.getItem(position);

        ViewHolder holder;

        // All styling below runs only when a row is inflated for the first time. Recycled rows
        // keep whatever styles, fonts, layout params and max lines they were built with. Changing
        // styles, max lines or the image view type afterwards only affects rows inflated after the
        // change.
        if( view == null) {

            // Returning null here propagates to the ListView.
            final LayoutInflater vi = (LayoutInflater) this.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            if (vi == null) {
                return null;
            }

            // The two layouts are told apart later by whether holder.ivImage is null. Every later
            // image branch assumes that the layout with the progress view has no R.id.imageLeft,
            // and that the other layout has no need for pnivImage.
            if (mUseProgressNetworkImageView) {
                view = vi.inflate(R.layout.generic_list_item_with_pniv, null);
            } else {
                view = vi.inflate(R.layout.generic_list_item, null);
            }

            if (view == null) {
                return null;
            }

            holder = new ViewHolder();

            // These casts require both item layouts to provide these ids with these view types.
            // Otherwise the cast throws ClassCastException. Ids that are missing leave the field
            // null.
            holder.rlRoot = (RelativeLayout) view.findViewById(R.id.rlRoot);
            holder.flContainer = (FrameLayout) view.findViewById(R.id.flContainer);
            holder.container = (RelativeLayout) view.findViewById(R.id.listItemContainer);
            holder.ivImage = (FadeInNetworkImageView) view.findViewById(R.id.imageLeft);
            holder.pnivImage = (ProgressNetworkImageView) view.findViewById(R.id.pnivImage);
            holder.tvHeadline = (CustomFontTextView) view.findViewById(R.id.headline);
            holder.tvSubheadline = (CustomFontTextView) view.findViewById(R.id.subheadline);
            holder.tvDescription = (CustomFontTextView) view.findViewById(R.id.description);
            holder.vDivider = view.findViewById(R.id.vDivider);

            // set style references if provided or required
            if (mStylesRefs != null) {
                if (mStylesRefs.containsKey(StyleType.HEADLINE_APPEARANCE)) {
                    // The setTextAppearance(int) overload exists only from API 23 (M). Older
                    // devices need the form that takes a Context.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        holder.tvHeadline.setTextAppearance(this.getContext(),
                                mStylesRefs.get(StyleType.HEADLINE_APPEARANCE));
                    } else {
                        holder.tvHeadline.setTextAppearance(mStylesRefs.get(StyleType.HEADLINE_APPEARANCE));
                    }
                }
                if (mStylesRefs.containsKey(StyleType.SUBHEADLINE_APPEARANCE)) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        holder.tvSubheadline.setTextAppearance(this.getContext(),
                                mStylesRefs.get(StyleType.SUBHEADLINE_APPEARANCE));
                    } else {
                        holder.tvSubheadline.setTextAppearance(mStylesRefs.get(StyleType.SUBHEADLINE_APPEARANCE));
                    }
                }
                if (mStylesRefs.containsKey(StyleType.DESCRIPTION_APPEARANCE)) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        holder.tvDescription.setTextAppearance(this.getContext(),
                                mStylesRefs.get(StyleType.DESCRIPTION_APPEARANCE));
                    } else {
                        holder.tvDescription.setTextAppearance(mStylesRefs.get(StyleType.DESCRIPTION_APPEARANCE));
                    }
                }
            }

            // set styles which have been determined by the XML theme
            if (mImageViewStyle != null) {
                // RelativeLayout params are used because the image's parent is a RelativeLayout.
                // Width and height may be WRAP_CONTENT when the style omits them. Replacing the
                // params drops any rules set in XML, which is why ALIGN_PARENT_LEFT is added
                // again.
                RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(mImageViewStyle.getWidth(), mImageViewStyle.getHeight());
                imageViewLayoutParams.setMargins(mImageViewStyle.getMarginLeft(), mImageViewStyle.getMarginTop(), mImageViewStyle.getMarginRight(), mImageViewStyle.getMarginBottom());
                imageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // set scale type
                int scaleType = mImageViewStyle.getScaleType();
                if (holder.ivImage != null) {
                    holder.ivImage.setLayoutParams(imageViewLayoutParams);
                    // only set scale type if one has been specified
                    if (scaleType >= 0) {
                        // The order of sScaleTypeArray matches the integer values of the
                        // android:scaleType attribute: 0 is matrix and 7 is centerInside. The
                        // value read in readStyles can therefore be used directly as an index.
                        // Reordering the array would silently change which scale type every styled
                        // image gets.
                        holder.ivImage.setScaleType(sScaleTypeArray[scaleType]);
                    }
                } else {
                    holder.pnivImage.setLayoutParams(imageViewLayoutParams);
                    // only set scale type if one has been specified
                    if (scaleType >= 0) {
                        holder.pnivImage.getNetworkImageView().setScaleType(sScaleTypeArray[scaleType]);
                    }
                }
            }
            // Multi-line is set whether or not a headline style exists. It comes before the
            // style, since setSingleLine drops the all-caps transformation.
            holder.tvHeadline.setSingleLine(false);
            if (mHeadlineStyle != null) {
                holder.tvHeadline.setTextAllCaps(mHeadlineStyle.getAllCaps());
                // set font only if specified
                if (!TextUtils.isEmpty(mHeadlineStyle.getCustomFont())) {
                    holder.tvHeadline.setCustomFont(this.getContext(), mHeadlineStyle.getCustomFont());
                }
                
                // LinearLayout params replace those from XML, so only the height, the bottom
                // margin and the right padding from the style apply. The text views' parent must
                // be a LinearLayout.
                LinearLayout.LayoutParams headlineLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeadlineStyle.getHeight());
                headlineLayoutParams.setMargins(0, 0, 0, mHeadlineStyle.getMarginBottom());
                holder.tvHeadline.setLayoutParams(headlineLayoutParams);
                holder.tvHeadline.setPadding(0, 0, mHeadlineStyle.getPaddingRight(), 0);
            }

            holder.tvSubheadline.setSingleLine(false);
            if (mSubheadlineStyle != null) {
                holder.tvSubheadline.setTextAllCaps(mSubheadlineStyle.getAllCaps());
                // set font only if specified
                if (!TextUtils.isEmpty(mSubheadlineStyle.getCustomFont())) {
                    holder.tvSubheadline.setCustomFont(this.getContext(), mSubheadlineStyle.getCustomFont());
                }
                
                LinearLayout.LayoutParams subheadlineLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mSubheadlineStyle.getHeight());
                subheadlineLayoutParams.setMargins(mSubheadlineStyle.getMarginLeft(), 0, 0, mSubheadlineStyle.getMarginBottom());
                holder.tvSubheadline.setLayoutParams(subheadlineLayoutParams);
            }

            // A limit of 1 uses setSingleLine(true) instead of setMaxLines(1). Any other value,
            // including the default Integer.MAX_VALUE, leaves the line count effectively
            // unbounded.
            if (this.mMaxLines == 1) {
                holder.tvDescription.setSingleLine(true);
            } else {
                holder.tvDescription.setSingleLine(false);
                holder.tvDescription.setMaxLines(this.mMaxLines);
            }
            if (mDescriptionStyle != null) {
                holder.tvDescription.setTextAllCaps(mDescriptionStyle.getAllCaps());
                // set font only if specified
                if (!TextUtils.isEmpty(mDescriptionStyle.getCustomFont())) {
                    holder.tvDescription.setCustomFont(this.getContext(), mDescriptionStyle.getCustomFont());
                }

                LinearLayout.LayoutParams descriptionLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mDescriptionStyle.getHeight());
                descriptionLayoutParams.setMargins(mDescriptionStyle.getMarginLeft(), 0, 0, 0);
                holder.tvDescription.setLayoutParams(descriptionLayoutParams);
            }
            if (mContainerStyle != null) {
                holder.container.setPadding(mContainerStyle.getPadding(), mContainerStyle.getPadding(), mContainerStyle.getPadding(), mContainerStyle.getPadding());
                // FrameLayout params are used because the container's parent is flContainer. The
                // same padding value is applied on all four sides.
                holder.container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mContainerStyle.getHeight()));
                holder.rlRoot.setBackgroundResource(mContainerStyle.getBackgroundResource());
            }

            if (mFrameLayoutStyle != null) {
                holder.flContainer.setForeground(ContextCompat.getDrawable(this.getContext(), mFrameLayoutStyle.getForegroundResource()));
            }
            view.setTag(holder);
        }
        else {
            // Recycled views always come from this adapter, so the tag is a ViewHolder.
            holder = (ViewHolder)view.getTag();
        }

        // handle image source setting
        if (holder.ivImage != null) {
            if (item.getDefaultImageResource() > 0) {
                holder.ivImage.setDefaultImageResId(item.getDefaultImageResource());
                holder.ivImage.setErrorImageResId(item.getDefaultImageResource());
            } else {
                holder.ivImage.setDefaultImageResId(-1);
                holder.ivImage.setErrorImageResId(-1);
            }
            // After this step, the error image id is the item's error resource, or -1 when it has
            // none.
            if (item.getErrorImageResource() > 0) {
                holder.ivImage.setErrorImageResId(item.getErrorImageResource());
            } else {
                holder.ivImage.setErrorImageResId(-1);
            }

            // only make image view visible if an image resource or URL could be loaded
            if ((item.getDefaultImageResource() <= 0) && (item.getErrorImageResource() <= 0) ) {
                holder.ivImage.setVisibility(View.INVISIBLE);
            } else {
                holder.ivImage.setVisibility(View.VISIBLE);
            }
        } else {
            if (item.getDefaultImageResource() > 0) {
                holder.pnivImage.setDefaultImageResId(item.getDefaultImageResource());
                holder.pnivImage.setErrorImageResId(item.getDefaultImageResource());
            } else {
                holder.pnivImage.setDefaultImageResId(-1);
                holder.pnivImage.setErrorImageResId(-1);
            }
            if (item.getErrorImageResource() > 0) {
                holder.pnivImage.setErrorImageResId(item.getErrorImageResource());
            } else {
                holder.pnivImage.setErrorImageResId(-1);
            }

            // only make image view visible if an image resource or URL could be loaded
            if ((item.getDefaultImageResource() <= 0) && (item.getErrorImageResource() <= 0) ) {
                holder.pnivImage.setVisibility(View.INVISIBLE);
            } else {
                holder.pnivImage.setVisibility(View.VISIBLE);
            }
        }

        // set headline in text view or hide if not available
        if (!TextUtils.isEmpty(item.getHeadline())) {
            holder.tvHeadline.setText(item.getHeadline());
            holder.tvHeadline.setVisibility(View.VISIBLE);
        } else {
            holder.tvHeadline.setVisibility(View.GONE);
        }

        // set subheadline in text view or hide if not available
        if (!TextUtils.isEmpty(item.getSubheadline())) {
            holder.tvSubheadline.setText(item.getSubheadline());
            holder.tvSubheadline.setVisibility(View.VISIBLE);
        } else {
            holder.tvSubheadline.setVisibility(View.GONE);
        }

        // set description in text view or hide if not available
        if (!TextUtils.isEmpty(item.getDescription())) {
            holder.tvDescription.setText(item.getDescription());
            holder.tvDescription.setVisibility(View.VISIBLE);
        } else {
            holder.tvDescription.setVisibility(View.GONE);
        }

        // try to load and set URL in image view
        if (holder.ivImage != null) {
            // INVISIBLE, rather than GONE, keeps the image slot's space, so the text stays aligned
            // across rows.
            if (TextUtils.isEmpty(item.getImageUrl()) && (item.getDefaultImageResource() <= 0) ) {
                // if we do not provide a default image, we cannot see the image
                holder.ivImage.setVisibility(View.INVISIBLE);
            } else {
                holder.ivImage.setVisibility(View.VISIBLE);
                // if we provide a URL and if an image loader is available, load the image here
                if (!TextUtils.isEmpty(item.getImageUrl()) && (mImageLoader != null)) {
                    holder.ivImage.setImageUrl(item.getImageUrl(), mImageLoader);
                } else {
                    // Passing a null URL resets the recycled view, so it does not keep the
                    // previous item's URL.
                    holder.ivImage.setImageUrl(null, null);
                }
            }
        } else {
            if (TextUtils.isEmpty(item.getImageUrl()) && (item.getDefaultImageResource() <= 0) ) {
                // if we do not provide a default image, we cannot see the image
                holder.pnivImage.setVisibility(View.INVISIBLE);
            } else {
                holder.pnivImage.setVisibility(View.VISIBLE);
                // if we provide a URL and if an image loader is available, load the image here
                if (!TextUtils.isEmpty(item.getImageUrl()) && (mImageLoader != null)) {
                    holder.pnivImage.setImageUrl(item.getImageUrl(), mImageLoader);
                } else {
                    holder.pnivImage.setImageUrl(null, null);
                }
            }
        }

        // The divider layout params are rebuilt on every bind, not only on inflation, because
        // their margins depend on the position. A recycled row can move between being the last row
        // and being any other row. With getCount() of 10, only position 9 gets zero margins.
        if (mDividerStyle != null) {
            holder.vDivider.setBackgroundResource(mDividerStyle.getBackgroundResource());
            RelativeLayout.LayoutParams dividerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mDividerStyle.getHeight());
            dividerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The divider is placed below flContainer and pinned to the bottom of the root. Its
            // parent must therefore be a RelativeLayout that is the same view as, or a sibling of,
            // flContainer's parent.
            dividerLayoutParams.addRule(RelativeLayout.BELOW, holder.flContainer.getId());
            // do not add margin for the last item in the list
            if (position == this.getCount()-1) {
                dividerLayoutParams.setMargins(0, 0, 0, 0);
            } else {
                dividerLayoutParams.setMargins(mDividerStyle.getMarginLeft(), 0, mDividerStyle.getMarginRight(), 0);
            }
            holder.vDivider.setLayoutParams(dividerLayoutParams);
        }
        return view;
    }

    /**
     * Builds one style object for each StyleType key in mStylesRefs. Style objects whose key is
     * absent are not reset, so a later call with fewer keys keeps the earlier parsed values. The
     * *_APPEARANCE keys are not parsed here; they fall to the default case and are used directly
     * as style ids in getView.
     */
    private void readStyles() {
        if (mStylesRefs != null) {
            Set<StyleType> styleTypes = mStylesRefs.keySet();
            for (StyleType type : styleTypes) {
                // A fresh list is made for each style type, so attribute ids from one case never
                // leak into the next. Inside a case, attrs must be cleared before it is reused.
                ArrayList<Integer> attrs = new ArrayList<>();
                // Unboxing the map value throws NullPointerException if a key is mapped to null,
                // so every present key needs a style id.
                int style = mStylesRefs.get(type);

                // read properties of each style
                switch (type) {
                    case FRAMELAYOUT:
                        mFrameLayoutStyle = new FrameLayoutStyle();
                        // Every entry of the style resource is walked. Each color- or string-typed
                        // entry overwrites the foreground resource, so the last such entry wins.
                        // getResourceId returns 0 when the entry is not a resource reference.
                        TypedArray containerFlTa = this.getContext().getResources().obtainTypedArray(style);
                        for (int i = 0; i < containerFlTa.length(); i++) {
                            TypedValue tv = new TypedValue();
                            containerFlTa.getValue(i, tv);
                            switch (tv.type) {
                                // colors are of the types TYPE_INT_COLOR_...
                                case TypedValue.TYPE_INT_COLOR_ARGB4:
                                case TypedValue.TYPE_INT_COLOR_ARGB8:
                                case TypedValue.TYPE_INT_COLOR_RGB4:
                                case TypedValue.TYPE_INT_COLOR_RGB8:
                                case TypedValue.TYPE_STRING:
                                    mFrameLayoutStyle.setForegroundResource(containerFlTa.getResourceId(i, 0));
                                    break;
                                default:
                                    Log.w(TAG, "FrameLayout background color could not been set!");
                            }
                        }
                        containerFlTa.recycle();
                        break;
                    case CONTAINER:
                        // set padding and height
                        //noinspection MagicNumber
                        attrs.add(android.R.attr.padding);
                        //noinspection MagicNumber
                        attrs.add(android.R.attr.layout_height);
                        int[] attrInt = convertIntegers(attrs);
                        // The indexes into the returned TypedArray follow the order of attrs, so
                        // index 0 is padding and index 1 is layout_height. Adding or reordering
                        // attributes must keep the get calls in step.
                        TypedArray containerTa = this.getContext().obtainStyledAttributes(style, attrInt);
                        mContainerStyle = new ContainerStyle();
                        // Without android:padding, the padding falls back to
                        // R.dimen.generic_list_item_padding instead of 0.
                        mContainerStyle.setPadding(containerTa.getDimensionPixelSize(0, this.getContext().getResources().getDimensionPixelSize(R.dimen.generic_list_item_padding)));
                        // Without layout_height, the height falls back to WRAP_CONTENT, which is
                        // -2 and is used as is in the layout params.
                        mContainerStyle.setHeight(containerTa.getDimensionPixelSize(1, ViewGroup.LayoutParams.WRAP_CONTENT));
                        containerTa.recycle();
                        // set background
                        containerTa = this.getContext().getResources().obtainTypedArray(style);
                        for (int i = 0; i < containerTa.length(); i++) {
                            TypedValue tv = new TypedValue();
                            containerTa.getValue(i, tv);
                            switch (tv.type) {
                                // colors are of the types TYPE_INT_COLOR_...
                                case TypedValue.TYPE_INT_COLOR_ARGB4:
                                case TypedValue.TYPE_INT_COLOR_ARGB8:
                                case TypedValue.TYPE_INT_COLOR_RGB4:
                                case TypedValue.TYPE_INT_COLOR_RGB8:
                                case TypedValue.TYPE_STRING:
                                    // A resource id of 0 reaches setBackgroundResource in getView,
                                    // and that call clears the row background.
                                    mContainerStyle.setBackgroundResource(containerTa.getResourceId(i, 0));
                                    break;
                                default:
                                    Log.w(TAG, "Container background color could not been set!");
                            }
                        }
                        containerTa.recycle();
                        break;
                    case HEADLINE:
                        // set margin bottom and height
                        //noinspection MagicNumber
                        attrs.add(android.R.attr.layout_marginBottom);
                        //noinspection MagicNumber
                        attrs.add(android.R.attr.layout_height);
                        int[] attrHeadlineInt = convertIntegers(attrs);
                        TypedArray headlineTa = this.getContext().obtainStyledAttributes(style, attrHeadlineInt);
                        mHeadlineStyle = new HeadlineStyle();
                        mHeadlineStyle.setMarginBottom(headlineTa.getDimensionPixelSize(0, 0));
                        mHeadlineStyle.setHeight(headlineTa.getDimensionPixelSize(1, ViewGroup.LayoutParams.WRAP_CONTENT));
                        headlineTa.recycle();
                        attrs.clear();
                        // set padding right
                        //noinspection MagicNumber
                        attrs.add(android.R.attr.paddingRight);
                        // This second lookup reuses attrs after the clear above, so index 0 now
                        // refers to paddingRight.
                        headlineTa = this.getContext().obtainStyledAttributes(style, convertIntegers(attrs));
                        mHeadlineStyle.setPaddingRight(headlineTa.getDimensionPixelSize(0, 0));
                        headlineTa.recycle();

                        // Index 0 is the first attribute of the CapitalizedView styleable. When
                        // the attribute is missing, all caps defaults to false.
                        TypedArray capitalizedView = this.getContext().obtainStyledAttributes(style, R.styleable.CapitalizedView);
                        mHeadlineStyle.setAllCaps(capitalizedView.getBoolean(0, false));
                        capitalizedView.recycle();

                        TypedArray customFontView = this.getContext().obtainStyledAttributes(style, R.styleable.CustomFontView);
                        // getString returns null when no font is set. getView checks it with
                        // TextUtils.isEmpty and leaves the font unchanged in that case.
                        mHeadlineStyle.setCustomFont(customFontView.getString(0));
                        customFontView.recycle();

                        break;
                    case SUBHEADLINE:
                        // set margin left, margin bottom and height
                        //noinspection MagicNumber
                        attrs.add(android.R.attr.layout_marginLeft);
                        //noinspection MagicNumber
                        attrs.add(android.R.attr.layout_marginBottom);
                        //noinspection MagicNumber
                        attrs.add(android.R.attr.layout_height);
                        int[] attrSubheadlineInt = convertIntegers(attrs);
                        TypedArray subheadlineTa = this.getContext().obtainStyledAttributes(style, attrSubheadlineInt);
                        mSubheadlineStyle = new SubheadlineStyle();
                        mSubheadlineStyle.setMarginLeft(subheadlineTa.getDimensionPixelSize(0, 0));
                        mSubheadlineStyle.setMarginBottom(subheadlineTa.getDimensionPixelSize(1, 0));
                        mSubheadlineStyle.setHeight(subheadlineTa.getDimensionPixelSize(2, ViewGroup.LayoutParams.WRAP_CONTENT));
                        subheadlineTa.recycle();

                        TypedArray capitalizedViewSub = this.getContext().obtainStyledAttributes(style, R.styleable.CapitalizedView);
                        mSubheadlineStyle.setAllCaps(capitalizedViewSub.getBoolean(0, false));
                        capitalizedViewSub.recycle();

                        TypedArray customFontViewSub = this.getContext().obtainStyledAttributes(style, R.styleable.CustomFontView);
                        mSubheadlineStyle.setCustomFont(customFontViewSub.getString(0));
                        customFontViewSub.recycle();

                        break;
                    case DESCRIPTION:
                        // set margin left and height
                        //noinspection MagicNumber
                        attrs.add(android.R.attr.layout_marginLeft);
                        //noinspection MagicNumber
                        attrs.add(android.R.attr.layout_height);
                        int[] attrDescriptionInt = convertIntegers(attrs);
                        TypedArray descriptionTa = this.getContext().obtainStyledAttributes(style, attrDescriptionInt);
                        mDescriptionStyle = new DescriptionStyle();
                        mDescriptionStyle.setMarginLeft(descriptionTa.getDimensionPixelSize(0, 0));
                        mDescriptionStyle.setHeight(descriptionTa.getDimensionPixelSize(1, ViewGroup.LayoutParams.WRAP_CONTENT));
                        descriptionTa.recycle();

                        TypedArray capitalizedViewDes = this.getContext().obtainStyledAttributes(style, R.styleable.CapitalizedView);
                        mDescriptionStyle.setAllCaps(capitalizedViewDes.getBoolean(0, false));
                        capitalizedViewDes.recycle();

                        TypedArray customFontViewDes = this.getContext().obtainStyledAttributes(style, R.styleable.CustomFontView);
                        mDescriptionStyle.setCustomFont(customFontViewDes.getString(0));
                        customFontViewDes.recycle();

                        break;
                    case IMAGEVIEW:
                        mImageViewStyle = new ImageViewStyle();
                        // set margin left and margin bottom
                        TypedArray imageTa = this.getContext().obtainStyledAttributes(style, new int[]{android.R.attr.layout_marginLeft, android.R.attr.layout_marginBottom});
                        mImageViewStyle.setMarginLeft(imageTa.getDimensionPixelSize(0, 0));
                        mImageViewStyle.setMarginBottom(imageTa.getDimensionPixelSize(1, 0));
                        imageTa.recycle();
                        // set margin top and margin right
                        imageTa = this.getContext().obtainStyledAttributes(style, new int[]{android.R.attr.layout_marginTop, android.R.attr.layout_marginRight});
                        mImageViewStyle.setMarginTop(imageTa.getDimensionPixelSize(0, 0));
                        mImageViewStyle.setMarginRight(imageTa.getDimensionPixelSize(1, 0));
                        imageTa.recycle();
                        // set height
                        imageTa = this.getContext().obtainStyledAttributes(style, new int[]{android.R.attr.layout_height});
                        mImageViewStyle.setHeight(imageTa.getDimensionPixelSize(0, ViewGroup.LayoutParams.WRAP_CONTENT));
                        imageTa.recycle();
                        // set width
                        imageTa = this.getContext().obtainStyledAttributes(style, new int[]{android.R.attr.layout_width});
                        mImageViewStyle.setWidth(imageTa.getDimensionPixelSize(0, ViewGroup.LayoutParams.WRAP_CONTENT));
                        imageTa.recycle();
                        // set scale type
                        imageTa = this.getContext().obtainStyledAttributes(style, new int[]{android.R.attr.scaleType});
                        // the default is set to scale type CENTER_INSIDE
                        mImageViewStyle.setScaleType(imageTa.getInt(0, ImageView.ScaleType.CENTER_INSIDE.ordinal()));
                        imageTa.recycle();
                        break;
                    case DIVIDER:
                        // set margin right
                        //noinspection MagicNumber
                        attrs.add(android.R.attr.layout_marginRight);
                        attrInt = convertIntegers(attrs);
                        TypedArray dividerTa = this.getContext().obtainStyledAttributes(style, attrInt);
                        mDividerStyle = new DividerStyle();
                        mDividerStyle.setMarginRight(dividerTa.getDimensionPixelSize(0, 0));
                        dividerTa.recycle();
                        // set margin left
                        attrs.clear();
                        //noinspection MagicNumber
                        attrs.add(android.R.attr.layout_marginLeft);
                        attrInt = convertIntegers(attrs);
                        dividerTa = this.getContext().obtainStyledAttributes(style, attrInt);
                        mDividerStyle.setMarginLeft(dividerTa.getDimensionPixelSize(0, 0));
                        mDividerStyle.setHeight(dividerTa.getDimensionPixelSize(0, -1));
                        dividerTa.recycle();
                        // set height
                        attrs.clear();
                        attrs.add(android.R.attr.layout_height);
                        attrInt = convertIntegers(attrs);
                        dividerTa = this.getContext().obtainStyledAttributes(style, attrInt);
                        // The -1 fallback equals ViewGroup.LayoutParams.MATCH_PARENT. A divider
                        // style without layout_height therefore produces a divider that matches
                        // its parent's height.
                        mDividerStyle.setHeight(dividerTa.getDimensionPixelSize(0, -1));
                        dividerTa.recycle();
                        // set background
                        dividerTa = this.getContext().getResources().obtainTypedArray(style);
                        for (int i = 0; i < dividerTa.length(); i++) {
                            TypedValue tv = new TypedValue();
                            dividerTa.getValue(i, tv);
                            switch (tv.type) {
                                // colors are of the types TYPE_INT_COLOR_...
                                case TypedValue.TYPE_INT_COLOR_ARGB4:
                                case TypedValue.TYPE_INT_COLOR_ARGB8:
                                case TypedValue.TYPE_INT_COLOR_RGB4:
                                case TypedValue.TYPE_INT_COLOR_RGB8:
                                case TypedValue.TYPE_STRING:
                                    mDividerStyle.setBackgroundResource(dividerTa.getResourceId(i, 0));
                                    break;
                                default:
                                    Log.w(TAG, "Divider background color could not been set!");
                            }
                        }
                        dividerTa.recycle();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Converts a list of attribute resource IDs to a simple integer array
     * @param integers The list of attribute resource IDs
     * @return The converted integer array
     */
    private static int[] convertIntegers(List<Integer> integers)
    {
        // An empty list gives an empty array. A null element throws NullPointerException on
        // unboxing.
        int[] ret = new int[integers.size()];
        Iterator<Integer> iterator = integers.iterator();
        for (int i = 0; i < ret.length; i++) {
            ret[i] = iterator.next();
        }
        return ret;
    }

    /**
     * Indicates whether each item's image should be shown through a {@link
     * ProgressNetworkImageView} (default: <em>false</em>).
     * @return <em>true</em> if each item's image should be presented by a
     * {@link ProgressNetworkImageView}
     */
    public boolean isUseProgressNetworkImageView() {
        return mUseProgressNetworkImageView;
    }

    /**
     * Sets whether a list item's image should be shown via a {@link ProgressNetworkImageView}. Only
     * views inflated afterwards are affected.
     * @param useProgressNetworkImageView <em>true</em> if each item's image should be presented via
     *                                    a ProgressNetworkImageView
     */
    public void setUseProgressNetworkImageView(boolean useProgressNetworkImageView) {
        // Only rows inflated after this call use the chosen layout.
        this.mUseProgressNetworkImageView = useProgressNetworkImageView;
    }
}
