/*
 * Builds the plain-text share messages for the app's item types. Each public builder starts from
 * the localized header and appends the non-empty item fields in a fixed order. It hands the map,
 * person, address and category sections to private helpers, each of which returns an empty string
 * for an empty list, so callers append their results without checks. Blocks are separated by a
 * blank line and lines within a block by single newlines. A localized footer ends the text. All
 * list arguments must be non-null because every helper calls size() on them or iterates them.
 */
package com.norrovio.android.event.util;

import android.content.Context;

import com.norrovio.android.event.R;
import com.norrovio.android.event.model.Address;
import com.norrovio.android.event.model.Category;
import com.norrovio.android.event.model.ContentItem;
import com.norrovio.android.event.model.EventItem;
import com.norrovio.android.event.model.MapCoordinate;
import com.norrovio.android.event.model.NewsItem;
import com.norrovio.android.event.model.PartyItem;
import com.norrovio.android.event.model.Person;
import com.norrovio.android.event.model.ReferentItem;

import java.util.ArrayList;
import java.util.Locale;

public class ShareKit {

        /**
         * Event layout: optional language, then a date/time block, then the title with the map
         * suffix on the same line, then the subtitle, content, persons, addresses, categories and
         * footer.
         */
        public static String getEventItemShareText(Context context, EventItem item, String startDate, String startTime,
                                                   ArrayList<MapCoordinate> maps, ArrayList<Person> contacts,
                                                   ArrayList<Address> addresses, ArrayList<Category> categories,
                                                   String lang, boolean isMultiEvent) {

            String share = context.getString(R.string.share_header);
            // The language line is emitted only when the caller says several events exist, so a
            // set lang is dropped for a single event.
            if( !EventTextUtils.isEmpty(lang) && isMultiEvent ) {
                share += "\n\n" + lang;
            }
            // Date and time are shown only as a pair, on two lines; if only one of them is set,
            // neither is shown.
            if( !EventTextUtils.isEmpty(startDate) && !EventTextUtils.isEmpty(startTime)) {
                share = share + "\n\n"
                        + startDate + "\n" + startTime;
            }
            if( !EventTextUtils.isEmpty(item.getTitle()) ) {
                share = share + "\n\n" + item.getTitle();
            }
            // The map text begins with " (" and no newline, so it ends the title line, e.g.
            // "Opening (Hall A, Stand 3)"; with an empty title it attaches to whatever line
            // precedes it.
            share += getMapShareText(maps, item.getExhibitionStand());
            // A single newline keeps the subtitle in the same block as the title.
            if( !EventTextUtils.isEmpty(item.getSubtitle())) {
                share = share + "\n" + item.getSubtitle();
            }
            if( !EventTextUtils.isEmpty(item.getContent()) ) {
                share += "\n\n" + item.getContent();
            }

            share += getPersonShareText(context, contacts);

            share += getAddressShareText(addresses);

            share += getCategoryShareText(context, categories);

            // The footer resource is looked up again for the append; an empty footer adds no
            // trailing blank lines.
            if( !EventTextUtils.isEmpty(context.getString(R.string.share_footer)) ) {
                share = share + "\n\n" + context.getString(R.string.share_footer);
            }

            return share;
        }


        /**
         * Party layout follows the event one without date or subtitle, and adds the party's own
         * phone, email and web address after the addresses.
         */
        public static String getPartyItemShareText(Context context, PartyItem item, ArrayList<MapCoordinate> maps,
                                                   ArrayList<Person> contacts,
                                                   ArrayList<Address> addresses, ArrayList<Category> categories,
                                                   String lang, boolean isMultiEvent) {

            String share = context.getString(R.string.share_header);
            if( !EventTextUtils.isEmpty(lang) && isMultiEvent ) {
                share += "\n\n" + lang;
            }

            if( !EventTextUtils.isEmpty(item.getTitle()) ) {
                share += "\n\n" + item.getTitle();
            }
            share += getMapShareText(maps, item.getExhibitionStand());

            if( !EventTextUtils.isEmpty(item.getContent()) ) {
                share = share + "\n\n" + item.getContent();
            }

            share += getPersonShareText(context, contacts);

            share += getAddressShareText(addresses);

            // These fields use single newlines, so they continue the last address or person block
            // instead of opening a new one.
            if( !EventTextUtils.isEmpty(item.getPhone()) ) {
                share += "\n" + item.getPhone();
            }

            if( !EventTextUtils.isEmpty(item.getEmail()) ) {
                share += "\n" + item.getEmail();
            }

            if( !EventTextUtils.isEmpty(item.getWebUrl()) ) {
                share += "\n" + item.getWebUrl();
            }

            share += getCategoryShareText(context, categories);

            if( !EventTextUtils.isEmpty(context.getString(R.string.share_footer)) ) {
                share += "\n\n" + context.getString(R.string.share_footer);
            }

            return share;
        }


        /**
         * Referent layout puts division and company in one block and, unlike the other builders,
         * places addresses before the content.
         */
        public static String getReferentItemShareText(Context context, ReferentItem item, ArrayList<MapCoordinate> maps,
                                                      ArrayList<Person> contacts, ArrayList<Address> addresses, ArrayList<Category> categories,
                                                      String lang, boolean isMultiEvent) {

            String share = context.getString(R.string.share_header);
            if( !EventTextUtils.isEmpty(lang) && isMultiEvent ) {
                share += "\n\n" + lang;
            }

            if( !EventTextUtils.isEmpty(item.getTitle()) ) {
                share += "\n\n" + item.getTitle();
            }

            if( !EventTextUtils.isEmpty(item.getDivision()) ) {
                share +=  "\n\n" + item.getDivision();
            }

            // With a division, the company goes on the next line of the same block, e.g.
            // "\n\nResearch\nCompany"; without one, the company opens its own block.
            if( !EventTextUtils.isEmpty(item.getCompanyName()) ) {
                if( !EventTextUtils.isEmpty(item.getDivision()) ) {
                    share += "\n" + item.getCompanyName();
                } else {
                    share += "\n\n" + item.getCompanyName();
                }
            }
            // The map suffix lands on the company line, or on the division line when there is no
            // company.
            share += getMapShareText(maps, item.getExhibitionStand());

            share += getAddressShareText(addresses);

            if( !EventTextUtils.isEmpty(item.getContent()) ) {
                share += "\n\n" + item.getContent();
            }

            share += getPersonShareText(context, contacts);

            if( !EventTextUtils.isEmpty(item.getPhone()) ) {
                share += "\n" + item.getPhone();
            }

            if( !EventTextUtils.isEmpty(item.getEmail()) ) {
                share += "\n" + item.getEmail();
            }

            if( !EventTextUtils.isEmpty(item.getWebUrl()) ) {
                share += "\n" + item.getWebUrl();
            }

            share += getCategoryShareText(context, categories);

            if( !EventTextUtils.isEmpty(context.getString(R.string.share_footer)) ) {
                share += "\n\n" + context.getString(R.string.share_footer);
            }

            return share;
        }

        /**
         * Content-item layout matches the event one minus date and subtitle, with a short-title
         * fallback for the heading.
         */
        public static String getContentItemShareText(Context context, ContentItem item, ArrayList<MapCoordinate> maps,
                                                     ArrayList<Person> contacts,
                                                     ArrayList<Address> addresses, ArrayList<Category> categories,
                                                     String lang, boolean isMultiEvent) {

            String share = context.getString(R.string.share_header);

            if( !EventTextUtils.isEmpty(lang) && isMultiEvent ) {
                share += "\n\n" + lang;
            }

            // The short title is used only when the full title is empty, so at most one of the two
            // appears.
            if( !EventTextUtils.isEmpty(item.getTitle()) ) {
                share += "\n\n" + item.getTitle();
            } else {
                if( !EventTextUtils.isEmpty(item.getShortTitle()) ) {
                    share += "\n\n" + item.getShortTitle();
                }
            }

            share += getMapShareText(maps, item.getExhibitionStand());

            if( !EventTextUtils.isEmpty(item.getContent()) ) {
                share += "\n\n" + item.getContent();
            }

            share += getPersonShareText(context, contacts);

            share += getAddressShareText(addresses);

            share += getCategoryShareText(context, categories);

            if( !EventTextUtils.isEmpty(context.getString(R.string.share_footer)) ) {
                share += "\n\n" + context.getString(R.string.share_footer);
            }

            return share;
        }


        /**
         * News layout adds the formatted date and subtitle as separate blocks after the title and
         * map suffix.
         */
        public static String getNewsItemShareText(Context context, NewsItem item, ArrayList<MapCoordinate> maps,
                                                  ArrayList<Person> contacts, ArrayList<Address> addresses,
                                                  ArrayList<Category> categories, String lang, boolean isMultiEvent) {
            String share = context.getString(R.string.share_header);
            if( !EventTextUtils.isEmpty(lang) && isMultiEvent ) {
                share += "\n\n" + lang;
            }

            if( !EventTextUtils.isEmpty(item.getTitle()) ) {
                share += "\n\n" + item.getTitle();
            }
            share += getMapShareText(maps, item.getExhibitionStand());

            // The date comes after the map suffix, so the location stays on the title line.
            if( !EventTextUtils.isEmpty(item.getFormattedDate()) ) {
                share += "\n\n" + item.getFormattedDate();
            }

            if( !EventTextUtils.isEmpty(item.getSubtitle()) ) {
                share += "\n\n" + item.getSubtitle();
            }

            if( !EventTextUtils.isEmpty(item.getContent()) ) {
                share += "\n\n" + item.getContent();
            }

            share += getPersonShareText(context, contacts);

            share += getAddressShareText(addresses);

            share += getCategoryShareText(context, categories);

            if( !EventTextUtils.isEmpty(context.getString(R.string.share_footer)) ) {
                share += "\n\n" + context.getString(R.string.share_footer);
            }

            return share;
        }


    /**
     * Renders only the persons whose selected flag is set, adding the division that
     * getPersonShareText leaves out. The same header and footer are used as for the item builders.
     */
    public static String getContactShareText(Context context, ArrayList<Person> contacts) {

        String share = context.getString(R.string.share_header);

        for( int i = 0; i < contacts.size(); i++ ) {
            // Unselected persons contribute nothing, so with no selection the result is just the
            // header and footer.
            if( contacts.get(i).isSelected() ) {
                share += "\n\n";

                if( !EventTextUtils.isEmpty(contacts.get(i).getName()) ) {
                    if( !EventTextUtils.isEmpty(contacts.get(i).getShortTitle())   ) {
                        // A short title becomes a label line above the name, e.g. "Chair:\nName";
                        // it is dropped when there is no name.
                        share += contacts.get(i).getShortTitle() + ":" + "\n" + contacts.get(i).getName();
                    } else {
                        share += contacts.get(i).getName();
                    }
                }

                if( !EventTextUtils.isEmpty(contacts.get(i).getSubtitle()) ) {
                    if( !EventTextUtils.isEmpty(share) )
                        share += "\n";
                    share += contacts.get(i).getSubtitle();
                }

                if( !EventTextUtils.isEmpty(contacts.get(i).getDivision()) ) {
                    if( !EventTextUtils.isEmpty(share) )
                        share += "\n";
                    share += contacts.get(i).getDivision();
                }

                if( !EventTextUtils.isEmpty(contacts.get(i).getDescription()) ) {
                    if( !EventTextUtils.isEmpty(share) )
                        share += "\n";
                    share += contacts.get(i).getDescription();
                }

                if( !EventTextUtils.isEmpty(contacts.get(i).getPhone())  ) {
                    if( !EventTextUtils.isEmpty(share) )
                        share += "\n";
                    share += contacts.get(i).getPhone();
                }

                if( !EventTextUtils.isEmpty(contacts.get(i).getEmail()) ) {
                    if( !EventTextUtils.isEmpty(share) )
                        share += "\n";
                    share += contacts.get(i).getEmail();
                }

                if( !EventTextUtils.isEmpty(contacts.get(i).getWebUrl()) ) {
                    if( !EventTextUtils.isEmpty(share) )
                        share += "\n";
                    share += contacts.get(i).getWebUrl();
                }

                // Rendering clears the flag on the caller's objects, so a second call on the same
                // list outputs no persons until they are selected again.
                contacts.get(i).setSelected(false);
            }
        }

        if( !EventTextUtils.isEmpty(context.getString(R.string.share_footer)) ) {
            share += "\n\n" + context.getString(R.string.share_footer);
        }

        return share;
    }

        /**
         * With coordinates, each entry is rendered as "map item name, name", entries are joined by
         * " - ", and the whole is wrapped in " (...)". The exhibition stand is used only when the
         * list is empty. Example: ("Hall A","Stand 3") and ("Hall B","") give " (Hall A, Stand 3 -
         * Hall B)".
         */
        private static String getMapShareText(ArrayList<MapCoordinate> maps, String exStand) {

            String share = "";
            if( maps.size() > 0 ) {
                share += " (";

                int counter = 1;
                // mapt collects every entry together, so its emptiness checks look at the whole
                // text built so far, not at the current entry alone.
                String mapt = "";
                for( MapCoordinate mc : maps ) {

                    if( !EventTextUtils.isEmpty(mc.getMapItemName()) ) {
                        mapt += mc.getMapItemName();
                    }

                    if( !EventTextUtils.isEmpty(mc.getName()) ) {
                        if (!EventTextUtils.isEmpty(mapt)) {
                            mapt += ", ";
                        }
                        mapt += mc.getName();
                    }
                    // The counter tracks the current position so the separator goes between
                    // entries and never after the last; with one coordinate no " - " is added.
                    if( counter != maps.size() ) {
                        mapt += " - ";
                        counter++;
                    }

                }
                if( !EventTextUtils.isEmpty(mapt) ) {
                    share += mapt + ")";
                }

            } else {
                // The stand is shown in the same parenthesized form, e.g. " (B12)".
                if( !EventTextUtils.isEmpty(exStand) ) {
                    share += " (" + exStand + ")";
                }
            }

            return share;
        }


        /**
         * Every person opens a new block even if all of its fields are empty; unlike
         * getContactShareText there is no selection filter and no division line.
         */
        private static String getPersonShareText(Context context, ArrayList<Person> contacts) {

            String share = "";
            if( contacts.size() > 0 ) {
                for( Person p : contacts ) {
                    share += "\n\n";
                    if( !EventTextUtils.isEmpty(p.getName()) ) {
                        if( !EventTextUtils.isEmpty(p.getShortTitle()) ) {
                            share += p.getShortTitle() +  ":" + "\n" + p.getName();
                        } else {
                            share += p.getName();
                        }
                    }
                    if( !EventTextUtils.isEmpty(p.getSubtitle()) ) {
                        share += "\n" + p.getSubtitle();
                    }
                    if( !EventTextUtils.isEmpty(p.getDescription()) ) {
                        share += "\n" + p.getDescription();
                    }
                    if( !EventTextUtils.isEmpty(p.getPhone())  ) {
                        share += "\n" + p.getPhone();
                    }
                    if( !EventTextUtils.isEmpty(p.getEmail()) ) {
                        share += "\n" + p.getEmail();
                    }
                    if( !EventTextUtils.isEmpty(p.getWebUrl()) ) {
                        share += "\n" + p.getWebUrl();
                    }
                }
            }

            return share;
        }


    /**
     * Each address opens a block: street with house number, or the post box when there is no
     * street; then zip and town on one line, then the country name.
     */
    private static String getAddressShareText(ArrayList<Address> addresses) {
        String share = "";
        if(addresses.size() > 0) {
            for (Address a : addresses) {
                share += "\n\n";

                if (!EventTextUtils.isEmpty(a.getStreetName())) {
                    share += a.getStreetName();
                    // The house number is shown only together with a street name; it is dropped
                    // when only a post box exists.
                    if (!EventTextUtils.isEmpty(a.getHouseNo())) {
                        share += " " + a.getHouseNo();
                    }
                } else {
                    if (!EventTextUtils.isEmpty(a.getPbox())) {
                        share += a.getPbox();
                    }
                }

                if (!EventTextUtils.isEmpty(a.getZip())) {
                    if (!EventTextUtils.isEmpty(share)) {
                        share += "\n";
                    }
                    share += a.getZip();
                }
                // Zip and town share a line; the space is added only when a zip precedes, e.g.
                // "10115 Berlin".
                if (!EventTextUtils.isEmpty(a.getTown())) {
                    if (!EventTextUtils.isEmpty(a.getZip())) {
                        share += " ";
                    }
                    share += a.getTown();
                }

                if (!EventTextUtils.isEmpty(a.getCountry())) {
                    if (!EventTextUtils.isEmpty(share)) {
                        share += "\n";
                    }
                    // country code rendered as a display name in the device language
                    String country = new Locale(Locale.getDefault().getLanguage(), a.getCountry()).getDisplayCountry();
                    share += country;
                }

            }
        }
        return share;
    }

    /**
     * Emits a localized heading followed by one category title per line, or an empty string when
     * there are no categories.
     */
    private static String getCategoryShareText(Context context, ArrayList<Category> categories) {
        String share = "";
        if(categories.size() > 0) {
            share += "\n\n";
            share = share + context.getString(R.string.categoryGroups);
            for( Category c : categories ) {
                share += "\n" + c.getTitle();
            }
        }

        return share;
    }

}
