/*
 * Builds the repeated sections of item detail screens: each create method empties its TableLayout,
 * inflates one row per list entry followed by a separator row, fills the row's views from model
 * objects or string maps, and attaches touch listeners. Those listeners highlight the row while
 * pressed and, on finger lift, start another screen, an external app, a download or a dialog. Rows
 * that link to another item pass an EventInfo built by getEventInfoFromLinkedItem from the module
 * stored for that item id. Person and address rows share the phone, mail and web touch helpers.
 * The instance also keeps state across calls: the most recent attachment task, which
 * cancelAttachmentDownload stops, and the expanded flag and collapsed height that the category
 * expand animation reads.
 */
package com.norrovio.android.event.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.norrovio.android.dialog.activity.AlertDialog;
import com.norrovio.android.event.R;
import com.norrovio.android.event.activity.ContentItemFragmentActivity;
import com.norrovio.android.event.activity.EventItemActivity;
import com.norrovio.android.event.activity.FairTabActivity;
import com.norrovio.android.event.activity.GalleryActivity;
import com.norrovio.android.event.activity.ItemFragmentActivity;
import com.norrovio.android.event.activity.MapActivity;
import com.norrovio.android.event.activity.NewsItemActivity;
import com.norrovio.android.event.activity.PartyItemActivity;
import com.norrovio.android.event.activity.ReferentItemActivity;
import com.norrovio.android.event.model.Address;
import com.norrovio.android.event.model.Attachment;
import com.norrovio.android.event.model.Category;
import com.norrovio.android.event.model.EventInfo;
import com.norrovio.android.event.model.ExternalLink;
import com.norrovio.android.event.model.MapCoordinate;
import com.norrovio.android.event.model.MediaItem;
import com.norrovio.android.event.model.Module;
import com.norrovio.android.event.model.Person;
import com.norrovio.android.event.task.LoadAttachmentTask;
import com.norrovio.android.event.widget.MultilineTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Helperclass for all functions which are used on more than one activity.
 * Most are creating Layouts.
 */
@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
public class CommonItemDetailMethods {
    // Starts every intent and opens the content resolver and package manager. When a link row is
    // tapped with isSameActivity set, it is cast to Activity and finished, so for those rows it
    // must be an Activity.
    private Context mContext;
    // Inflates every row with a null parent, which the InflateParams lint suppression on the class
    // covers. Rows get their layout params only when they are added to the table.
    private LayoutInflater mInflater;
    // Holds only the most recently started attachment download. Each tap on an attachment row
    // replaces it, so cancelAttachmentDownload can reach only the latest task. It stays null until
    // the first download starts.
    private LoadAttachmentTask mTask;
    // Whether the expandable category block is open. There is one flag per instance, toggled by
    // the listener set in createCategoryLayout, so every expandable category block built by the
    // same instance shares it.
    private boolean mIsExpanded;
    // Collapsed height of the category frame in pixels. It is sampled once, 100 ms after the first
    // expandable category layout is built, and reused as the target each time the block collapses.
    // It stays 0 until that sample runs.
    private int mHeight;

    // Starts collapsed. mTask and mHeight keep their defaults, null and 0, until a download or an
    // expandable category layout sets them.
    public CommonItemDetailMethods(LayoutInflater inflater, Context context) {
        this.mInflater = inflater;
        this.mContext = context;
        this.mIsExpanded = false;
    }

    /**
     * Creates the Exhibition stand Layout for ItemDetails.
     *
     * @param tlExhibitionStand TableLayout for exhibition stands
     * @param eventInfo         the information about the event
     * @param mapList           ArrayList containing MapCoordinates to make exhibition stands clickable
     * @param exhibitionStand   the exhibition stand
     * @param itemId            the item id
     * @param isSameActivity    indicating whether the task to perform lies in the same activity
     */
    public void createExhibitionStandLayout(TableLayout tlExhibitionStand, final EventInfo eventInfo,
                                            final ArrayList<MapCoordinate> mapList, String exhibitionStand,
                                            final String itemId, final boolean isSameActivity) {
        // Does nothing when the table is null. There are two modes. With no map coordinates, a
        // single plain row shows the stand text. Otherwise there is one row per coordinate, and a
        // row can be tapped only when its coordinate has app coordinates. If the list is empty and
        // the stand text is empty too, the table is left empty.
        if (tlExhibitionStand != null) {
            // Clearing first lets the method run again on the same table without duplicating rows.
            // Every other section does the same.
            tlExhibitionStand.removeAllViews();

            if (mapList.size() == 0 && !EventTextUtils.isEmpty(exhibitionStand)) {
                TableRow tableRow = (TableRow) mInflater.inflate(R.layout.tablerow_exhibition_stand, null);
                final MultilineTextView tvExhibitorStand = (MultilineTextView) tableRow.findViewById(R.id.tvExhibitorStand);

                if (tvExhibitorStand != null) {
                    // Limits the plain stand text to two lines and removes the compound drawables,
                    // so the row shows no tap indicator. This branch attaches no listener.
                    tvExhibitorStand.setMaxLines(2);
                    tvExhibitorStand.setText(exhibitionStand);
                    tvExhibitorStand.setCompoundDrawables(null, null, null, null);
                }

                tlExhibitionStand.addView(tableRow);
                // Each section adds a separator row after every entry, so a list of n entries
                // leaves 2n children in the table.
                TableRow separator = (TableRow) mInflater.inflate(R.layout.tablerow_seperator, null);
                tlExhibitionStand.addView(separator);

            } else {
                for (MapCoordinate mapCoordinate : mapList) {
                    final TableRow tableRow = (TableRow) mInflater.inflate(R.layout.tablerow_exhibition_stand, null);
                    final TextView tvExhibitorStand = (TextView) tableRow.findViewById(R.id.tvExhibitorStand);
                    // The row text is built as mapItemName, a comma, then name; the comma is added
                    // only when both parts exist. For example, map item name Hall 3 and name B12
                    // give Hall 3, B12, and name B12 alone gives B12.
                    String text = "";

                    if (!EventTextUtils.isEmpty(mapCoordinate.getMapItemName())) {
                        text += mapCoordinate.getMapItemName();
                    }

                    if (!EventTextUtils.isEmpty(mapCoordinate.getName())) {
                        if (!EventTextUtils.isEmpty(text)) {
                            text += ", ";
                        }

                        text += mapCoordinate.getName();
                    }

                    if (tvExhibitorStand != null) {
                        if (!EventTextUtils.isEmpty(text)) {
                            tvExhibitorStand.setText(text);
                        } else {
                            // When the coordinate has neither part, the caller's exhibitionStand
                            // text is shown, so the row is blank only when that text is empty too.
                            tvExhibitorStand.setText(exhibitionStand);
                        }

                        // The values are copied into final locals so the anonymous listener below
                        // can capture them for this row after the loop has moved on to the next
                        // coordinate.
                        final String mapCoordinateMapItemId = "" + mapCoordinate.getMapItemId();
                        final String mapCoordinateAppCoords = mapCoordinate.getAppCoords();
                        final int mapCoordinateItemId = (int) mapCoordinate.getId();

                        // Only coordinates that carry app coordinates get a listener. For the
                        // others the else branch removes the compound drawables, so non-navigable
                        // rows look plain.
                        if (!EventTextUtils.isEmpty(mapCoordinateMapItemId) && !EventTextUtils.isEmpty(mapCoordinateAppCoords)) {
                            tvExhibitorStand.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    // DOWN and MOVE paint the highlight colour; any other action,
                                    // such as UP or CANCEL, restores the normal background.
                                    // Padding is read before setBackgroundResource and written
                                    // back afterwards, because a new background drawable can
                                    // replace the view's padding with its own.
                                    if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
                                        int bottom = tvExhibitorStand.getPaddingBottom();
                                        int top = tvExhibitorStand.getPaddingTop();
                                        int right = tvExhibitorStand.getPaddingRight();
                                        int left = tvExhibitorStand.getPaddingLeft();

                                        tvExhibitorStand.setBackgroundResource(R.color.background);
                                        tvExhibitorStand.setPadding(left, top, right, bottom);

                                    } else {
                                        int bottom = tvExhibitorStand.getPaddingBottom();
                                        int top = tvExhibitorStand.getPaddingTop();
                                        int right = tvExhibitorStand.getPaddingRight();
                                        int left = tvExhibitorStand.getPaddingLeft();

                                        tvExhibitorStand.setBackgroundResource(R.color.ListHighlight);
                                        tvExhibitorStand.setPadding(left, top, right, bottom);
                                    }

                                    // Navigation happens only on UP, so a cancelled press, for
                                    // example when the parent takes the gesture to scroll, only
                                    // toggles the highlight.
                                    if (event.getAction() == MotionEvent.ACTION_UP) {
                                        // Starts MapActivity
                                        Intent mapIntent = new Intent(mContext, MapActivity.class);
                                        // hallIdArg is the map item id parsed back to an int, and
                                        // hallItemIdArg is the coordinate id cast to int. The
                                        // EventInfo is derived from the module stored for the map
                                        // item id, not for the item being shown. REORDER_TO_FRONT
                                        // brings an existing MapActivity in the task forward
                                        // instead of stacking a new one.
                                        mapIntent.putExtra("hallIdArg", Integer.parseInt(mapCoordinateMapItemId));
                                        mapIntent.putExtra("hallItemIdArg", mapCoordinateItemId);
                                        mapIntent.putExtra("eventInfo", getEventInfoFromLinkedItem(eventInfo, mapCoordinateMapItemId));
                                        mapIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                                        mContext.startActivity(mapIntent);
                                    }

                                    // Returning true consumes the DOWN event, and that is what
                                    // lets this listener receive the MOVE and UP events that
                                    // follow. All listeners in this class return true for the same
                                    // reason.
                                    return true;
                                }
                            });

                        } else {
                            tvExhibitorStand.setCompoundDrawables(null, null, null, null);
                        }
                    }

                    tlExhibitionStand.addView(tableRow);
                    TableRow separator = (TableRow) mInflater.inflate(R.layout.tablerow_seperator, null);
                    tlExhibitionStand.addView(separator);
                }
            }
        }
    }

    /**
     * Creates the Person Layout for ItemDetails.
     *
     * @param tlPerson           TableLayout for persons
     * @param personList         ArrayList containing Person objects
     * @param showShortTitle     indicating whether the shortTitle should be shown or not
     */
    public void createPersonLayout(TableLayout tlPerson, ArrayList<Person> personList, boolean showShortTitle) {

        // Adds one row plus a separator per person. Each optional field's view is shown only when
        // its value is non-empty and is set to GONE otherwise, so missing data takes no space.
        // Every view lookup is null-checked, so a row layout without a given view simply skips
        // that field.
        if (tlPerson != null) {
            tlPerson.removeAllViews();

            for (Person person : personList) {
                final TableRow tableRow = (TableRow) mInflater.inflate(R.layout.tablerow_person, null);
                final TextView tvPerson = (TextView) tableRow.findViewById(R.id.tvPerson);
                final TextView tvTitle = (TextView) tableRow.findViewById(R.id.tvPersonTitle);
                final TextView tvSubTitle = (TextView) tableRow.findViewById(R.id.tvPersonSubTitle);
                final TextView tvPersonDivision = (TextView) tableRow.findViewById(R.id.tvPersonDivision);
                final TextView tvDescription = (TextView) tableRow.findViewById(R.id.tvPersonDescription);
                final TextView tvAddress = (TextView) tableRow.findViewById(R.id.tvPersonAddress);
                final ImageView ivPersonPhone = (ImageView) tableRow.findViewById(R.id.ivPersonPhone);
                final ImageView ivPersonMail = (ImageView) tableRow.findViewById(R.id.ivPersonMail);
                final ImageView ivPersonWeb = (ImageView) tableRow.findViewById(R.id.ivPersonWeb);
                final ImageView ivPerson = (ImageView) tableRow.findViewById(R.id.ivPerson);
                final LinearLayout llPerson = (LinearLayout) tableRow.findViewById(R.id.llPerson);

                // Adds all available person details to tableRow

                if (tvTitle != null) {
                    // The short title appears only when the caller asks for it and the person has
                    // one. With showShortTitle false it stays hidden even when present.
                    if (showShortTitle && !EventTextUtils.isEmpty(person.getShortTitle())) {
                        tvTitle.setVisibility(View.VISIBLE);
                        tvTitle.setText(person.getShortTitle());

                    } else {
                        tvTitle.setVisibility(View.GONE);
                    }
                }

                if (tvPerson != null) {
                    if (!EventTextUtils.isEmpty(person.getName())) {
                        tvPerson.setVisibility(View.VISIBLE);
                        tvPerson.setText(person.getName());
                    } else {
                        tvPerson.setVisibility(View.GONE);
                    }
                }

                if (tvSubTitle != null) {
                    if (!EventTextUtils.isEmpty(person.getSubtitle())) {
                        tvSubTitle.setVisibility(View.VISIBLE);
                        tvSubTitle.setText(person.getSubtitle());

                    } else {
                        tvSubTitle.setVisibility(View.GONE);
                    }
                }

                if (tvPersonDivision != null) {
                    if (!EventTextUtils.isEmpty(person.getDivision())) {
                        tvPersonDivision.setVisibility(View.VISIBLE);
                        tvPersonDivision.setText(person.getDivision());

                    } else {
                        tvPersonDivision.setVisibility(View.GONE);
                    }
                }

                if (tvDescription != null) {
                    if (!EventTextUtils.isEmpty(person.getDescription())) {
                        tvDescription.setVisibility(View.VISIBLE);
                        tvDescription.setText(person.getDescription());

                    } else {
                        tvDescription.setVisibility(View.GONE);
                    }
                }

                if (tvAddress != null) {
                    if (person.getAddresses() != null && person.getAddresses().size() > 0) {
                        // All of the person's addresses go into one text, separated by a blank
                        // line. Each address gives street and house number (or the PO box when
                        // there is no street), then zip and town on the next line, then the
                        // country name. Example under an English default locale: Main St, 5,
                        // 12345, Springfield, DE become Main St 5, a line break, 12345
                        // Springfield, a line break, Germany.
                        String text = "";

                        for (Address address : person.getAddresses()) {
                            if (!EventTextUtils.isEmpty(text)) {
                                text += "\n\n";
                            }

                            // The house number is appended only after a street name. The PO box is
                            // used only when the street is empty, never together with it.
                            if (!EventTextUtils.isEmpty(address.getStreetName())) {
                                text += address.getStreetName();
                                if (!EventTextUtils.isEmpty(address.getHouseNo())) {
                                    text += " " + address.getHouseNo();
                                }
                            } else if (!EventTextUtils.isEmpty(address.getPbox())) {
                                text += address.getPbox();
                            }

                            if (!EventTextUtils.isEmpty(address.getZip())) {
                                if (!EventTextUtils.isEmpty(text)) {
                                    text += "\n";
                                }

                                text += address.getZip();
                            }

                            if (!EventTextUtils.isEmpty(address.getTown())) {
                                // The town follows the zip on the same line with one space between
                                // them. Without a zip, no space is inserted before the town.
                                if (!EventTextUtils.isEmpty(address.getZip())) {
                                    text += " ";
                                }

                                text += address.getTown();
                            }

                            if (!EventTextUtils.isEmpty(address.getCountry())) {
                                if (!EventTextUtils.isEmpty(text)) {
                                    text += "\n";
                                }

                                // The country field is read as a region code and shown as a
                                // country name. The Locale pairs the device language with that
                                // code, and getDisplayCountry names it in the default locale, so
                                // DE becomes Germany under English.
                                text += new Locale(Locale.getDefault().getLanguage(), address.getCountry()).getDisplayCountry();
                            }
                        }

                        // Addresses whose fields are all empty build an empty string, which hides
                        // the view just as having no addresses does.
                        if (!EventTextUtils.isEmpty(text)) {
                            tvAddress.setVisibility(View.VISIBLE);
                            tvAddress.setText(text);
                        } else {
                            tvAddress.setVisibility(View.GONE);
                        }
                    } else {
                        tvAddress.setVisibility(View.GONE);
                    }
                }

                if (ivPerson != null) {
                    // imageData is treated as a local file path and decoded on the calling thread.
                    // If decoding returns null, the view stays visible with whatever image the row
                    // layout defines.
                    if (!EventTextUtils.isEmpty(person.getImageData())) {
                        ivPerson.setVisibility(View.VISIBLE);
                        String image = person.getImageData();
                        Bitmap bmImage = BitmapFactory.decodeFile(image);

                        if (bmImage != null) {
                            ivPerson.setImageBitmap(bmImage);
                        }
                    } else {
                        // Without a photo, the row's LinearLayout gets a weight sum of 3 and the
                        // image is hidden, which changes how the remaining weighted children
                        // divide the width. llPerson is used here without a null check, so the
                        // person row layout must contain it.
                        llPerson.setWeightSum(3);
                        ivPerson.setVisibility(View.GONE);
                    }
                }

                if (ivPersonPhone != null) {
                    if (!EventTextUtils.isEmpty(person.getPhone())) {
                        ivPersonPhone.setVisibility(View.VISIBLE);
                        // The number is captured per row, so each icon dials its own person. The
                        // shared helper swaps the icon while pressed and acts only on UP.
                        final String number = person.getPhone();

                        ivPersonPhone.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return processPhoneTouch(ivPersonPhone, number, event);
                            }
                        });
                    } else {
                        ivPersonPhone.setVisibility(View.GONE);
                    }
                }

                if (ivPersonMail != null) {
                    if (!EventTextUtils.isEmpty(person.getEmail())) {
                        ivPersonMail.setVisibility(View.VISIBLE);
                        // Captured per row like the phone number. The mail helper builds the send
                        // intent only on UP.
                        final String email = person.getEmail();

                        ivPersonMail.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return processMailTouch(ivPersonMail, email, event);
                            }
                        });
                    } else {
                        ivPersonMail.setVisibility(View.GONE);
                    }
                }

                if (ivPersonWeb != null) {
                    if (!EventTextUtils.isEmpty(person.getWebUrl())) {
                        ivPersonWeb.setVisibility(View.VISIBLE);
                        // Captured per row. The web helper adds a scheme when one is missing
                        // before opening the browser.
                        final String web = person.getWebUrl();

                        ivPersonWeb.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return processWebTouch(ivPersonWeb, web, event);
                            }
                        });
                    } else {
                        ivPersonWeb.setVisibility(View.GONE);
                    }
                }

                tlPerson.addView(tableRow);
                TableRow separator = (TableRow) mInflater.inflate(R.layout.tablerow_seperator, null);
                tlPerson.addView(separator);
            }
        }
    }

    /**
     * Creates the Address Layout for ItemDetails.
     *
     * @param tlAddress         TableLayout for addresses
     * @param addressList       ArrayList containing Address objects
     * @param defaultPhone      the phone number shown with each address
     * @param defaultMail       the mail address shown with each address
     * @param defaultWeb        the web address shown with each address
     */
    public void createAddressLayout(TableLayout tlAddress, final ArrayList<Address> addressList, final String defaultPhone, final String defaultMail, final String defaultWeb) {
        // Builds one row per address using the same text rules as the person addresses: street or
        // PO box, zip and town, and the country display name. Unlike the person rows, the phone,
        // mail and web icons use the same three caller-supplied values in every row.
        if (tlAddress != null) {
            tlAddress.removeAllViews();

            for (Address address : addressList) {

                TableRow tableRow = (TableRow) mInflater.inflate(R.layout.tablerow_address, null);
                final TextView tvAddress = (TextView) tableRow.findViewById(R.id.tvAddress);
                final ImageView ivAddressPhone = (ImageView) tableRow.findViewById(R.id.ivAddressPhone);
                final ImageView ivAddressMail = (ImageView) tableRow.findViewById(R.id.ivAddressMail);
                final ImageView ivAddressWeb = (ImageView) tableRow.findViewById(R.id.ivAddressWeb);
                final LinearLayout llIcons = (LinearLayout) tableRow.findViewById(R.id.llIcons);
                String text = "";

                // Adds all available address details to tableRow

                if (!EventTextUtils.isEmpty(address.getStreetName())) {
                    text += address.getStreetName();
                    if (!EventTextUtils.isEmpty(address.getHouseNo())) {
                        text += " " + address.getHouseNo();
                    }
                } else if (!EventTextUtils.isEmpty(address.getPbox())) {
                    text += address.getPbox();
                }

                if (!EventTextUtils.isEmpty(address.getZip())) {
                    if (!EventTextUtils.isEmpty(text)) {
                        text += "\n";
                    }

                    text += address.getZip();
                }

                if (!EventTextUtils.isEmpty(address.getTown())) {
                    if(!EventTextUtils.isEmpty(address.getZip())) {
                        text += " ";
                    }

                    text += address.getTown();
                }

                if (!EventTextUtils.isEmpty(address.getCountry())) {
                    if (!EventTextUtils.isEmpty(text)) {
                        text += "\n";
                    }

                    text += new Locale(Locale.getDefault().getLanguage(), address.getCountry()).getDisplayCountry();
                }

                // An address with no filled fields hides its text view but still shows the row
                // and, if defaults are given, its contact icons.
                if (tvAddress != null) {
                    if (!EventTextUtils.isEmpty(text)) {
                        tvAddress.setVisibility(View.VISIBLE);
                        tvAddress.setText(text);
                    } else {
                        tvAddress.setVisibility(View.GONE);
                    }
                }

                if (ivAddressPhone != null) {
                    // Because the defaults are shared, an empty value hides that icon in every row
                    // at once.
                    if (!EventTextUtils.isEmpty(defaultPhone)) {
                        ivAddressPhone.setVisibility(View.VISIBLE);

                        ivAddressPhone.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return processPhoneTouch(ivAddressPhone, defaultPhone, event);
                            }
                        });
                    } else {
                        ivAddressPhone.setVisibility(View.GONE);
                    }
                }

                if (ivAddressMail != null) {
                    if (!EventTextUtils.isEmpty(defaultMail)) {
                        ivAddressMail.setVisibility(View.VISIBLE);

                        ivAddressMail.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return processMailTouch(ivAddressMail, defaultMail, event);
                            }
                        });
                    } else {
                        ivAddressMail.setVisibility(View.GONE);
                    }
                }

                if (ivAddressWeb != null) {
                    if (!EventTextUtils.isEmpty(defaultWeb)) {
                        ivAddressWeb.setVisibility(View.VISIBLE);

                        ivAddressWeb.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return processWebTouch(ivAddressWeb, defaultWeb, event);
                            }
                        });
                    } else {
                        ivAddressWeb.setVisibility(View.GONE);
                    }
                }

                // Hides the linear layout containing the contact icons if all icons are invisible
                if (ivAddressPhone != null && ivAddressMail != null && ivAddressWeb != null
                        && ivAddressPhone.getVisibility() == View.GONE && ivAddressMail.getVisibility() == View.GONE && ivAddressWeb.getVisibility() == View.GONE) {
                    // llIcons is hidden only when all three icon views exist and all are GONE. If
                    // any icon view is missing from the layout, the container stays visible.
                    // llIcons itself is used without a null check.
                    llIcons.setVisibility(View.GONE);
                } else {
                    llIcons.setVisibility(View.VISIBLE);
                }

                tlAddress.addView(tableRow);
                TableRow separator = (TableRow) mInflater.inflate(R.layout.tablerow_seperator, null);
                tlAddress.addView(separator);
            }
        }
    }

    /**
     * Creates the PartyItem Layout for ItemDetails.
     *
     * @param tlItemLink            TableLayout for party item links
     * @param eventInfo             the information about the event
     * @param partyItemLinkList     ArrayList containing party items
     * @param isSameActivity        indicating whether the task to perform lies in the same activity
     */
    public void createPartyItemLinkLayout(TableLayout tlItemLink, final EventInfo eventInfo, final ArrayList<HashMap<String, String>> partyItemLinkList, final boolean isSameActivity) {

        // Each map supplies the keys title and _id. A row whose title is empty is still added, but
        // it stays blank and cannot be tapped. The id is written into a TextView inside the row
        // and read back from the touched view on UP, so the listener does not need to capture the
        // map.
        if (tlItemLink != null) {
            tlItemLink.removeAllViews();

            for (HashMap<String, String> data : partyItemLinkList) {
                TableRow tableRow = (TableRow) mInflater.inflate(R.layout.tablerow_itemlink, null);
                final TextView tvItemLinkTitle = (TextView) tableRow.findViewById(R.id.tvItemLinkTitle);
                final TextView tvItemLinkId = (TextView) tableRow.findViewById(R.id.tvItemLinkId);

                // The title and both TextViews are required before a row is filled and made
                // tappable. A missing id key leaves the id TextView empty, but the row is still
                // tappable.
                if (tvItemLinkTitle != null && tvItemLinkId != null && !EventTextUtils.isEmpty(data.get("title"))) {
                    tvItemLinkTitle.setText(data.get("title"));
                    tvItemLinkId.setText(data.get("_id"));

                    tableRow.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
                                int bottom = v.getPaddingBottom();
                                int top = v.getPaddingTop();
                                int right = v.getPaddingRight();
                                int left = v.getPaddingLeft();

                                v.setBackgroundResource(R.color.background);
                                v.setPadding(left, top, right, bottom);

                            } else {
                                int bottom = v.getPaddingBottom();
                                int top = v.getPaddingTop();
                                int right = v.getPaddingRight();
                                int left = v.getPaddingLeft();

                                v.setBackgroundResource(R.color.ListHighlight);
                                v.setPadding(left, top, right, bottom);
                            }

                            // On UP the stored id text serves both as the _id extra and as the key
                            // for the derived EventInfo.
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                TextView tvPartyItemId = (TextView) v.findViewById(R.id.tvItemLinkId);

                                // Starts PartyItemActivity
                                Intent intent = new Intent(mContext, PartyItemActivity.class);
                                intent.putExtra("_id", tvPartyItemId.getText().toString());
                                intent.putExtra("eventInfo", getEventInfoFromLinkedItem(eventInfo, tvPartyItemId.getText().toString()));

                                // When the target is the same kind of screen, the current activity
                                // is finished before the next one starts, so tapping through
                                // linked items replaces the screen instead of stacking copies.
                                // Otherwise REORDER_TO_FRONT brings an existing instance forward.
                                if (!isSameActivity) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                } else {
                                    ((Activity) mContext).finish();
                                }

                                mContext.startActivity(intent);
                            }

                            return true;
                        }
                    });
                }

                tlItemLink.addView(tableRow);
                TableRow separator = (TableRow) mInflater.inflate(R.layout.tablerow_seperator, null);
                tlItemLink.addView(separator);
            }
        }
    }

    /**
     * Creates the ReferentItem Layout for ItemDetails.
     *
     * @param tlItemLink            TableLayout for referent item links
     * @param eventInfo             the information about the event
     * @param referentItemLinkList  ArrayList containing referent items
     * @param isSameActivity        indicating whether the task to perform lies in the same activity
     */
    public void createReferentItemLinkLayout(TableLayout tlItemLink, final EventInfo eventInfo, final ArrayList<HashMap<String, String>> referentItemLinkList, final boolean isSameActivity) {
        // Follows the same flow as the party link rows but inflates the referent row layout and
        // opens ReferentItemActivity. That layout must contain tvItemLinkTitle and tvItemLinkId
        // for a row to become tappable.
        if (tlItemLink != null) {
            tlItemLink.removeAllViews();

            for (HashMap<String, String> data : referentItemLinkList) {
                TableRow tableRow = (TableRow) mInflater.inflate(R.layout.tablerow_referentlink, null);
                final TextView tvItemLinkTitle = (TextView) tableRow.findViewById(R.id.tvItemLinkTitle);
                final TextView tvItemLinkId = (TextView) tableRow.findViewById(R.id.tvItemLinkId);

                if (tvItemLinkTitle != null && tvItemLinkId != null && !EventTextUtils.isEmpty(data.get("title"))) {
                    tvItemLinkTitle.setText(data.get("title"));
                    tvItemLinkId.setText(data.get("_id"));

                    tableRow.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
                                int bottom = v.getPaddingBottom();
                                int top = v.getPaddingTop();
                                int right = v.getPaddingRight();
                                int left = v.getPaddingLeft();

                                v.setBackgroundResource(R.color.background);
                                v.setPadding(left, top, right, bottom);

                            } else {
                                int bottom = v.getPaddingBottom();
                                int top = v.getPaddingTop();
                                int right = v.getPaddingRight();
                                int left = v.getPaddingLeft();

                                v.setBackgroundResource(R.color.ListHighlight);
                                v.setPadding(left, top, right, bottom);
                            }

                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                TextView tvReferentItemId = (TextView) v.findViewById(R.id.tvItemLinkId);

                                // Starts ReferentItemActivity
                                Intent intent = new Intent(mContext, ReferentItemActivity.class);
                                intent.putExtra("_id", tvReferentItemId.getText().toString());
                                intent.putExtra("eventInfo", getEventInfoFromLinkedItem(eventInfo, tvReferentItemId.getText().toString()));

                                if (!isSameActivity) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                } else {
                                    ((Activity) mContext).finish();
                                }

                                mContext.startActivity(intent);
                            }

                            return true;
                        }
                    });
                }

                tlItemLink.addView(tableRow);
                TableRow separator = (TableRow) mInflater.inflate(R.layout.tablerow_seperator, null);
                tlItemLink.addView(separator);
            }
        }
    }

    /**
     * Creates the EventItem Layout for ItemDetails.
     *
     * @param tlItemLink            TableLayout for event item links
     * @param eventInfo             the information about the event
     * @param eventItemLinkList     ArrayList containing event items
     * @param isSameActivity        indicating whether the task to perform lies in the same activity
     */
    public void createEventItemLinkLayout(TableLayout tlItemLink, final EventInfo eventInfo, final ArrayList<HashMap<String, String>> eventItemLinkList, final boolean isSameActivity) {
        // Uses the same title and _id row contract as the other link sections. A tap opens
        // EventItemActivity with the id and an EventInfo derived from the module stored for that
        // id.
        if (tlItemLink != null) {
            tlItemLink.removeAllViews();

            for (HashMap<String, String> data : eventItemLinkList) {
                TableRow tableRow = (TableRow) mInflater.inflate(R.layout.tablerow_itemlink, null);
                final TextView tvItemLinkTitle = (TextView) tableRow.findViewById(R.id.tvItemLinkTitle);
                final TextView tvItemLinkId = (TextView) tableRow.findViewById(R.id.tvItemLinkId);

                if (tvItemLinkTitle != null && tvItemLinkId != null && !EventTextUtils.isEmpty(data.get("title"))) {
                    tvItemLinkTitle.setText(data.get("title"));
                    tvItemLinkId.setText(data.get("_id"));

                    tableRow.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
                                int bottom = v.getPaddingBottom();
                                int top = v.getPaddingTop();
                                int right = v.getPaddingRight();
                                int left = v.getPaddingLeft();

                                v.setBackgroundResource(R.color.background);
                                v.setPadding(left, top, right, bottom);

                            } else {
                                int bottom = v.getPaddingBottom();
                                int top = v.getPaddingTop();
                                int right = v.getPaddingRight();
                                int left = v.getPaddingLeft();

                                v.setBackgroundResource(R.color.ListHighlight);
                                v.setPadding(left, top, right, bottom);
                            }

                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                TextView tvEventItemId = (TextView) v.findViewById(R.id.tvItemLinkId);

                                // Starts EventItemActivity
                                Intent intent = new Intent(mContext, EventItemActivity.class);
                                intent.putExtra("_id", tvEventItemId.getText().toString());
                                intent.putExtra("eventInfo", getEventInfoFromLinkedItem(eventInfo, tvEventItemId.getText().toString()));

                                if (!isSameActivity) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                } else {
                                    ((Activity) mContext).finish();
                                }

                                mContext.startActivity(intent);
                            }

                            return true;
                        }
                    });
                }

                tlItemLink.addView(tableRow);
                TableRow separator = (TableRow) mInflater.inflate(R.layout.tablerow_seperator, null);
                tlItemLink.addView(separator);
            }
        }
    }

    /**
     * Creates the NewsItem Layout for ItemDetails.
     *
     * @param tlItemLink            TableLayout for news item links
     * @param eventInfo             the information about the event
     * @param newsItemLinkList      ArrayList containing news items
     * @param isSameActivity        indicating whether the task to perform lies in the same activity
     */
    public void createNewsItemLinkLayout(TableLayout tlItemLink, final EventInfo eventInfo, final ArrayList<HashMap<String, String>> newsItemLinkList, final boolean isSameActivity) {
        // Uses the same row contract and same-screen handling as the other link sections; a tap
        // opens NewsItemActivity.
        if (tlItemLink != null) {
            tlItemLink.removeAllViews();

            for (HashMap<String, String> data : newsItemLinkList) {
                TableRow tableRow = (TableRow) mInflater.inflate(R.layout.tablerow_itemlink, null);
                final TextView tvItemLinkTitle = (TextView) tableRow.findViewById(R.id.tvItemLinkTitle);
                final TextView tvItemLinkId = (TextView) tableRow.findViewById(R.id.tvItemLinkId);

                if (tvItemLinkTitle != null && tvItemLinkId != null && !EventTextUtils.isEmpty(data.get("title"))) {
                    tvItemLinkTitle.setText(data.get("title"));
                    tvItemLinkId.setText(data.get("_id"));

                    tableRow.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
                                int bottom = v.getPaddingBottom();
                                int top = v.getPaddingTop();
                                int right = v.getPaddingRight();
                                int left = v.getPaddingLeft();

                                v.setBackgroundResource(R.color.background);
                                v.setPadding(left, top, right, bottom);

                            } else {
                                int bottom = v.getPaddingBottom();
                                int top = v.getPaddingTop();
                                int right = v.getPaddingRight();
                                int left = v.getPaddingLeft();

                                v.setBackgroundResource(R.color.ListHighlight);
                                v.setPadding(left, top, right, bottom);
                            }

                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                TextView tvNewsItemId = (TextView) v.findViewById(R.id.tvItemLinkId);

                                // Starts NewsItemActivity
                                Intent intent = new Intent(mContext, NewsItemActivity.class);
                                intent.putExtra("_id", tvNewsItemId.getText().toString());
                                intent.putExtra("eventInfo", getEventInfoFromLinkedItem(eventInfo, tvNewsItemId.getText().toString()));

                                if (!isSameActivity) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                } else {
                                    ((Activity) mContext).finish();
                                }

                                mContext.startActivity(intent);
                            }

                            return true;
                        }
                    });
                }

                tlItemLink.addView(tableRow);
                TableRow separator = (TableRow) mInflater.inflate(R.layout.tablerow_seperator, null);
                tlItemLink.addView(separator);
            }
        }
    }

    /**
     * Creates the ContentItem Layout for ItemDetails.
     *
     * @param tlItemLink            TableLayout for content item links
     * @param eventInfo             the information about the event
     * @param contentItemLinkList   ArrayList containing content items
     * @param isSameActivity        indicating whether the task to perform lies in the same activity
     */
    public void createContentItemLinkLayout(TableLayout tlItemLink, final EventInfo eventInfo, final ArrayList<HashMap<String, String>> contentItemLinkList, final boolean isSameActivity) {
        // Uses the same row contract and same-screen handling; a tap opens
        // ContentItemFragmentActivity, so when isSameActivity is set the context must be that
        // activity to be finished.
        if (tlItemLink != null) {
            tlItemLink.removeAllViews();

            for (HashMap<String, String> data : contentItemLinkList) {
                TableRow tableRow = (TableRow) mInflater.inflate(R.layout.tablerow_itemlink, null);
                final TextView tvItemLinkTitle = (TextView) tableRow.findViewById(R.id.tvItemLinkTitle);
                final TextView tvItemLinkId = (TextView) tableRow.findViewById(R.id.tvItemLinkId);

                if (tvItemLinkTitle != null && tvItemLinkId != null && !EventTextUtils.isEmpty(data.get("title"))) {
                    tvItemLinkTitle.setText(data.get("title"));
                    tvItemLinkId.setText(data.get("_id"));

                    tableRow.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
                                int bottom = v.getPaddingBottom();
                                int top = v.getPaddingTop();
                                int right = v.getPaddingRight();
                                int left = v.getPaddingLeft();

                                v.setBackgroundResource(R.color.background);
                                v.setPadding(left, top, right, bottom);

                            } else {
                                int bottom = v.getPaddingBottom();
                                int top = v.getPaddingTop();
                                int right = v.getPaddingRight();
                                int left = v.getPaddingLeft();

                                v.setBackgroundResource(R.color.ListHighlight);
                                v.setPadding(left, top, right, bottom);
                            }

                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                TextView tvContentItemId = (TextView) v.findViewById(R.id.tvItemLinkId);

                                // Starts ContentItemFragmentActivity
                                Intent intent = new Intent(mContext, ContentItemFragmentActivity.class);
                                intent.putExtra("_id", tvContentItemId.getText().toString());
                                intent.putExtra("eventInfo", getEventInfoFromLinkedItem(eventInfo, tvContentItemId.getText().toString()));

                                if (!isSameActivity) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                } else {
                                    ((Activity) mContext).finish();
                                }

                                mContext.startActivity(intent);
                            }

                            return true;
                        }
                    });
                }

                tlItemLink.addView(tableRow);
                TableRow separator = (TableRow) mInflater.inflate(R.layout.tablerow_seperator, null);
                tlItemLink.addView(separator);
            }
        }
    }

    /**
     * Creates the MediaItem Layout for ItemDetails.
     *
     * @param tlItemLink            TableLayout for media item links
     * @param eventInfo             the information about the event
     * @param mediaItemLinkList     ArrayList containing media items
     * @param isSameActivity        indicating whether the task to perform lies in the same activity
     */
    public void createMediaItemLinkLayout(TableLayout tlItemLink, final EventInfo eventInfo, final ArrayList<HashMap<String, String>> mediaItemLinkList, final boolean isSameActivity) {
        // Unlike the other link rows, the tap looks up the MediaItem by the stored id and only
        // then decides how to open it, so the stored media data at tap time is what is used.
        // isSameActivity and eventInfo play no part in the tap.
        if (tlItemLink != null) {
            tlItemLink.removeAllViews();

            for (HashMap<String, String> data : mediaItemLinkList) {
                TableRow tableRow = (TableRow) mInflater.inflate(R.layout.tablerow_itemlink, null);
                final TextView tvItemLinkTitle = (TextView) tableRow.findViewById(R.id.tvItemLinkTitle);
                final TextView tvItemLinkId = (TextView) tableRow.findViewById(R.id.tvItemLinkId);

                if (tvItemLinkTitle != null && tvItemLinkId != null && !EventTextUtils.isEmpty(data.get("title"))) {
                    tvItemLinkTitle.setText(data.get("title"));
                    tvItemLinkId.setText(data.get("_id"));

                    tableRow.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
                                int bottom = v.getPaddingBottom();
                                int top = v.getPaddingTop();
                                int right = v.getPaddingRight();
                                int left = v.getPaddingLeft();

                                v.setBackgroundResource(R.color.background);
                                v.setPadding(left, top, right, bottom);

                            } else {
                                int bottom = v.getPaddingBottom();
                                int top = v.getPaddingTop();
                                int right = v.getPaddingRight();
                                int left = v.getPaddingLeft();

                                v.setBackgroundResource(R.color.ListHighlight);
                                v.setPadding(left, top, right, bottom);
                            }

                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                TextView tvMediaItemId = (TextView) v.findViewById(R.id.tvItemLinkId);
                                // A new database helper is created on every tap, and the lookup
                                // runs on the UI thread. The returned item is read without a null
                                // check, so the id must resolve to a stored media item.
                                DatabaseAccessUtil dau = new DatabaseAccessUtil(mContext.getContentResolver());
                                MediaItem item = dau.getMediaItemByItemId(tvMediaItemId.getText().toString());

                                // Type 0 goes to the in-app gallery. Any other type is handed to
                                // whichever app handles ACTION_VIEW for the media URL.
                                if(item.getMediaType() != 0) {
                                    // Opens the media url in an external application if type is not an image
                                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(item.getMediaUrl()));
                                    mContext.startActivity(intent);

                                } else {
                                    // Opens MediaItem with GalleryActivity if type is Image
                                    ArrayList<String> images = new ArrayList<>();
                                    ArrayList<String> thumbs = new ArrayList<>();

                                    // The gallery receives two parallel one-element lists: the
                                    // full image URL and, at the same index, the thumbnail taken
                                    // from imageData.
                                    images.add(item.getMediaUrl());
                                    thumbs.add(item.getImageData());

                                    Intent intent = new Intent(mContext, GalleryActivity.class);
                                    intent.putStringArrayListExtra("image_paths", images);
                                    intent.putStringArrayListExtra("thumb_paths", thumbs);

                                    mContext.startActivity(intent);
                                }

                                // Sends tracking if Google Analytics is activated
                                if (Properties.isGoogleAnalyticsActivated(mContext)) {
                                    // Tracking uses the media URL as the view name and runs after
                                    // the activity start in both branches.
                                    AnalyticsUtils.sendView(mContext, item.getMediaUrl());
                                }
                            }

                            return true;
                        }
                    });
                }

                tlItemLink.addView(tableRow);
                TableRow separator = (TableRow) mInflater.inflate(R.layout.tablerow_seperator, null);
                tlItemLink.addView(separator);
            }
        }
    }

    /**
     * Creates the Route Layout for ItemDetails.
     *
     * @param tlItemLink        TableLayout for route item links
     * @param routeItemLinkList ArrayList containing route items
     */
    public void createRouteItemLinkLayout(TableLayout tlItemLink, ArrayList<HashMap<String, String>> routeItemLinkList) {
        // Each map supplies title, _id, latitude and longitude. The coordinates are stored in
        // TextViews inside the row and read back on UP. A row becomes tappable only when all four
        // views exist and the title is non-empty.
        if (tlItemLink != null) {
            tlItemLink.removeAllViews();

            for (HashMap<String, String> data : routeItemLinkList) {
                TableRow tableRow = (TableRow) mInflater.inflate(R.layout.tablerow_route, null);
                final TextView tvItemLinkTitle = (TextView) tableRow.findViewById(R.id.tvItemLinkTitle);
                final TextView tvItemLinkId = (TextView) tableRow.findViewById(R.id.tvItemLinkId);
                final TextView tvRouteItemLatitude = (TextView) tableRow.findViewById(R.id.tvRouteItemLatitude);
                final TextView tvRouteItemLongitude = (TextView) tableRow.findViewById(R.id.tvRouteItemLongitude);

                if (tvItemLinkTitle != null && tvItemLinkId != null && tvRouteItemLatitude != null && tvRouteItemLongitude != null && !EventTextUtils.isEmpty(data.get("title"))) {
                    tvItemLinkTitle.setText(data.get("title"));
                    tvItemLinkId.setText(data.get("_id"));
                    tvRouteItemLatitude.setText(data.get("latitude"));
                    tvRouteItemLongitude.setText(data.get("longitude"));

                    tableRow.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
                                int bottom = v.getPaddingBottom();
                                int top = v.getPaddingTop();
                                int right = v.getPaddingRight();
                                int left = v.getPaddingLeft();

                                v.setBackgroundResource(R.color.background);
                                v.setPadding(left, top, right, bottom);

                            } else {
                                int bottom = v.getPaddingBottom();
                                int top = v.getPaddingTop();
                                int right = v.getPaddingRight();
                                int left = v.getPaddingLeft();

                                v.setBackgroundResource(R.color.ListHighlight);
                                v.setPadding(left, top, right, bottom);
                            }

                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                TextView tvRouteItemLatitude = (TextView) v.findViewById(R.id.tvRouteItemLatitude);
                                TextView tvRouteItemLongitude = (TextView) v.findViewById(R.id.tvRouteItemLongitude);

                                // Opens the route to the coordinates in a maps application
                                Intent routeIntent = new Intent(android.content.Intent.ACTION_VIEW,
                                        Uri.parse("http://maps.google.com/maps?daddr=" + tvRouteItemLatitude.getText().toString() + "," + tvRouteItemLongitude.getText().toString()));
                                // The destination is passed as latitude,longitude in the daddr
                                // query of a maps web URL, so any app that handles that
                                // ACTION_VIEW URL, or a browser, shows the route. For example,
                                // latitude 52.5 and longitude 13.4 give daddr=52.5,13.4.
                                mContext.startActivity(routeIntent);
                            }

                            return true;
                        }
                    });
                }

                tlItemLink.addView(tableRow);
                TableRow separator = (TableRow) mInflater.inflate(R.layout.tablerow_seperator, null);
                tlItemLink.addView(separator);
            }
        }
    }

    /**
     * Creates the MapItem Layout for ItemDetails.
     *
     * @param tlItemLink        TableLayout for map item links
     * @param eventInfo         the information about the event
     * @param mapItemLinkList   ArrayList containing map items
     * @param isSameActivity    indicating whether the task to perform lies in the same activity
     */
    public void createMapItemLinkLayout(TableLayout tlItemLink, final EventInfo eventInfo, final ArrayList<HashMap<String, String>> mapItemLinkList, final boolean isSameActivity) {
        // The row id is the hall id, and it is parsed to int for hallIdArg, so the _id values in
        // this list must be numeric. MapActivity is always brought forward with REORDER_TO_FRONT,
        // and the current activity is never finished here.
        if (tlItemLink != null) {
            tlItemLink.removeAllViews();

            for (HashMap<String, String> data : mapItemLinkList) {
                TableRow tableRow = (TableRow) mInflater.inflate(R.layout.tablerow_itemlink, null);
                final TextView tvItemLinkTitle = (TextView) tableRow.findViewById(R.id.tvItemLinkTitle);
                final TextView tvItemLinkId = (TextView) tableRow.findViewById(R.id.tvItemLinkId);

                if (tvItemLinkTitle != null && tvItemLinkId != null && !EventTextUtils.isEmpty(data.get("title"))) {
                    tvItemLinkTitle.setText(data.get("title"));
                    tvItemLinkId.setText(data.get("_id"));

                    tableRow.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
                                int bottom = v.getPaddingBottom();
                                int top = v.getPaddingTop();
                                int right = v.getPaddingRight();
                                int left = v.getPaddingLeft();

                                v.setBackgroundResource(R.color.background);
                                v.setPadding(left, top, right, bottom);

                            } else {
                                int bottom = v.getPaddingBottom();
                                int top = v.getPaddingTop();
                                int right = v.getPaddingRight();
                                int left = v.getPaddingLeft();

                                v.setBackgroundResource(R.color.ListHighlight);
                                v.setPadding(left, top, right, bottom);
                            }

                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                // Starts MapActivity
                                Intent intent = new Intent(mContext, MapActivity.class);
                                // Reads the captured tvItemLinkId of this row directly. It is the
                                // same view the other sections find through v.
                                intent.putExtra("hallIdArg", Integer.parseInt(tvItemLinkId.getText().toString()));
                                intent.putExtra("eventInfo", getEventInfoFromLinkedItem(eventInfo, tvItemLinkId.getText().toString()));

                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                mContext.startActivity(intent);
                            }

                            return true;
                        }
                    });
                }

                tlItemLink.addView(tableRow);
                TableRow separator = (TableRow) mInflater.inflate(R.layout.tablerow_seperator, null);
                tlItemLink.addView(separator);
            }
        }
    }

    /**
     * Creates the AdItem Layout for ItemDetails.
     *
     * @param tlItemLink        TableLayout for ad item links
     * @param eventInfo         the information about the event
     * @param adItemLinkList    ArrayList containing ad items
     * @param isSameActivity    indicating whether the task to perform lies in the same activity
     */
    public void createAdItemLinkLayout(TableLayout tlItemLink, final EventInfo eventInfo, final ArrayList<HashMap<String, String>> adItemLinkList, final boolean isSameActivity) {
        // Rows show the title and id and highlight while pressed, but the listener starts nothing
        // on UP.
        if (tlItemLink != null) {
            tlItemLink.removeAllViews();

            for (HashMap<String, String> data : adItemLinkList) {
                TableRow tableRow = (TableRow) mInflater.inflate(R.layout.tablerow_itemlink, null);
                final TextView tvItemLinkTitle = (TextView) tableRow.findViewById(R.id.tvItemLinkTitle);
                final TextView tvItemLinkId = (TextView) tableRow.findViewById(R.id.tvItemLinkId);

                if (tvItemLinkTitle != null && tvItemLinkId != null && !EventTextUtils.isEmpty(data.get("title"))) {
                    tvItemLinkTitle.setText(data.get("title"));
                    tvItemLinkId.setText(data.get("_id"));

                    tableRow.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
                                int bottom = v.getPaddingBottom();
                                int top = v.getPaddingTop();
                                int right = v.getPaddingRight();
                                int left = v.getPaddingLeft();

                                v.setBackgroundResource(R.color.background);
                                v.setPadding(left, top, right, bottom);

                            } else {
                                int bottom = v.getPaddingBottom();
                                int top = v.getPaddingTop();
                                int right = v.getPaddingRight();
                                int left = v.getPaddingLeft();

                                v.setBackgroundResource(R.color.ListHighlight);
                                v.setPadding(left, top, right, bottom);
                            }

                            return true;
                        }
                    });
                }

                tlItemLink.addView(tableRow);
                TableRow separator = (TableRow) mInflater.inflate(R.layout.tablerow_seperator, null);
                tlItemLink.addView(separator);
            }
        }
    }

    /**
     * Creates the Attachment Layout for ItemDetails.
     *
     * @param tlAttachment          TableLayout for attachments
     * @param attachmentList        ArrayList containing attachment files
     * @param downloadTaskListener  the initialized DownloadTaskListener
     * @param fragmentActivity      the Activity containing the ItemDetail
     */
    public void createAttachmentLayout(TableLayout tlAttachment, ArrayList<Attachment> attachmentList, LoadAttachmentTask.DownloadTaskListener downloadTaskListener, ItemFragmentActivity fragmentActivity) {
        // Each row stores the URL, MIME type and byte size in TextViews and shows the size in MB.
        // A tap first checks that some app can view the MIME type. If one can, it hands this
        // instance to the host and starts a LoadAttachmentTask with the given listener; otherwise
        // it opens an AlertDialog naming the file extension.
        if (tlAttachment != null) {
            tlAttachment.removeAllViews();

            for (Attachment attachment : attachmentList) {
                TableRow tableRow = (TableRow) mInflater.inflate(R.layout.tablerow_attachment, null);
                final TextView tvAttachmentTitle = (TextView) tableRow.findViewById(R.id.tvAttachmentTitle);
                final TextView tvAttachmentSize = (TextView) tableRow.findViewById(R.id.tvAttachmentSize);
                final TextView tvAttachmentUrl = (TextView) tableRow.findViewById(R.id.tvAttachmentUrl);
                final TextView tvAttachmentMimeType = (TextView) tableRow.findViewById(R.id.tvAttachmentMimeType);
                final TextView tvAttachmentFileSize = (TextView) tableRow.findViewById(R.id.tvAttachmentFileSize);

                if (tvAttachmentUrl != null && !EventTextUtils.isEmpty(attachment.getUrl())) {
                    tvAttachmentUrl.setText(attachment.getUrl());
                }

                if (tvAttachmentMimeType != null && !EventTextUtils.isEmpty(attachment.getMimeType())) {
                    tvAttachmentMimeType.setText(attachment.getMimeType());
                }

                // The byte count is stored as text so the tap handler can read it back and pass it
                // to the task as its third argument.
                if (tvAttachmentFileSize != null && !EventTextUtils.isEmpty("" + attachment.getFilesize())) {
                    String fileSize = "" + attachment.getFilesize();
                    tvAttachmentFileSize.setText(fileSize);
                }

                if (tvAttachmentSize != null) {
                    if (!EventTextUtils.isEmpty("" + attachment.getFilesize())) {
                        tvAttachmentSize.setVisibility(View.VISIBLE);

                        // Converts bytes to MebiByte
                        BigDecimal temp = new BigDecimal(attachment.getFilesize()).divide(new BigDecimal(1048576), 4, BigDecimal.ROUND_HALF_UP).setScale(1, BigDecimal.ROUND_HALF_UP);
                        // Bytes are divided by 1048576 (2^20) to four decimals, rounded half up to
                        // one decimal, and shown with a decimal comma. For example, 2621440 bytes
                        // give 2.5000, then 2.5, shown as (2,5 MB). 100000 bytes give 0.0954, then
                        // 0.1, shown as (0,1 MB).
                        tvAttachmentSize.setText("(" + temp.toString().replace(".", ",") + " MB)");
                    } else {
                        tvAttachmentSize.setVisibility(View.GONE);
                    }
                }

                // Only rows with a title get a listener. Without a title the row still shows the
                // size but cannot start a download.
                if (tvAttachmentTitle != null && !EventTextUtils.isEmpty(attachment.getTitle())) {
                    tvAttachmentTitle.setText(attachment.getTitle());

                    tableRow.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
                                int bottom = v.getPaddingBottom();
                                int top = v.getPaddingTop();
                                int right = v.getPaddingRight();
                                int left = v.getPaddingLeft();

                                v.setBackgroundResource(R.color.background);
                                v.setPadding(left, top, right, bottom);
                            } else {
                                int bottom = v.getPaddingBottom();
                                int top = v.getPaddingTop();
                                int right = v.getPaddingRight();
                                int left = v.getPaddingLeft();

                                v.setBackgroundResource(R.color.ListHighlight);
                                v.setPadding(left, top, right, bottom);
                            }

                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                final TextView tvAttachmentUrl = (TextView) v.findViewById(R.id.tvAttachmentUrl);
                                final TextView tvAttachmentMimeType = (TextView) v.findViewById(R.id.tvAttachmentMimeType);
                                final TextView tvAttachmentFileSize = (TextView) v.findViewById(R.id.tvAttachmentFileSize);

                                // The values are read back from the touched row's own views, so
                                // each row downloads its own file.
                                String url = tvAttachmentUrl.getText().toString();
                                String mimeType = tvAttachmentMimeType.getText().toString();
                                String fileSize = tvAttachmentFileSize.getText().toString();

                                // Checks whether a system application to open the file is available
                                if (checkMimeType(mimeType)) {
                                    // Passes this instance to the hosting activity
                                    if(mContext instanceof FairTabActivity) {
                                        ((FairTabActivity) mContext).setCidm(CommonItemDetailMethods.this);
                                    } else if(mContext instanceof AppCompatActivity) {
                                        // For a FairTabActivity context, the instance goes to that
                                        // activity. For other AppCompatActivity contexts it goes
                                        // to the passed fragmentActivity, and when that is null no
                                        // host receives it. The handoff happens before mTask is
                                        // replaced, so the host holds the instance whose task is
                                        // about to change.
                                        if(fragmentActivity != null) {
                                            fragmentActivity.setCidm(CommonItemDetailMethods.this);
                                        }
                                    }

                                    // Starts download of attachment file
                                    mTask = new LoadAttachmentTask(mContext);
                                    // The task receives url, MIME type and file size in that
                                    // order. Each tap replaces mTask, so an earlier download keeps
                                    // running but can no longer be reached through
                                    // cancelAttachmentDownload.
                                    mTask.setDownloadTaskListener(downloadTaskListener).execute(url, mimeType, fileSize);
                                } else {
                                    // Opens AlertDialog informing the user that no system application to open a file with the responding MimeType is available
                                    Intent alertDialog = new Intent(mContext, AlertDialog.class);
                                    alertDialog.putExtra("headlineText", mContext.getString(R.string.attachment));

                                    // Gets the file type extension
                                    String fileExt = url.split("\\.")[url.split("\\.").length - 1];

                                    // fileExt is the part after the last dot of the URL, so
                                    // file.v2.pdf gives pdf. A URL without any dot yields the
                                    // whole URL as the extension.
                                    alertDialog.putExtra("alertDialogText", mContext.getString(R.string.attachment_error_intent_not_found, fileExt));
                                    alertDialog.putExtra("showNegativeButton", false);
                                    alertDialog.putExtra("positiveButtonText", mContext.getString(android.R.string.ok));

                                    mContext.startActivity(alertDialog);
                                }
                            }

                            return true;
                        }
                    });
                }

                tlAttachment.addView(tableRow);
                TableRow separator = (TableRow) mInflater.inflate(R.layout.tablerow_seperator, null);
                tlAttachment.addView(separator);
            }
        }
    }

    /**
     * Creates the ExternalLink Layout for ItemDetails.
     *
     * @param tlExternalLink        TableLayout for external links
     * @param externalLinkList      ArrayList containing external links
     */
    public void createExternalLinkLayout(TableLayout tlExternalLink, ArrayList<ExternalLink> externalLinkList) {
        // The title is set only when a name exists, and the row gets a listener only when the URL
        // is non-empty. An entry with a name but no URL is therefore shown but does nothing when
        // tapped.
        if (tlExternalLink != null) {
            tlExternalLink.removeAllViews();

            for (ExternalLink externalLink : externalLinkList) {
                TableRow tableRow = (TableRow) mInflater.inflate(R.layout.tablerow_external_link, null);
                final TextView tvExternalLinkTitle = (TextView) tableRow.findViewById(R.id.tvExternalLinkTitle);
                final String url = externalLink.getUrl();

                if (tvExternalLinkTitle != null) {
                    if (!EventTextUtils.isEmpty(externalLink.getName())) {
                        tvExternalLinkTitle.setText(externalLink.getName());
                    }

                    if (!EventTextUtils.isEmpty(externalLink.getUrl())) {
                        tableRow.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
                                    int bottom = v.getPaddingBottom();
                                    int top = v.getPaddingTop();
                                    int right = v.getPaddingRight();
                                    int left = v.getPaddingLeft();

                                    v.setBackgroundResource(R.color.background);
                                    v.setPadding(left, top, right, bottom);

                                } else {
                                    int bottom = v.getPaddingBottom();
                                    int top = v.getPaddingTop();
                                    int right = v.getPaddingRight();
                                    int left = v.getPaddingLeft();

                                    v.setBackgroundResource(R.color.ListHighlight);
                                    v.setPadding(left, top, right, bottom);
                                }

                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    // Opens the url of the external link in the default browser
                                    String urlToLoad = url;
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);

                                    // Checks whether http:// is given at the beginning of url
                                    if (!urlToLoad.startsWith("http://") && !urlToLoad.startsWith("https://")) {
                                        urlToLoad = "http://" + urlToLoad;
                                    }

                                    browserIntent.setData(Uri.parse(urlToLoad));
                                    mContext.startActivity(browserIntent);
                                }

                                return true;
                            }
                        });
                    }
                }

                tlExternalLink.addView(tableRow);
                TableRow separator = (TableRow) mInflater.inflate(R.layout.tablerow_seperator, null);
                tlExternalLink.addView(separator);
            }
        }
    }

    /**
     * Cancels downloading attachment.
     */
    public void cancelAttachmentDownload() {
        // Does nothing if no download has started yet. Otherwise it cancels mTask, which is only
        // the most recently started attachment download.
        if (mTask != null) {
            mTask.cancel(true);
        }
    }

    /**
     * Creates the Category Layout for ItemDetails.
     *
     * @param llCategory            LinearLayout for less categories
     * @param llCategoryExpandable  LinearLayout for more categories with expansion arrow
     * @param categoryList          ArrayList containing categories
     */
    public void createCategoryLayout(LinearLayout llCategory, LinearLayout llCategoryExpandable, ArrayList<Category> categoryList) {
        // Chooses one of three displays by count. With none, both layouts are hidden, each after a
        // null check. Up to four are joined in the plain layout. More than four go into the
        // expandable layout with a tap toggle. The two non-empty branches use both layouts without
        // null checks, so both must be non-null whenever there are categories.
        if (categoryList.size() == 0) {
            if(llCategory != null) {
                // Hides categories
                llCategory.setVisibility(View.GONE);
            }

            if(llCategoryExpandable != null) {
                // Hides expandable categories
                llCategoryExpandable.setVisibility(View.GONE);
            }

        } else if (categoryList.size() <= 4) {
            // Shows categories if not more than four are available
            llCategoryExpandable.setVisibility(View.GONE);
            llCategory.setVisibility(View.VISIBLE);
            TextView tvCategory = (TextView) llCategory.findViewById(R.id.tvCategory);
            String text = "";
            // counter starts at 1, so it equals the list size on the last title, and that title is
            // the only one not followed by a comma and line break. Titles A, B and C become A, B
            // and C each on its own line with trailing commas except the last.
            int counter = 1;

            // Adds categories to tvCategory
            for (Category category : categoryList) {
                text += category.getTitle();

                if (counter != categoryList.size()) {
                    text += ",\n";
                }
                counter++;
            }

            if (tvCategory != null) {
                tvCategory.setText(text);
            }
        } else if (categoryList.size() > 4) {
            // Shows expandable categories if more than four are available
            llCategory.setVisibility(View.GONE);
            llCategoryExpandable.setVisibility(View.VISIBLE);
            final TextView tvCategoryExpandable = (TextView) llCategoryExpandable.findViewById(R.id.tvCategoryExpandable);
            final FrameLayout flCategoryExpandable = (FrameLayout) llCategoryExpandable.findViewById(R.id.flCategoryExpandable);
            final LinearLayout llGradientExpandable = (LinearLayout) llCategoryExpandable.findViewById(R.id.llGradientExpandable);
            final ImageView ivCategoryIndicatorExpandable = (ImageView) llCategoryExpandable.findViewById(R.id.ivCategoryIndicatorExpandable);
            String text = "";
            int counter = 1;

            for (Category category : categoryList) {
                // Builds the same comma and line break joined text as the plain branch. The frame
                // clips it until the block is expanded.
                text += category.getTitle();

                if (counter != categoryList.size()) {
                    text += ",\n";
                }
                counter++;
            }

            if (tvCategoryExpandable != null) {
                tvCategoryExpandable.setText(text);

                // The whole expandable layout takes the tap and acts only on UP. Collapsing
                // animates back to the stored mHeight. Expanding passes the frame's current
                // measured height, which expandOrCollapse uses as the minimum for the text height.
                // The indicator icon and the gradient overlay switch together with mIsExpanded.
                llCategoryExpandable.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if(mIsExpanded) {
                                mIsExpanded = false;

                                // Expands or collapses flCategoryExpandable
                                expandOrCollapse(flCategoryExpandable, tvCategoryExpandable, mHeight);
                                ivCategoryIndicatorExpandable.setImageResource(R.drawable.ic_more);
                                llGradientExpandable.setVisibility(View.VISIBLE);

                            } else {
                                mIsExpanded = true;

                                // Expands or collapses flCategoryExpandable
                                expandOrCollapse(flCategoryExpandable, tvCategoryExpandable, flCategoryExpandable.getMeasuredHeight());
                                ivCategoryIndicatorExpandable.setImageResource(R.drawable.ic_less);
                                llGradientExpandable.setVisibility(View.GONE);
                            }
                        }

                        return true;
                    }
                });

                // The collapsed height exists only after layout, so it is sampled 100 ms after
                // this call. It is taken only while mHeight is 0, so later calls on the same
                // instance keep the first value even for a different frame.
                if(mHeight == 0) {
                    flCategoryExpandable.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mHeight = flCategoryExpandable.getMeasuredHeight();
                        }
                    }, 100);
                }
            }
        }
    }

    /**
     * Gets information about the event and linked item.
     *
     * @param eventInfo         the information about the event
     * @param itemId            the linked item
     * @return                  an instance of the EventInfo class with information about the event and linked item
     */
    public EventInfo getEventInfoFromLinkedItem(EventInfo eventInfo, String itemId) {
        // Keeps the colours, event id and event name from the current EventInfo and replaces the
        // module part with the id and label of the module stored for itemId. The new screen is
        // themed like the current one but labelled for the linked item's module. The lookup runs
        // synchronously, here on the UI thread inside touch handlers, and its result is read
        // without a null check.
        DatabaseAccessUtil dau = new DatabaseAccessUtil(mContext.getContentResolver());
        Module module = dau.getModuleByItemId(itemId);

        return new EventInfo(
                eventInfo.getBgColor(),
                eventInfo.getFontColor(),
                eventInfo.getEventId(),
                eventInfo.getEventName(),
                "" + module.getId(),
                module.getLabel());
    }

    /**
     * Gets information about the event and linked item.
     *
     * @param bgColor           the actionbar background color which should be used
     * @param fontColor         the actionbar font color which should be used
     * @param eventId           the event identifier
     * @param eventName         the event name
     * @param itemId            the linked item
     * @return                  an instance of the EventInfo class with information about the event and linked item
     */
    public EventInfo getEventInfoFromLinkedItem(String bgColor, String fontColor, String eventId, String eventName, String itemId) {
        // Same derivation as the overload above, for callers that hold the event fields as
        // separate strings instead of an EventInfo. itemId must also map to a stored module.
        DatabaseAccessUtil dau = new DatabaseAccessUtil(mContext.getContentResolver());
        Module module = dau.getModuleByItemId(itemId);

        return new EventInfo(
                bgColor,
                fontColor,
                eventId,
                eventName,
                "" + module.getId(),
                module.getLabel());
    }

    /**
     * Checks if for the laying MimeType a system application is available.
     *
     * @param mimeType     the file Mimetype to open
     * @return             true if at least one application for the MimeType is available
     */
    private boolean checkMimeType(String mimeType) {
        // Asks the package manager for activities that accept ACTION_VIEW with this MIME type and
        // the default category (MATCH_DEFAULT_ONLY), which is the set startActivity chooses from.
        // Only the type is checked, without a data URI.
        PackageManager packageManager = mContext.getPackageManager();
        Intent checkMimTypeIntent = new Intent(android.content.Intent.ACTION_VIEW);
        checkMimTypeIntent.setType(mimeType);
        List<ResolveInfo> list = packageManager.queryIntentActivities(checkMimTypeIntent, PackageManager.MATCH_DEFAULT_ONLY);

        return list.size() > 0;
    }

    /**
     * Changes phone icon if it was touched.
     *
     * @param image        the image being touched
     * @param number       the phone number
     * @param event        the touch event
     * @return             always true
     */
    private boolean processPhoneTouch(final ImageView image, String number, MotionEvent event) {
        // Shared by person and address rows. DOWN and MOVE show the active phone icon and any
        // other action shows the normal one; the dial or dialog runs only on UP.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            image.setImageResource(R.drawable.ic_tel_active);

        } else {
            image.setImageResource(R.drawable.ic_tel);
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Starts an application to open the standard dialer
            if (hasTelephone()) {
                // Every non-digit is stripped and a plus sign is prepended, so 0 12 34-5 becomes
                // tel:+012345. ACTION_VIEW opens the dialer with the number filled in rather than
                // placing the call.
                Intent callIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("tel:+" + number.replaceAll("\\D", "")));
                mContext.startActivity(callIntent);

            } else {
                // Informs the user that the device has no standard dialer
                Intent alertDialog = new Intent(mContext, AlertDialog.class);
                // Unlike the attachment dialog, this one passes colour resource ids for the
                // headline and highlight and no headline text.
                alertDialog.putExtra("headlineColor", R.color.DialogColor);
                alertDialog.putExtra("highlightColor", R.color.ListHighlight);
                alertDialog.putExtra("showNegativeButton", false);
                alertDialog.putExtra("positiveButtonText", mContext.getString(R.string.ok));
                alertDialog.putExtra("alertDialogText", mContext.getString(R.string.no_telephone));

                mContext.startActivity(alertDialog);
            }
        }

        return true;
    }

    /**
     * Changes mail icon if it was touched.
     *
     * @param image        the image being touched
     * @param mail         the mail address
     * @param event        the touch event
     * @return             always true
     */
    private boolean processMailTouch(final ImageView image, String mail, MotionEvent event) {
        // Applies the same icon swap and UP-only rule as the phone helper.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            image.setImageResource(R.drawable.ic_email_active);

        } else {
            image.setImageResource(R.drawable.ic_email);
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Starts an application to send an mail
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            // ACTION_SEND with text/plain can be answered by any app that accepts shared text, not
            // only mail apps. The address goes in as a one-element EXTRA_EMAIL array, and the app
            // name string becomes the subject.
            emailIntent.setType("text/plain");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mail});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mContext.getString(R.string.manifest_app_name));

            mContext.startActivity(emailIntent);
        }

        return true;
    }

    /**
     * Changes web icon if it was touched.
     *
     * @param image        the image being touched
     * @param url          the web-url
     * @param event        the touch event
     * @return             always true
     */
    private boolean processWebTouch(final ImageView image, String url, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            image.setImageResource(R.drawable.ic_www_active);

        } else {
            image.setImageResource(R.drawable.ic_www);
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Starts a browser to open web-url
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            String urlToLoad = url;

            // Checks whether http:// is given at the beginning of url
            if (!urlToLoad.startsWith("http://") && !urlToLoad.startsWith("https://")) {
                urlToLoad = "http://" + urlToLoad;
            }

            browserIntent.setData(Uri.parse(urlToLoad));
            mContext.startActivity(browserIntent);
        }

        return true;
    }

    /**
     * Checks whether an application to handle phone numbers is available on this device.
     *
     * @return True if a tel: link can be opened on this device, otherwise false
     */
    private boolean hasTelephone() {
        // Resolves a sample tel: URI instead of checking for telephony hardware, so a device with
        // no phone but with an app that handles tel: links still counts. Flags 0 also include
        // activities without the default category.
        PackageManager pm = mContext.getPackageManager();
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:123456"));
        List<ResolveInfo> activities = pm.queryIntentActivities(i, 0);

        return activities.size() != 0;
    }

    // height is the collapse target when closing and the frame's current height when opening.
    // Nothing happens if the frame is shorter than height. Opening (start at most height) animates
    // to the text's measured height, raised to at least height. Closing (start above height)
    // animates down to height. Example: a 120 px frame whose text measures 300 px grows from 120
    // to 300, and the next tap with mHeight 120 shrinks it from 300 to 120.
    private void expandOrCollapse(final View v, View textView, final int height) {
        if(v.getHeight() >= height) {
            int measuredHeight = measureViewHeight(v, textView);

            if(measuredHeight < height) {
                measuredHeight = height;
            }

            // Converts 0 dip to pixels, which is 0 at any density, so the opening target equals
            // the measured text height.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, v.getContext().getResources().getDisplayMetrics());

            final int startHeight = v.getHeight();
            int endHeight;

            if(startHeight <= height) {
                endHeight = measuredHeight + padding;
            } else {
                endHeight = height;
            }

            Animation a = new ExpandAnimation(v, startHeight, endHeight);

            v.startAnimation(a);
        }
    }

    // Measures the text with the frame's current width as an upper bound and no height limit, so
    // the result is the height the full wrapped text needs, whatever size the frame is clipped to.
    private int measureViewHeight(View v, View tv) {
        tv.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.AT_MOST)
                , View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
        return tv.getMeasuredHeight();
    }

    // Animates a view's layout height linearly between two pixel values over 220 ms. After the
    // last frame the height stays fixed at the end value as an explicit LayoutParams height, not
    // wrap_content.
    private class ExpandAnimation extends Animation {
        private final int mStartHeight;
        private final int mEndHeight;
        private final View mView;

        ExpandAnimation(View view, int startHeight, int endHeight) {
            mView = view;
            mStartHeight = startHeight;
            mEndHeight = endHeight;
            setDuration(220);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Example: with start 120 and end 300 at interpolated time 0.5, the height is 120 +
            // 180 * 0.5 = 210. The int cast truncates toward zero, and at time 1.0 it reaches the
            // end value exactly.
            int newHeight = (int) (mStartHeight + (mEndHeight - mStartHeight) * interpolatedTime);
            mView.getLayoutParams().height = newHeight;
            // Calling requestLayout on every frame makes the parent lay out its children again
            // around the new height.
            mView.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            // Returning true tells the framework the animation changes the view's bounds, not only
            // how it is drawn.
            return true;
        }
    }

}
