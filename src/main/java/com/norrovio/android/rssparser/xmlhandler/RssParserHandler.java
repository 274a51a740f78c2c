/*
 * Builds an RssFeed from RSS, Atom and Media RSS markup as a SAX callback handler. startDocument
 * creates the feed, and startElement either opens a text buffer or builds enclosure, media
 * content, thumbnail or group objects from attributes, switching the state for item, image and
 * group tags. characters appends text into whatever buffer is open, and endElement moves that text
 * into the current item or group, chosen by the state, then drops the buffer. An item is appended
 * to the feed when its item or entry tag closes, and the finished feed is read through getFeed or
 * getHandlerResponse after parsing.
 */
package com.norrovio.android.rssparser.xmlhandler;

import com.norrovio.android.rssparser.model.RssContent;
import com.norrovio.android.rssparser.model.RssEnclosure;
import com.norrovio.android.rssparser.model.RssFeed;
import com.norrovio.android.rssparser.model.RssGroup;
import com.norrovio.android.rssparser.model.RssItem;
import com.norrovio.android.rssparser.model.Thumbnail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class parses a Rss Feed. It extends DefaultHandler so methods
 * startElement(), characters() and endElement() can be overridden to
 * create and fill Objects.
 */
public class RssParserHandler extends AParserHandler<RssFeed> {
    public static final String TAG = RssParserHandler.class.getSimpleName();

    /**
     * Parses dc:date and updated values that have a numeric zone offset such as +0200, using the
     * default locale.
     */
    private SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    /**
     * Formats parsed dates as day.month.year strings for the item's pubdate and updated fields.
     */
    private SimpleDateFormat OUT_FORMAT =
            new SimpleDateFormat("dd.MM.yyyy");

    private static final int IMAGE_STATE = 1;
    private static final int ITEM_STATE = 2;
    private static final int GROUP_STATE = 3;
    /**
     * inState 0 means no item, image or group is open; prevState is a one-slot stack that holds
     * the state to restore when the current image, group, item or entry closes, so an image or
     * group inside an item returns to ITEM_STATE.
     */
    private int inState = 0;
    private int prevState = 0;

    /**
     * Stays null while no text-bearing tag is open, which keeps characters() from collecting
     * whitespace between elements.
     */
    StringBuffer buf = null;
    RssItem myCurrentItem;
    RssFeed myFeed;
    RssEnclosure currentEnclosure;
    RssContent currentContent;
    RssGroup currentGroup;
    Thumbnail currentThumbnail;

    /**
     * Returns the same feed as getHandlerResponse, and is null until startDocument has run.
     */
    public RssFeed getFeed() {
        return myFeed;
    }

    @Override
    public void startDocument() {
        // Each parse starts with an empty feed, but the state fields are not reset here.
        myFeed = new RssFeed();
    }

    @Override
    public void endDocument() {
    }

    /*
    Switch state or start a new buffer depending on the opened tag
	 */
    @Override
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes atts) throws SAXException {
        // RSS item and Atom entry both start a new item; the enclosing state is saved so it can be
        // restored when the tag closes.
        if (localName.equals("item")) {
            myCurrentItem = new RssItem();
            prevState = inState;
            inState = ITEM_STATE;
        } else if (localName.equals("entry")) {
            myCurrentItem = new RssItem();
            prevState = inState;
            inState = ITEM_STATE;
        } else if (localName.equals("title")) {
            // Tags that only open a buffer get their value assigned in endElement, and only when
            // the state matches there.
            buf = new StringBuffer();
        } else if (localName.equals("description")) {
            buf = new StringBuffer();
        } else if (localName.equals("summary")) {
            buf = new StringBuffer();
        } else if (localName.equals("subtitle")) {
            buf = new StringBuffer();
        } else if (localName.equals("rssContent")) {
            buf = new StringBuffer();
        } else if (localName.equals("content") && inState != GROUP_STATE) {    // a group's media:content: see below
            buf = new StringBuffer();
        } else if (localName.equals("encoded")) {
            buf = new StringBuffer();
        } else if (localName.equals("link")) {
            // An Atom link carries its URL in href, so it seeds the buffer and any text content is
            // appended after it; an RSS link has no href and keeps only its text.
            buf = new StringBuffer();
            if (atts.getValue("href") != null) {
                buf.append(atts.getValue("href"));
            }
        } else if (localName.equals("image")) {
            // The state switch lets a url inside this image be told apart from other url tags;
            // only an image inside an item fills the item's image.
            prevState = inState;
            inState = IMAGE_STATE;
        } else if (localName.equals("url")) {
            buf = new StringBuffer();
        } else if (localName.equals("pubDate")) {
            buf = new StringBuffer();
        } else if (qName.equals("dc:date")) {      //pubDate Alternative
            buf = new StringBuffer();
        } else if (localName.equals("updated")) {
            buf = new StringBuffer();
        } else if (localName.equals("enclosure")) {
            // The url attribute is replaced by rdf:resource when that attribute is present; length
            // and type stay strings and are null when absent.
            currentEnclosure = new RssEnclosure();
            currentEnclosure.url = atts.getValue("url");
            if (atts.getValue("rdf:resource") != null) {
                currentEnclosure.url = atts.getValue("rdf:resource");
            }
            currentEnclosure.length = atts.getValue("length");
            currentEnclosure.type = atts.getValue("type");
        } else if (qName.equals("media:group")) {
            prevState = inState;
            inState = GROUP_STATE;
            currentGroup = new RssGroup();
        } else if (qName.equals("media:category")) {
            buf = new StringBuffer();
        } else if (qName.equals("guid")) {                //category Alternative
            buf = new StringBuffer();
        } else if (qName.equals("dc:identifier")) {       //category Alternative2
            buf = new StringBuffer();
        } else if (qName.equals("media:content")) {
            // A media:content outside a group never reaches this branch because the earlier
            // content check opens a text buffer for it instead; inside a group it is built from
            // its attributes and added to the group on close.
            currentContent = new RssContent();
            currentContent.setDuration(atts.getValue("duration"));
            currentContent.setExpression(atts.getValue("expression"));
            currentContent.setFormat(atts.getValue("format"));
            currentContent.setIsDefault(atts.getValue("isDefault"));
            currentContent.setMedium(atts.getValue("medium"));
            currentContent.setType(atts.getValue("type"));
            currentContent.setUrl(atts.getValue("url"));
        } else if (qName.equals("media:description")) {
            buf = new StringBuffer();
        } else if (qName.equals("media:keywords")) {
            buf = new StringBuffer();
        } else if (qName.equals("media:player")) {
            buf = new StringBuffer();
            // StringBuffer.append(null) adds the text null, so a player without a url attribute
            // yields that string.
            buf.append(atts.getValue("url"));
        } else if (qName.equals("media:thumbnail")) {
            currentThumbnail = new Thumbnail();
            currentThumbnail.setHeight(atts.getValue("height"));
            currentThumbnail.setTime(atts.getValue("time"));
            currentThumbnail.setUrl(atts.getValue("url"));
            currentThumbnail.setWidth(atts.getValue("width"));
        } else if (qName.equals("media:title")) {
            buf = new StringBuffer();
        } else if (qName.equals("yt:duration")) {
            buf = new StringBuffer();
            // The duration is taken from the seconds attribute, and any element text is appended
            // after it.
            buf.append(atts.getValue("seconds"));
        }
    }

    /*
        While a buffer is open, save all characters in it
     */
    @Override
    public void characters(char[] ch, int start, int length) {


        // Text can arrive in several chunks for one element, so each call appends rather than
        // replaces.
        if (buf != null) {
            buf.append(ch, start, length);
        }
    }

    /**
     * Only the first branch whose state and tag match runs. Text values pass through replaceAll
     * with \n+$, which strips only trailing newlines: "Title\n\n" becomes "Title", but "Title\n  "
     * is left as is because the spaces end the string, and leading whitespace is always kept.
     */
    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        /* for "item" states*/
        if ((inState == ITEM_STATE) && localName.equals("title")) {
            // Titles are stored only inside an item, so the channel or feed title is not recorded.
            myCurrentItem.title = buf.toString().replaceAll("\\n+$", "");
            buf = null;
        } else if ((inState == ITEM_STATE) && localName.equals("description")) {
            myCurrentItem.description = buf.toString().replaceAll("\\n+$", "");
            buf = null;
        } else if ((inState == ITEM_STATE) && localName.equals("encoded")) {        //<content:encoded>
            myCurrentItem.content = buf.toString().replaceAll("\\n+$", "");
            buf = null;
        } else if ((inState == ITEM_STATE) && localName.equals("rssContent")) {
            myCurrentItem.content = buf.toString().replaceAll("\\n+$", "");
            buf = null;
        } else if ((inState == ITEM_STATE) && localName.equals("content") && !qName.equals("media:content")) {
            myCurrentItem.content = buf.toString().replaceAll("\\n+$", "");
            buf = null;
        } else if ((prevState == ITEM_STATE) && inState == IMAGE_STATE && localName.equals("url")) {
            myCurrentItem.image = buf.toString().replaceAll("\\n+$", "");
            buf = null;
        } else if ((inState == IMAGE_STATE) && localName.equals("image")) {
            // Closing the image restores the item state, so the item's remaining tags are still
            // assigned.
            inState = prevState;
            prevState = 0;
        } else if ((inState == ITEM_STATE) && localName.equals("link")) {
            myCurrentItem.link = buf.toString().replaceAll("\\n+$", "");
            buf = null;
        } else if ((inState == ITEM_STATE) && localName.equals("pubDate")) {
            try {
                // The Date(String) constructor parses RFC 822 style dates and throws
                // IllegalArgumentException on bad input; the broad catch covers that, and a failed
                // parse leaves pubdate and pubdateAsTimestamp unset.
                Date pubdate = new Date(buf.toString().replaceAll("\\n+$", ""));
                myCurrentItem.pubdate = OUT_FORMAT.format(pubdate);
                myCurrentItem.pubdateAsTimestamp = pubdate.getTime();
            } catch (Exception e) {
                myCurrentItem.setUpdated("");
            }

            buf = null;
        } else if ((inState == ITEM_STATE) && qName.equals("dc:date")) { // check for <dc:date>
            try {
                // A dc:date is parsed with DATE_FORMAT, so it needs the yyyy-MM-dd'T'HH:mm:ss
                // pattern followed by a numeric zone.
                Date pubdate = DATE_FORMAT.parse(buf.toString().replaceAll("\\n+$", ""));
                myCurrentItem.pubdate = OUT_FORMAT.format(pubdate);
                myCurrentItem.pubdateAsTimestamp = pubdate.getTime();
            } catch (Exception e) {
                myCurrentItem.setUpdated("");
            }
            buf = null;
        } else if ((inState == ITEM_STATE) && qName.equals("guid")) { // check for <category>
            // guid and dc:identifier both end up in the item's category field.
            myCurrentItem.category = buf.toString().replaceAll("\\n+$", "");
            buf = null;
        } else if ((inState == ITEM_STATE) && qName.equals("dc:identifier")) { // check for <category>
            myCurrentItem.category = buf.toString().replaceAll("\\n+$", "");
            buf = null;
        } else if ((inState == ITEM_STATE) && localName.equals("updated")) {
            try {
                // SimpleDateFormat.parse reads from the start and ignores trailing text, so a
                // trailing newline is harmless here even though the buffer is not trimmed, while
                // leading whitespace makes it throw ParseException and leaves updated empty.
                Date date = DATE_FORMAT.parse(buf.toString());
                myCurrentItem.setUpdated(OUT_FORMAT.format(date));
            } catch (ParseException e) {
                myCurrentItem.setUpdated("");
            }
            buf = null;
        } else if ((inState == ITEM_STATE) && localName.equals("summary")) {
            myCurrentItem.setSummary(buf.toString().replaceAll("\\n+$", ""));
            buf = null;
        } else if ((inState == ITEM_STATE) && localName.equals("subtitle")) {
            myCurrentItem.setSubtitle(buf.toString().replaceAll("\\n+$", ""));
            buf = null;
        } else if ((inState == ITEM_STATE) && localName.equals("enclosure")) {
            // The enclosure built from attributes in startElement is attached only when it closes
            // inside an item.
            myCurrentItem.addEnclosure(currentEnclosure);
            currentEnclosure = null;
        } else if ((inState == GROUP_STATE) && qName.equals("media:group")) {
            // Closing the group restores the enclosing state first, then hands the finished group
            // to the current item.
            inState = prevState;
            prevState = 0;
            myCurrentItem.setGroup(currentGroup);
            currentGroup = null;
        } else if ((inState == GROUP_STATE) && qName.equals("media:category")) {
            currentGroup.setCategory(buf.toString().replaceAll("\\n+$", ""));
            buf = null;
        } else if ((inState == GROUP_STATE) && qName.equals("media:content")) {
            // Each media:content in the group is appended to the list returned by getContent, in
            // document order.
            List<RssContent> contents = currentGroup.getContent();
            contents.add(currentContent);
            currentContent = null;
        } else if ((inState == GROUP_STATE) && qName.equals("media:description")) {
            currentGroup.setDescription(buf.toString().replaceAll("\\n+$", ""));
            buf = null;
        } else if ((inState == GROUP_STATE) && qName.equals("media:keywords")) {
            currentGroup.setKeywords(buf.toString().replaceAll("\\n+$", ""));
            buf = null;
        } else if ((inState == GROUP_STATE) && qName.equals("media:player")) {
            currentGroup.setPlayer(buf.toString().replaceAll("\\n+$", ""));
            buf = null;
        } else if ((inState == GROUP_STATE) && qName.equals("media:thumbnail")) {
            // Thumbnails are likewise appended to the group's list in document order.
            List<Thumbnail> thumbnails = currentGroup.getThumbnail();
            thumbnails.add(currentThumbnail);
            currentThumbnail = null;
        } else if ((inState == GROUP_STATE) && qName.equals("media:title")) {
            currentGroup.setTitle(buf.toString().replaceAll("\\n+$", ""));
            buf = null;
        } else if ((inState == GROUP_STATE) && qName.equals("yt:duration")) {
            currentGroup.setDuration(buf.toString().replaceAll("\\n+$", ""));
            buf = null;
        } else if ((inState == ITEM_STATE) && localName.equals("item")) {
            /*
        		Add item to feed
			 */
            myFeed.addItem(myCurrentItem);
            // Set inState
            inState = prevState;
            // Clearing prevState empties the one-slot stack, so the next item starts from channel
            // level.
            prevState = 0;
        } else if ((inState == ITEM_STATE) && localName.equals("entry")) {
            /*
        		Add item to feed
			 */
            myFeed.addItem(myCurrentItem);
            // Set inState
            inState = prevState;
            prevState = 0;
        }
    }

    @Override
    public RssFeed getHandlerResponse() {
        // Satisfies the AParserHandler contract by returning the same feed built during parsing.
        return myFeed;
    }
}
