package com.norrovio.android.event.util;

import android.content.Context;

import com.norrovio.android.event.model.Category;
import com.norrovio.android.event.model.PartyItem;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

public class PartyItemFilterUtil {

    private static Map<String, ArrayList<Category>> mCategoryList;
    private static boolean categoriesInitialized = false;
    private static boolean isValidCatHierarchy = true;
    /**
     * Premium items sort before non-premium ones; within each set, titles are compared upper-cased
     * with a Collator for the default locale, created lazily on the first comparison.
     */
    private static Comparator<PartyItem> partyItemComparator = new Comparator<PartyItem>() {
        Collator collator;

        @Override
        public int compare(PartyItem lhs, PartyItem rhs) {

            if (collator == null) {
                // init on first comparison
                collator = Collator.getInstance();
            }
            return (lhs.isPremium() && !rhs.isPremium()) ? -1 : ((!lhs.isPremium() && rhs.isPremium()) ? 1 : collator.compare(lhs.getTitle().toUpperCase(), rhs.getTitle().
                    toUpperCase()));
        }
    };


    /**
     * Resets static flags that every user of this class shares.
     */
    public PartyItemFilterUtil() {

        categoriesInitialized = false;
        isValidCatHierarchy = true;
    }

    /**
     * entry point -> start building category list with help of the Database
     *
     * @param partyItemList PartyItems of the current group
     */
    public static void initializeCategories(
            Context context,
            ArrayList<PartyItem> partyItemList,
            String groupId) {

        if (mCategoryList == null) {

            mCategoryList = new HashMap<String, ArrayList<Category>>();
        }

        // The flag stays false while the list is built. Categories are fetched only on the first
        // call per groupId; later calls reuse the cached list even when partyItemList differs.
        categoriesInitialized = false;
        if (mCategoryList.get(groupId) == null) {

            // holds all categories, needed for catHierarchy
            mCategoryList.put(groupId, fetchCategoryList(context, partyItemList));
        }

        categoriesInitialized = true;
    }

    /**
     * fetch category data from the Database via ContentProvider
     * only get categories for the PartyItems we have
     */
    public static ArrayList<Category> fetchCategoryList(
            Context context,
            ArrayList<PartyItem> partyItemList) {

        final ArrayList<String> partyIds = new ArrayList<String>();
        final ArrayList<Category> tempCategoryList = new ArrayList<Category>();

        // fetch all PartyItem Ids to do one db request and get all
        // categories from this PartyItems
        for (PartyItem item : partyItemList) {
            partyIds.add("" + item.getId());
        }

        // With no items, an empty list is returned and no query is made. The ids are joined
        // through the list's toString, so ids 3 and 7 become "item_fk IN (3, 7)".
        return partyIds.isEmpty() ? tempCategoryList :
                new DatabaseAccessUtil(context.getContentResolver()).getCategoriesGroupedBySelection(
                        "item_fk IN " + partyIds.toString().replace("[", "(")
                                .replace("]", ")"), null);

    }

    /**
     * checks if current category list hierachy is consinstent or not
     *
     * @return true if hierarchy is fine, false otherwise
     */
    public static boolean checkCategoryHierarchy(String groupId) {

        ArrayList<Category> toProove;

        // Works on a shallow copy so the cached group list is left intact. Requires
        // initializeCategories to have run for this groupId, since a missing entry cannot be
        // cloned. The hierarchy counts as valid only when every category is removed again.
        toProove = (ArrayList<Category>) mCategoryList.get(groupId).clone();
        toProove.removeAll(getHierarchyCategoryDeleteList(groupId));
        isValidCatHierarchy = toProove.isEmpty() ? true : false;
        return toProove.isEmpty() ? true : false;
    }

    /**
     * checks the category hierarchy, called by checkCategoryHierarchy
     *
     * @return the categories returned by the hierarchy check for each category of the group
     */
    public static ArrayList<Category> getHierarchyCategoryDeleteList(String groupId) {

        ArrayList<Category> toDeleteList = new ArrayList<Category>();

        for (Category category : mCategoryList.get(groupId)) {
            Category tempCat = checkCategoryHierarchie(category, groupId, null, 0);
            toDeleteList.add(tempCat);
        }

        return toDeleteList;
    }

    /**
     * recursive checking for inconsistence category hierarchy
     */
    public static Category checkCategoryHierarchie(
            Category cat,
            String groupId,
            String searchString,
            int level) {

        // Splits the dotted subtitle on a literal dot; Pattern.quote keeps "." from acting as the
        // regex any-character, so "2.5" gives ["2", "5"]. Each parent prefix ("2" for "2.5") must
        // exist in the group; recursion goes one level deeper per found parent. The category itself
        // is returned when all parents exist, null otherwise.
        String[] split = cat.getSubtitle().split(Pattern.quote("."));
        if (level >= split.length - 1) {
            return cat;
        }
        String prefix = searchString == null ? split[level] : searchString + "." + split[level];
        for (Category parent : mCategoryList.get(groupId)) {
            if (parent.getSubtitle().equals(prefix)) {
                return checkCategoryHierarchie(cat, groupId, prefix, level + 1);
            }
        }
        return null;
    }

    /**
     * iterates over category list of the group to find subcategories of the given category
     *
     * @param id category ID (dottet format) to start theh search with
     */
    public static boolean hasSubCategories(String id, String groupId) {

        if (mCategoryList.get(groupId) != null) {
            for (Category cat : mCategoryList.get(groupId))
                if (cat.getSubtitle().startsWith(id + ".")) {
                    return true;
                }
        }
        return false;
    }

    /**
     * returns all subcategories of the category with the given id
     */
    public static ArrayList<Category> getSubCategories(long catId, String groupId) {

        ArrayList<Category> subCatList = new ArrayList<Category>();
        Category cat = getCategory(catId, groupId);
        if (cat != null) {

            // Collects every descendant, not only direct children, so "1.2.3" counts as a
            // subcategory of "1". The result is empty when catId is not in the group.
            for (Category catItem : mCategoryList.get(groupId)) {
                if (catItem.getSubtitle().startsWith(cat.getSubtitle() + ".")) {
                    subCatList.add(catItem);
                }
            }
        }

        return subCatList;
    }

    /**
     * get category object by category Id
     */
    public static Category getCategory(long catId, String groupId) {
        // Requires the group's categories to be cached. Returns null when no category has this id.
        for (Category cat : mCategoryList.get(groupId)) {
            if (cat.getId() == catId) {
                return cat;
            }
        }

        return null;
    }

    /**
     * fetch partyItems of selected category
     */
    public static ArrayList<PartyItem> getPartyItemsByCategoryId(
            Context context,
            String catId,
            String moduleId,
            String groupId) {

        ArrayList<PartyItem> partyItemList = new ArrayList<PartyItem>();
        ArrayList<String> partyIds = getPartyIdsOfCategory(context, catId);

        if (partyIds == null) {
            return partyItemList;
        }


        String partyIdsString = partyIds.toString().replace("[", "(").replace("]", ")");

        // Without a module or group id, no query runs and the empty list is returned.
        if (moduleId != null && groupId != null) {

            DatabaseAccessUtil dau = new DatabaseAccessUtil(context.getContentResolver());

            String selection =
                    "group_item_map.group_fk = ? AND " +
                            "party_item.invisible = ? AND " +
                            "party_item._id IN " + partyIdsString;

            String[] selectionArgs = {groupId, "0"};

            partyItemList = dau.getPartyItemsByGroupId(groupId, selection, selectionArgs);

            if (partyItemList != null) {

                for (int i = 0; i < partyItemList.size(); i++) {

                    // Premium is set before sorting so the comparator can move promoted items to
                    // the front. This makes one query per item.
                    if (exhibitorIsPromoted(context, catId, "" + partyItemList.get(i).getId())) {
                        partyItemList.get(i).setPremium(true);
                    }
                }
            }
        }

        Collections.sort(partyItemList, partyItemComparator);
        return partyItemList;
    }

    /**
     * checks a partyItem has the flag promoted set for the specified category id
     *
     * @param catId       category id
     */
    private static boolean exhibitorIsPromoted(
            Context context,
            String catId,
            String partyItemId) {

        DatabaseAccessUtil dau = new DatabaseAccessUtil(context.getContentResolver());

        String selection =
                "_id = ? AND " +
                        "item_fk = ? AND " +
                        "promoted = ?";

        String[] selectionArgs = {catId, partyItemId, "1"};

        ArrayList<Category> categoryList = dau.getCategoriesBySelection(selection, selectionArgs);

        // True if any category row links this category and item with promoted = 1.
        return categoryList != null && categoryList.size() > 0;
    }

    /**
     * return associated party item ids to delivered category id
     */
    private static ArrayList<String> getPartyIdsOfCategory(Context context, String catId) {

        ArrayList<String> results = new ArrayList<String>();
        DatabaseAccessUtil dau = new DatabaseAccessUtil(context.getContentResolver());
        ArrayList<Category> categoryList = dau.getCategoriesByCatId(catId);

        if (categoryList != null) {

            for (Category category : categoryList) {
                results.add(category.getItemFk());
            }
        }

        return results;
    }

    public static boolean hasValidCategoryHierarchy() {
        // Holds the result of the last checkCategoryHierarchy call; true until one has run.
        return isValidCatHierarchy;
    }

    public static boolean isCategoriesInitialized() {
        return categoriesInitialized;
    }

    public static ArrayList<Category> getCategoryList(String groupId) {

        // Returns the cached list itself, or null when the group has not been initialized.
        return mCategoryList.get(groupId);
    }
}
