/*
 * Turns JSON from a stream into event model objects with Android's streaming JsonReader, using one
 * static read method per JSON object type. Each method consumes exactly one value and leaves the
 * reader just past it, so the methods nest the same way the JSON does: event data holds modules,
 * modules hold groups, groups hold groups and typed items, and items hold persons, addresses,
 * categories and map coordinates. Almost every list reader accepts either a JSON array or a single
 * bare object and returns a list in both cases. Keys a method does not know are skipped. Long
 * parses can be stopped by interrupting the parsing thread, which the list readers check as they
 * go.
 */
package com.norrovio.android.event.parser;

import android.util.JsonReader;
import android.util.JsonToken;

import com.norrovio.android.event.model.AdItem;
import com.norrovio.android.event.model.Address;
import com.norrovio.android.event.model.Attachment;
import com.norrovio.android.event.model.Category;
import com.norrovio.android.event.model.ContentItem;
import com.norrovio.android.event.model.Event;
import com.norrovio.android.event.model.EventData;
import com.norrovio.android.event.model.EventItem;
import com.norrovio.android.event.model.EventList;
import com.norrovio.android.event.model.ExternalLink;
import com.norrovio.android.event.model.Group;
import com.norrovio.android.event.model.ItemLink;
import com.norrovio.android.event.model.MapCoordinate;
import com.norrovio.android.event.model.MapItem;
import com.norrovio.android.event.model.MediaItem;
import com.norrovio.android.event.model.Module;
import com.norrovio.android.event.model.NewsItem;
import com.norrovio.android.event.model.PartyItem;
import com.norrovio.android.event.model.Person;
import com.norrovio.android.event.model.ReferentItem;
import com.norrovio.android.event.model.RouteItem;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds no fields and all methods are static, so the reader passed in is the only parse state. The
 * one other input is the calling thread's interrupt flag, read through isCanceled.
 */
public class EventParser {

	/**
	 * Entry point for the event list: wraps the stream, delegates to readEventList and returns its
	 * result, which can be null when the payload has no "events" key.
	 */
	public static EventList readJsonEventListStream(InputStream in) throws Exception {
		// The bytes are decoded as UTF-8 whatever encoding the sender declares, so input in
		// another charset yields wrong characters rather than an error.
		JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
		try {
			return readEventList(reader);
		} finally {
			// Runs on success and on any failure, including the InterruptedException from a
			// cancelled parse. Closing the JsonReader closes the InputStreamReader and through it
			// the caller's stream, so the caller must not reuse the stream afterwards.
			reader.close();
		}
	}

	/**
	 * Entry point for the full data of one event. Same wrapping and closing as
	 * readJsonEventListStream, but the result is never null: a payload without an "event" key
	 * gives an EventData with no fields set.
	 */
	public static EventData readJsonEventDataStream(InputStream in) throws Exception {
		JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
		try {
			return readEventData(reader);
		} finally {
			reader.close();
		}
	}

	/**
	 * Reads the top-level object of the list payload and passes only the value of "events" on to
	 * readEvents. If "events" is missing the method returns null, and if the key appears twice the
	 * second value replaces the first.
	 */
	public static EventList readEventList(JsonReader reader) throws Exception {
		EventList eventList = null;

		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();

			// event-list
			if (name.equals("events")) {
				eventList = readEvents(reader);
			} else {
				// Every unmatched key must have its value consumed, otherwise the next nextName
				// call would land on a value and the reader would throw.
				reader.skipValue();
			}
		}
		reader.endObject();
		return eventList;
	}

	/**
	 * Reads the "events" object into an EventList. The timestamp, the show-location flag and the
	 * events can arrive in any key order, so they are collected into locals first and the
	 * EventList is only built once the object is closed.
	 */
	public static EventList readEvents(JsonReader reader) throws Exception {
		List<Event> events = new ArrayList<Event>();
		// Defaults used when the payload leaves the key out: a timestamp of 0 and location shown.
		// For example {"event":[]} gives an empty list, timestamp 0 and showLocation true.
		long updateTimestamp = 0;
		boolean showLocation = true;

		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();

			if (name.equals("updateTimestamp")) {
				updateTimestamp = reader.nextLong();
			} else if (name.equals("event")) {
				// The value of "event" is either an array of event objects or one bare object.
				// Peeking picks the branch without consuming anything, so readEvent still sees the
				// opening brace either way.
				JsonToken token = reader.peek();
				if (token == JsonToken.BEGIN_ARRAY) {

					// An empty array leaves the list empty. Events are kept in payload order and
					// none are dropped, so duplicates by id stay duplicated.
					reader.beginArray();
					while (reader.hasNext()) {
						Event event = readEvent(reader);
						events.add(event);
					}
					reader.endArray();

				} else {
					// A single event object becomes a one-element list. Any other token, such as
					// null, reaches readEvent, and its beginObject throws.
					Event event = readEvent(reader);
					events.add(event);
				}
			} else if (name.equals("show-location")) {
				// nextBoolean accepts only JSON true or false. A quoted "true" makes the reader
				// throw, and the whole parse fails.
				showLocation = reader.nextBoolean();
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return new EventList(updateTimestamp, events, showLocation);
	}

	/**
	 * Reads one flat event object for the list view: ids, times as longs, colours and URLs as
	 * strings. Nested values under unknown keys are skipped whole. Nothing on the readEventList
	 * path calls isCanceled, so an interrupt does not cut this parse short.
	 */
	public static Event readEvent(JsonReader reader) throws Exception {

		Event event = new Event();
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();

			// event
			if (name.equals("route-map-image-url")) {
				event.setRouteMapImageUrl(reader.nextString());
			} else if (name.equals("logo-url")) {
				event.setLogoUrl(reader.nextString());
			} else if (name.equals("online-end")) {
				event.setOnlineEnd(reader.nextLong());
			} else if (name.equals("title-font-color")) {
				event.setTitleFontColor(reader.nextString());
			} else if (name.equals("event-start")) {
				event.setEventStart(reader.nextLong());
			} else if (name.equals("event-end")) {
				event.setEventEnd(reader.nextLong());
			} else if (name.equals("icon-url")) {
				event.setIconUrl(reader.nextString());
			} else if (name.equals("deleted")) {
				event.setDeleted(reader.nextBoolean());
			} else if (name.equals("online-start")) {
				event.setOnlineStart(reader.nextLong());
			} else if (name.equals("id")) {
				event.setId(reader.nextLong());
			} else if (name.equals("has-content")) {
				event.setHasContent(reader.nextBoolean());
			} else if (name.equals("description")) {
				event.setDescription(reader.nextString());
			} else if (name.equals("title-bg-color")) {
				event.setTitleBgColor(reader.nextString());
			} else if (name.equals("name")) {
				event.setName(reader.nextString());
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return event;
	}

	/**
	 * Reads the data payload, whose single useful key "event" holds the full event with its
	 * modules, item links, attachments and external links. The other top-level keys are skipped.
	 * Unlike readEventList, the result object is created up front, so a payload without "event"
	 * returns an empty EventData instead of null.
	 */
	public static EventData readEventData(JsonReader reader) throws Exception {

		EventData event = new EventData();
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();

			// event-list
			if (name.equals("event")) {

				// The event object is read inline here rather than through readEvent because it
				// carries the extra nested keys. The scalar keys match readEvent's set except
				// "has-content", which is skipped here.
				reader.beginObject();
				while (reader.hasNext()) {
					name = reader.nextName();

					// event
					if (name.equals("route-map-image-url")) {
						event.setRouteMapImageUrl(reader.nextString());
					} else if (name.equals("updateTimestamp")) {
                        // The value is epoch milliseconds wrapped in a Date. If nextLong throws,
                        // the exception is swallowed here, the value is skipped and
                        // setUpdateTimestamp receives null. An
                        // absent key never calls the setter. readEvents keeps the same key as a
                        // raw long that defaults to 0.
                        Date d = null;
                        try {
                            d = new Date(reader.nextLong());
                        } catch (Exception e) {
                            reader.skipValue();

                        }
                        
						event.setUpdateTimestamp(d);
					} else if (name.equals("module")) {
						// readModules returns a list for both an array and a single module object.
						// If the key occurs twice, the second list is the one passed last to
						// setModules.
						List<Module> modules = readModules(reader);
						event.setModules(modules);
					} else if (name.equals("logo-url")) {
						event.setLogoUrl(reader.nextString());
					} else if (name.equals("online-end")) {
						event.setOnlineEnd(reader.nextLong());
					} else if (name.equals("title-font-color")) {
						event.setTitleFontColor(reader.nextString());
					} else if (name.equals("item-link")) {
						// Item links hold only id pairs. readItemLinks parses them inline and does
						// not build objects through a separate per-link method.
						List<ItemLink> itemLinks = readItemLinks(reader);
						event.setItemLinks(itemLinks);
					} else if (name.equals("event-start")) {
						event.setEventStart(reader.nextLong());
					} else if (name.equals("event-end")) {
						event.setEventEnd(reader.nextLong());
					} else if (name.equals("deleted")) {
						event.setDeleted(reader.nextBoolean());
					} else if (name.equals("icon-url")) {
						event.setIconUrl(reader.nextString());
					} else if (name.equals("online-start")) {
						event.setOnlineStart(reader.nextLong());
					} else if (name.equals("id")) {
						event.setId(reader.nextLong());
					} else if (name.equals("description")) {
						event.setDescription(reader.nextString());
					} else if (name.equals("title-bg-color")) {
						event.setTitleBgColor(reader.nextString());
					} else if (name.equals("name")) {
						event.setName(reader.nextString());
					} else if (name.equals("attachment")) {
						// Attachments and external links are read here at event level. Each one
						// carries a "linked-item-id" that ties it to an item elsewhere in the
						// tree.
						List<Attachment> attachments = readAttachments(reader);
						event.setAttachments(attachments);
					} else if (name.equals("external-link")) {
						List<ExternalLink> externalLinks = readExternalLinks(reader);
						event.setExternalLinks(externalLinks);
					} else {
						reader.skipValue();
					}
				}
				reader.endObject();

			} else {
				reader.skipValue();
			}
			// The interrupt is checked once per top-level key, after that key's whole value is
			// read. Inside the "event" object, cancellation relies on the per-element checks in
			// the nested list readers.
			if (isCanceled()) {
				throw new InterruptedException("Parse process interrupted");
			}
		}
		reader.endObject();
		return event;
	}

	/**
	 * Shared list pattern: peek, then either loop over an array or read one bare object, giving a
	 * list of length zero or more from an array and exactly one from a single object. A JSON null
	 * or any other token falls through to readAttachment, whose beginObject throws.
	 */
	private static List<Attachment> readAttachments(JsonReader reader) throws Exception {
		List<Attachment> attachments = new ArrayList<Attachment>();
		JsonToken token = reader.peek();
		Attachment attachment;
		if (token == JsonToken.BEGIN_ARRAY) {

			reader.beginArray();
			while (reader.hasNext()) {
				attachment = readAttachment(reader);
				attachments.add(attachment);
				// The interrupt is checked after each element, so a cancelled parse stops between
				// elements and never mid-object. The single-object branch below has no check.
				if (isCanceled()) {
					throw new InterruptedException("Parse process interrupted");
				}
			}
			reader.endArray();

		} else {
			attachment = readAttachment(reader);
			attachments.add(attachment);
		}
		return attachments;
	}

	/**
	 * Builds one Attachment from a flat object. Every field is a scalar, so the loop only matches
	 * keys and skips the rest.
	 */
	private static Attachment readAttachment(JsonReader reader) throws Exception {
		reader.beginObject();
		Attachment attachment = new Attachment();
		while (reader.hasNext()) {
			String name = reader.nextName();

			if (name.equals("uuid")) {
				attachment.setUuid(reader.nextString());
			} else if (name.equals("linked-item-id")) {
				// Here "linked-item-id" must be one number and is stored through setItem_fk. In
				// readExternalLink the same key can also be an array.
				attachment.setItem_fk(reader.nextLong());
			} else if (name.equals("title")) {
				attachment.setTitle(reader.nextString());
			} else if (name.equals("url")) {
				attachment.setUrl(reader.nextString());
			} else if (name.equals("mime-type")) {
				attachment.setMimeType(reader.nextString());
			} else if (name.equals("file-size")) {
				// nextLong throws on fractional or out-of-range values, so a file size such as
				// 12.5 aborts the whole parse instead of being rounded.
				attachment.setFilesize(reader.nextLong());
			} else if (name.equals("deleted")) {
				attachment.setDeleted(reader.nextBoolean());
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return attachment;
	}

	/**
	 * Same array-or-single pattern as readAttachments, with the same cancellation points,
	 * producing ExternalLink objects.
	 */
	private static List<ExternalLink> readExternalLinks(JsonReader reader) throws Exception {
		List<ExternalLink> externalLinks = new ArrayList<ExternalLink>();
		JsonToken token = reader.peek();
		ExternalLink externalLink;
		if (token == JsonToken.BEGIN_ARRAY) {

			reader.beginArray();
			while (reader.hasNext()) {
				externalLink = readExternalLink(reader);
				externalLinks.add(externalLink);
				if (isCanceled()) {
					throw new InterruptedException("Parse process interrupted");
				}
			}
			reader.endArray();

		} else {
			externalLink = readExternalLink(reader);
			externalLinks.add(externalLink);
		}
		return externalLinks;
	}

	/**
	 * Builds one ExternalLink. The linked item ids always end up as a list, whichever shape the
	 * payload used.
	 */
	private static ExternalLink readExternalLink(JsonReader reader) throws Exception {
		reader.beginObject();
		ExternalLink externalLink = new ExternalLink();
		while (reader.hasNext()) {
			String name = reader.nextName();

			if (name.equals("uuid")) {
				externalLink.setUuid(reader.nextString());
			} else if (name.equals("linked-item-id")) {
				// Example: "linked-item-id": [4, 9] gives the list [4, 9], and "linked-item-id": 4
				// gives [4]. A fresh list is made each time the key appears, so a repeated key
				// replaces the earlier ids rather than adding to them.
				ArrayList<Long> itemFkList = new ArrayList<Long>();
				JsonToken token = reader.peek();
				if (token == JsonToken.BEGIN_ARRAY) {
					reader.beginArray();
					while (reader.hasNext()) {
						itemFkList.add(reader.nextLong());
						// The interrupt is checked between single ids as well, so even a long id
						// array can be cancelled part way through.
						if (isCanceled()) {
							throw new InterruptedException("Parse process interrupted");
						}
					}
					reader.endArray();
				} else {
					itemFkList.add(reader.nextLong());
				}
				externalLink.setItemFkList(itemFkList);
			} else if (name.equals("display-name")) {
				externalLink.setName(reader.nextString());
			} else if (name.equals("url")) {
				externalLink.setUrl(reader.nextString());
			} else if (name.equals("open-internal")) {
				externalLink.setOpenInternal(reader.nextBoolean());
			} else if (name.equals("deleted")) {
				externalLink.setDeleted(reader.nextBoolean());
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return externalLink;
	}

	/**
	 * Array-or-single reader for the "module" value of the event, keeping payload order. Position
	 * values are stored as given and not used for sorting here.
	 */
	public static List<Module> readModules(JsonReader reader) throws Exception {
		List<Module> modules = new ArrayList<Module>();
		JsonToken token = reader.peek();
		Module module;
		if (token == JsonToken.BEGIN_ARRAY) {

			reader.beginArray();
			while (reader.hasNext()) {
				module = readModule(reader);
				modules.add(module);
				if (isCanceled()) {
					throw new InterruptedException("Parse process interrupted");
				}
			}
			reader.endArray();

		} else {
			module = readModule(reader);
			modules.add(module);
		}
		return modules;
	}

	/**
	 * Builds one Module. Its only nested value is "group", which starts the recursive group
	 * descent.
	 */
	public static Module readModule(JsonReader reader) throws Exception {
		reader.beginObject();
		Module module = new Module();
		while (reader.hasNext()) {
			String name = reader.nextName();

			// module
			if (name.equals("position")) {
				// Module position uses nextInt, while item positions use nextLong. A value above
				// the int range makes nextInt throw and stops the parse.
				module.setPosition(reader.nextInt());
			} else if (name.equals("id")) {
				module.setId(reader.nextLong());
			} else if (name.equals("title")) {
				module.setTitle(reader.nextString());
			} else if (name.equals("description")) {
				module.setDescription(reader.nextString());
			} else if (name.equals("label")) {
				module.setLabel(reader.nextString());
			} else if (name.equals("group")) {
				// readGroups may recurse through nested groups, so this call returns only after
				// the whole group subtree under this module is consumed.
				List<Group> groups = readGroups(reader);
				module.setGroups(groups);
			} else if (name.equals("deleted")) {
				module.setDeleted(reader.nextBoolean());
			} else if (name.equals("image-url")) {
				module.setImageUrl(reader.nextString());
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return module;
	}

	/**
	 * Array-or-single reader for groups. It is called both from readModule and from readGroup,
	 * which makes group nesting recursive to whatever depth the payload holds.
	 */
	public static List<Group> readGroups(JsonReader reader) throws Exception {
		List<Group> groups = new ArrayList<Group>();
		JsonToken token = reader.peek();
		Group group;
		if (token == JsonToken.BEGIN_ARRAY) {

			reader.beginArray();
			while (reader.hasNext()) {
				group = readGroup(reader);
				groups.add(group);
				if (isCanceled()) {
					throw new InterruptedException("Parse process interrupted");
				}
			}
			reader.endArray();

		} else {
			group = readGroup(reader);
			groups.add(group);
		}
		return groups;
	}

	/**
	 * Builds one Group: scalar metadata, optional child groups, and lists of typed items under the
	 * keys event-item, content-item, party-item, referent-item, route-item, map-item, news-item,
	 * media-item and ad-item.
	 */
	public static Group readGroup(JsonReader reader) throws Exception {
		reader.beginObject();
		Group group = new Group();
		while (reader.hasNext()) {
			String name = reader.nextName();

			// group
			if (name.equals("position")) {
				group.setPosition(reader.nextInt());
			} else if (name.equals("content")) {
				group.setContent(reader.nextString());
			} else if (name.equals("id")) {
				group.setId(reader.nextLong());
			} else if (name.equals("title")) {
				group.setTitle(reader.nextString());
			} else if (name.equals("invisible")) {
				group.setInvisible(reader.nextBoolean());
			} else if (name.equals("description")) {
				group.setDescription(reader.nextString());
			} else if (name.equals("subtitle")) {
				group.setSubtitle(reader.nextString());
			} else if (name.equals("group")) {
				// Recursive step: the child group list is read by the same readGroups/readGroup
				// pair, so the model tree has the same shape as the JSON.
				List<Group> subGroups = readGroups(reader);
				group.setGroups(subGroups);
			} else if (name.equals("event-item")) {
				// Each item key is read by its own typed list reader and passed to setItems. When
				// a group carries several item kinds, setItems is called once per key in payload
				// order, and what is kept then depends on Group.setItems.
				List<EventItem> eventItems = readEventItems(reader);
				group.setItems(eventItems);
			} else if (name.equals("content-item")) {
				List<ContentItem> contentItems = readContentItems(reader);
				group.setItems(contentItems);
			} else if (name.equals("party-item")) {
				List<PartyItem> partyItems = readPartyItems(reader);
				group.setItems(partyItems);
			} else if (name.equals("referent-item")) {
				List<ReferentItem> referentItems = readReferentItems(reader);
				group.setItems(referentItems);
			} else if (name.equals("route-item")) {
				List<RouteItem> routeItems = readRouteItems(reader);
				group.setItems(routeItems);
			} else if (name.equals("map-item")) {
				List<MapItem> mapItems = readMapItems(reader);
				group.setItems(mapItems);
			} else if (name.equals("news-item")) {
				List<NewsItem> newsItems = readNewsItems(reader);
				group.setItems(newsItems);
			} else if (name.equals("media-item")) {
				List<MediaItem> mediaItems = readMediaItems(reader);
				group.setItems(mediaItems);
			} else if (name.equals("ad-item")) {
				List<AdItem> adItems = readAdItems(reader);
				group.setItems(adItems);
			} else if (name.equals("deleted")) {
				group.setDeleted(reader.nextBoolean());
			} else if (name.equals("image-url")) {
				group.setImageUrl(reader.nextString());
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return group;
	}

	/**
	 * Array-or-single reader for event items, with a cancellation check after each element in the
	 * array case.
	 */
	public static List<EventItem> readEventItems(JsonReader reader) throws Exception {
		List<EventItem> items = new ArrayList<EventItem>();
		JsonToken token = reader.peek();
		EventItem item;
		if (token == JsonToken.BEGIN_ARRAY) {

			reader.beginArray();
			while (reader.hasNext()) {
				item = readEventItem(reader);
				items.add(item);
				if (isCanceled()) {
					throw new InterruptedException("Parse process interrupted");
				}
			}
			reader.endArray();

		} else {
			item = readEventItem(reader);
			items.add(item);
		}
		return items;
	}

	/**
	 * Builds one EventItem. Apart from the shared item keys it reads "start" and "end", which are
	 * kept as raw strings and not parsed into times here.
	 */
	public static EventItem readEventItem(JsonReader reader) throws Exception {
		reader.beginObject();
		EventItem item = new EventItem();
		while (reader.hasNext()) {
			String name = reader.nextName();

			// item
			if (name.equals("short-title")) {
				item.setShortTitle(reader.nextString());
			} else if (name.equals("position")) {
				item.setPosition(reader.nextLong());
			} else if (name.equals("invisible")) {
				item.setInvisible(reader.nextBoolean());
			} else if (name.equals("person")) {
				List<Person> persons = readPersons(reader);
				item.setPersons(persons);
			} else if (name.equals("exhibitionStand")) {
				item.setExhibitionStand(reader.nextString());
			} else if (name.equals("deleted")) {
				item.setDeleted(reader.nextBoolean());
			} else if (name.equals("id")) {
				item.setId(reader.nextLong());
			} else if (name.equals("content")) {
				item.setContent(reader.nextString());
			} else if (name.equals("title")) {
				item.setTitle(reader.nextString());
			} else if (name.equals("start")) {
				item.setStart(reader.nextString());
			} else if (name.equals("description")) {
				item.setDescription(reader.nextString());
			} else if (name.equals("subtitle")) {
				item.setSubtitle(reader.nextString());
			} else if (name.equals("sort_name")) {
				item.setSortName(reader.nextString());
			} else if (name.equals("rel-image-url")) {
				item.setRelImageUrl(reader.nextString());
			} else if (name.equals("image-url")) {
				item.setImageUrl(reader.nextString());
			} else if (name.equals("end")) {
				item.setEnd(reader.nextString());
			} else if (name.equals("address")) {
				// A new address list is read each time the key appears, so a repeated "address"
				// key replaces the earlier list through setAddresses.
				List<Address> addresses = readAddresses(reader);
				item.setAddresses(addresses);
			} else if (name.equals("category")) {
				// Categories accumulate rather than replace: the freshly read list is taken first
				// and any categories already on the item are appended after it. Example:
				// "category":[A] then "category":[B,C] gives [B,C,A]. The null check covers an
				// item that has had no categories set.
				List<Category> categories = readCategories(reader);
				List<Category> existing = item.getCategories();
				if (existing != null) {
					categories.addAll(existing);
				}
				item.setCategories(categories);
			} else if (name.equals("map-coordinate")) {
				List<MapCoordinate> mapCoordinateS = readMapCoordinates(reader);
				item.setMapCoordinates(mapCoordinateS);
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return item;
	}

	/**
	 * Array-or-single reader for content items, same shape and cancellation points as the other
	 * item list readers.
	 */
	public static List<ContentItem> readContentItems(JsonReader reader) throws Exception {
		List<ContentItem> items = new ArrayList<ContentItem>();
		JsonToken token = reader.peek();
		ContentItem item;
		if (token == JsonToken.BEGIN_ARRAY) {
			reader.beginArray();
			while (reader.hasNext()) {
				item = readContentItem(reader);
				items.add(item);
				if (isCanceled()) {
					throw new InterruptedException("Parse process interrupted");
				}
			}
			reader.endArray();
		} else {
			item = readContentItem(reader);
			items.add(item);
		}
		return items;
	}

	/**
	 * Builds one ContentItem. The keys match readEventItem minus "start" and "end". Categories use
	 * the same prepend-and-merge step.
	 */
	public static ContentItem readContentItem(JsonReader reader) throws Exception {
		reader.beginObject();
		ContentItem item = new ContentItem();
		while (reader.hasNext()) {
			String name = reader.nextName();

			// item
			if (name.equals("position")) {
				item.setPosition(reader.nextLong());
			} else if (name.equals("invisible")) {
				item.setInvisible(reader.nextBoolean());
			} else if (name.equals("short-title")) {
				item.setShortTitle(reader.nextString());
			} else if (name.equals("person")) {
				List<Person> persons = readPersons(reader);
				item.setPersons(persons);
			} else if (name.equals("exhibitionStand")) {
				item.setExhibitionStand(reader.nextString());
			} else if (name.equals("deleted")) {
				item.setDeleted(reader.nextBoolean());
			} else if (name.equals("id")) {
				item.setId(reader.nextLong());
			} else if (name.equals("content")) {
				item.setContent(reader.nextString());
			} else if (name.equals("title")) {
				item.setTitle(reader.nextString());
			} else if (name.equals("description")) {
				item.setDescription(reader.nextString());
			} else if (name.equals("subtitle")) {
				item.setSubtitle(reader.nextString());
			} else if (name.equals("sort_name")) {
				item.setSortName(reader.nextString());
			} else if (name.equals("rel-image-url")) {
				item.setRelImageUrl(reader.nextString());
			} else if (name.equals("image-url")) {
				item.setImageUrl(reader.nextString());
			} else if (name.equals("address")) {
				List<Address> addresses = readAddresses(reader);
				item.setAddresses(addresses);
			} else if (name.equals("category")) {
				List<Category> categories = readCategories(reader);
				List<Category> existing = item.getCategories();
				if (existing != null) {
					categories.addAll(existing);
				}
				item.setCategories(categories);
			} else if (name.equals("map-coordinate")) {
				List<MapCoordinate> mapCoordinateS = readMapCoordinates(reader);
				item.setMapCoordinates(mapCoordinateS);
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return item;
	}

	/**
	 * Array-or-single reader for party items, cancellable between array elements.
	 */
	public static List<PartyItem> readPartyItems(JsonReader reader) throws Exception {
		List<PartyItem> items = new ArrayList<PartyItem>();
		JsonToken token = reader.peek();
		PartyItem item;
		if (token == JsonToken.BEGIN_ARRAY) {

			reader.beginArray();
			while (reader.hasNext()) {
				item = readPartyItem(reader);
				items.add(item);
				if (isCanceled()) {
					throw new InterruptedException("Parse process interrupted");
				}
			}
			reader.endArray();

		} else {
			item = readPartyItem(reader);
			items.add(item);
		}
		return items;
	}

	/**
	 * Builds one PartyItem, which adds contact and status fields (phone, email, web-url,
	 * status-image-url, section-title) to the shared item keys. It also accepts promoted
	 * categories.
	 */
	public static PartyItem readPartyItem(JsonReader reader) throws Exception {
		reader.beginObject();
		PartyItem item = new PartyItem();
		while (reader.hasNext()) {
			String name = reader.nextName();

			// item
			if (name.equals("short-title")) {
				item.setShortTitle(reader.nextString());
			} else if (name.equals("position")) {
				item.setPosition(reader.nextLong());
			} else if (name.equals("invisible")) {
				item.setInvisible(reader.nextBoolean());
			} else if (name.equals("phone")) {
				item.setPhone(reader.nextString());
			} else if (name.equals("map-coordinate")) {
				List<MapCoordinate> mapCoordinateS = readMapCoordinates(reader);
				item.setMapCoordinates(mapCoordinateS);
			} else if (name.equals("exhibitionStand")) {
				item.setExhibitionStand(reader.nextString());
			} else if (name.equals("deleted")) {
				item.setDeleted(reader.nextBoolean());
			} else if (name.equals("id")) {
				item.setId(reader.nextLong());
			} else if (name.equals("content")) {
				item.setContent(reader.nextString());
			} else if (name.equals("person")) {
				List<Person> persons = readPersons(reader);
				item.setPersons(persons);
			} else if (name.equals("section-title")) {
				item.setSectionTitle(reader.nextString());
			} else if (name.equals("title")) {
				item.setTitle(reader.nextString());
			} else if (name.equals("sort_name")) {
				item.setSortName(reader.nextString());
			} else if (name.equals("promoted-category")) {
				// Promoted and ordinary categories go into the same list, told apart only by the
				// promoted flag that the two category readers set. Example:
				// "promoted-category":[P] then "category":[C] gives [C(false), P(true)]. In the
				// reverse key order it gives [P(true), C(false)].
				List<Category> categories = readPromotedCategories(reader);
				List<Category> existing = item.getCategories();
				if (existing != null) {
					categories.addAll(existing);
				}
				item.setCategories(categories);
			} else if (name.equals("category")) {
				List<Category> categories = readCategories(reader);
				List<Category> existing = item.getCategories();
				if (existing != null) {
					categories.addAll(existing);
				}
				item.setCategories(categories);
			} else if (name.equals("email")) {
				item.setEmail(reader.nextString());
			} else if (name.equals("address")) {
				List<Address> addresses = readAddresses(reader);
				item.setAddresses(addresses);
			} else if (name.equals("description")) {
				item.setDescription(reader.nextString());
			} else if (name.equals("subtitle")) {
				item.setSubtitle(reader.nextString());
			} else if (name.equals("rel-image-url")) {
				item.setRelImageUrl(reader.nextString());
			} else if (name.equals("web-url")) {
				item.setWebUrl(reader.nextString());
			} else if (name.equals("status-image-url")) {
				item.setStatusImageUrl(reader.nextString());
			} else if (name.equals("image-url")) {
				item.setImageUrl(reader.nextString());
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return item;
	}

	/**
	 * Array-or-single reader for referent items, cancellable between array elements.
	 */
	public static List<ReferentItem> readReferentItems(JsonReader reader) throws Exception {
		List<ReferentItem> items = new ArrayList<ReferentItem>();
		JsonToken token = reader.peek();
		ReferentItem item;
		if (token == JsonToken.BEGIN_ARRAY) {

			reader.beginArray();
			while (reader.hasNext()) {
				item = readReferentItem(reader);
				items.add(item);
				if (isCanceled()) {
					throw new InterruptedException("Parse process interrupted");
				}
			}
			reader.endArray();

		} else {
			item = readReferentItem(reader);
			items.add(item);
		}
		return items;
	}

	/**
	 * Builds one ReferentItem. It reads the same keys as readPartyItem plus name-related fields
	 * (academic, first-name, name, company-name, division), and merges categories the same way.
	 */
	public static ReferentItem readReferentItem(JsonReader reader) throws Exception {
		reader.beginObject();
		ReferentItem item = new ReferentItem();
		while (reader.hasNext()) {
			String name = reader.nextName();

			// item
			if (name.equals("academic")) {
				item.setAcademic(reader.nextString());
			} else if (name.equals("company-name")) {
				item.setCompanyName(reader.nextString());
			} else if (name.equals("division")) {
				item.setDivision(reader.nextString());
			} else if (name.equals("first-name")) {
				item.setFirstName(reader.nextString());
			} else if (name.equals("name")) {
				item.setName(reader.nextString());
			} else if (name.equals("short-title")) {
				item.setShortTitle(reader.nextString());
			} else if (name.equals("position")) {
				item.setPosition(reader.nextLong());
			} else if (name.equals("invisible")) {
				item.setInvisible(reader.nextBoolean());
			} else if (name.equals("phone")) {
				item.setPhone(reader.nextString());
			} else if (name.equals("map-coordinate")) {
				List<MapCoordinate> mapCoordinateS = readMapCoordinates(reader);
				item.setMapCoordinates(mapCoordinateS);
			} else if (name.equals("exhibitionStand")) {
				item.setExhibitionStand(reader.nextString());
			} else if (name.equals("deleted")) {
				item.setDeleted(reader.nextBoolean());
			} else if (name.equals("id")) {
				item.setId(reader.nextLong());
			} else if (name.equals("content")) {
				item.setContent(reader.nextString());
			} else if (name.equals("person")) {
				List<Person> persons = readPersons(reader);
				item.setPersons(persons);
			} else if (name.equals("title")) {
				item.setTitle(reader.nextString());
			} else if (name.equals("section-title")) {
				item.setSectionTitle(reader.nextString());
			} else if (name.equals("sort_name")) {
				item.setSortName(reader.nextString());
			} else if (name.equals("promoted-category")) {
				// Same merge as in readPartyItem: the promoted categories read now come first and
				// the existing list is appended, so the final order follows the key order in the
				// payload.
				List<Category> categories = readPromotedCategories(reader);
				List<Category> existing = item.getCategories();
				if (existing != null) {
					categories.addAll(existing);
				}
				item.setCategories(categories);
			} else if (name.equals("category")) {
				List<Category> categories = readCategories(reader);
				List<Category> existing = item.getCategories();
				if (existing != null) {
					categories.addAll(existing);
				}
				item.setCategories(categories);
			} else if (name.equals("email")) {
				item.setEmail(reader.nextString());
			} else if (name.equals("address")) {
				List<Address> addresses = readAddresses(reader);
				item.setAddresses(addresses);
			} else if (name.equals("description")) {
				item.setDescription(reader.nextString());
			} else if (name.equals("subtitle")) {
				item.setSubtitle(reader.nextString());
			} else if (name.equals("rel-image-url")) {
				item.setRelImageUrl(reader.nextString());
			} else if (name.equals("web-url")) {
				item.setWebUrl(reader.nextString());
			} else if (name.equals("status-image-url")) {
				item.setStatusImageUrl(reader.nextString());
			} else if (name.equals("image-url")) {
				item.setImageUrl(reader.nextString());
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return item;
	}

	/**
	 * Array-or-single reader for route items, cancellable between array elements.
	 */
	public static List<RouteItem> readRouteItems(JsonReader reader) throws Exception {
		List<RouteItem> items = new ArrayList<RouteItem>();
		JsonToken token = reader.peek();
		RouteItem item;
		if (token == JsonToken.BEGIN_ARRAY) {

			reader.beginArray();
			while (reader.hasNext()) {
				item = readRouteItem(reader);
				items.add(item);
				if (isCanceled()) {
					throw new InterruptedException("Parse process interrupted");
				}
			}
			reader.endArray();

		} else {
			item = readRouteItem(reader);
			items.add(item);
		}
		return items;
	}

	/**
	 * Builds one RouteItem. Besides the shared item keys it reads "longitude" and "latitude" as
	 * doubles. Integer JSON numbers are accepted there, and strings that parse as numbers are
	 * converted by the reader.
	 */
	public static RouteItem readRouteItem(JsonReader reader) throws Exception {
		reader.beginObject();
		RouteItem item = new RouteItem();
		while (reader.hasNext()) {
			String name = reader.nextName();

			// item
			if (name.equals("short-title")) {
				item.setShortTitle(reader.nextString());
			} else if (name.equals("position")) {
				item.setPosition(reader.nextLong());
			} else if (name.equals("invisible")) {
				item.setInvisible(reader.nextBoolean());
			} else if (name.equals("exhibitionStand")) {
				item.setExhibitionStand(reader.nextString());
			} else if (name.equals("deleted")) {
				item.setDeleted(reader.nextBoolean());
			} else if (name.equals("id")) {
				item.setId(reader.nextLong());
			} else if (name.equals("content")) {
				item.setContent(reader.nextString());
			} else if (name.equals("title")) {
				item.setTitle(reader.nextString());
			} else if (name.equals("description")) {
				item.setDescription(reader.nextString());
			} else if (name.equals("subtitle")) {
				item.setSubtitle(reader.nextString());
			} else if (name.equals("sort_name")) {
				item.setSortName(reader.nextString());
			} else if (name.equals("longitude")) {
				item.setLongitude(reader.nextDouble());
			} else if (name.equals("latitude")) {
				item.setLatitude(reader.nextDouble());
			} else if (name.equals("rel-image-url")) {
				item.setRelImageUrl(reader.nextString());
			} else if (name.equals("person")) {
				List<Person> persons = readPersons(reader);
				item.setPersons(persons);
			} else if (name.equals("image-url")) {
				item.setImageUrl(reader.nextString());
			} else if (name.equals("address")) {
				List<Address> addresses= readAddresses(reader);
				item.setAddresses(addresses);
			} else if (name.equals("category")) {
				List<Category> categories = readCategories(reader);
				List<Category> existing = item.getCategories();
				if (existing != null) {
					categories.addAll(existing);
				}
				item.setCategories(categories);
			} else if (name.equals("map-coordinate")) {
				List<MapCoordinate> mapCoordinateS = readMapCoordinates(reader);
				item.setMapCoordinates(mapCoordinateS);
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return item;
	}

	/**
	 * Array-or-single reader for map items, cancellable between array elements.
	 */
	public static List<MapItem> readMapItems(JsonReader reader) throws Exception {
		List<MapItem> items = new ArrayList<MapItem>();
		JsonToken token = reader.peek();
		MapItem item;
		if (token == JsonToken.BEGIN_ARRAY) {

			reader.beginArray();
			while (reader.hasNext()) {
				item = readMapItem(reader);
				items.add(item);
				if (isCanceled()) {
					throw new InterruptedException("Parse process interrupted");
				}
			}
			reader.endArray();

		} else {
			item = readMapItem(reader);
			items.add(item);
		}
		return items;
	}

	/**
	 * Builds one MapItem. The map geometry fields "map-angle" and "pixel-per-meter" are doubles
	 * and "grid-size" is a long. "geo-coords" and "image-offset" stay as unparsed strings. The
	 * coordinates themselves come from the nested "map-coordinate" list.
	 */
	public static MapItem readMapItem(JsonReader reader) throws Exception {
		reader.beginObject();
		MapItem item = new MapItem();
		while (reader.hasNext()) {
			String name = reader.nextName();

			// item
			if (name.equals("map-angle")) {
				item.setMapAngle(reader.nextDouble());
			} else if (name.equals("position")) {
				item.setPosition(reader.nextLong());
			} else if (name.equals("invisible")) {
				item.setInvisible(reader.nextBoolean());
			} else if (name.equals("short-title")) {
				item.setShortTitle(reader.nextString());
			} else if (name.equals("pixel-per-meter")) {
				item.setPixelPerMeter(reader.nextDouble());
			} else if (name.equals("geo-coords")) {
				item.setGeoCoords(reader.nextString());
			} else if (name.equals("exhibitionStand")) {
				item.setExhibitionStand(reader.nextString());
			} else if (name.equals("image-offset")) {
				item.setImageOffset(reader.nextString());
			} else if (name.equals("type")) {
				item.setType(reader.nextString());
			} else if (name.equals("grid-size")) {
				item.setGridSize(reader.nextLong());
			} else if (name.equals("deleted")) {
				item.setDeleted(reader.nextBoolean());
			} else if (name.equals("id")) {
				item.setId(reader.nextLong());
			} else if (name.equals("content")) {
				item.setContent(reader.nextString());
			} else if (name.equals("title")) {
				item.setTitle(reader.nextString());
			} else if (name.equals("description")) {
				item.setDescription(reader.nextString());
			} else if (name.equals("name")) {
				item.setName(reader.nextString());
			} else if (name.equals("subtitle")) {
				item.setSubtitle(reader.nextString());
			} else if (name.equals("sort_name")) {
				item.setSortName(reader.nextString());
			} else if (name.equals("rel-image-url")) {
				item.setRelImageUrl(reader.nextString());
			} else if (name.equals("person")) {
				List<Person> persons = readPersons(reader);
				item.setPersons(persons);
			} else if (name.equals("image-url")) {
				item.setImageUrl(reader.nextString());
			} else if (name.equals("map-type")) {
				item.setMapType(reader.nextString());
			} else if (name.equals("address")) {
				List<Address> addresses = readAddresses(reader);
				item.setAddresses(addresses);
			} else if (name.equals("category")) {
				List<Category> categories = readCategories(reader);
				List<Category> existing = item.getCategories();
				if (existing != null) {
					categories.addAll(existing);
				}
				item.setCategories(categories);
			} else if (name.equals("map-coordinate")) {
				List<MapCoordinate> mapCoordinateS = readMapCoordinates(reader);
				item.setMapCoordinates(mapCoordinateS);
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return item;
	}

	/**
	 * Array-or-single reader for news items, cancellable between array elements.
	 */
	public static List<NewsItem> readNewsItems(JsonReader reader) throws Exception {
		List<NewsItem> items = new ArrayList<NewsItem>();
		JsonToken token = reader.peek();
		NewsItem item;
		if (token == JsonToken.BEGIN_ARRAY) {

			reader.beginArray();
			while (reader.hasNext()) {
				item = readNewsItem(reader);
				items.add(item);
				if (isCanceled()) {
					throw new InterruptedException("Parse process interrupted");
				}
			}
			reader.endArray();

		} else {
			item = readNewsItem(reader);
			items.add(item);
		}
		return items;
	}

	/**
	 * Builds one NewsItem. Its extra "date" key is stored as a string, so no date format is
	 * checked here and a bad value only shows up wherever the string is later used.
	 */
	public static NewsItem readNewsItem(JsonReader reader) throws Exception {
		reader.beginObject();
		NewsItem item = new NewsItem();
		while (reader.hasNext()) {
			String name = reader.nextName();

			// item
			if (name.equals("short-title")) {
				item.setShortTitle(reader.nextString());
			} else if (name.equals("position")) {
				item.setPosition(reader.nextLong());
			} else if (name.equals("invisible")) {
				item.setInvisible(reader.nextBoolean());
			} else if (name.equals("exhibitionStand")) {
				item.setExhibitionStand(reader.nextString());
			} else if (name.equals("date")) {
				item.setDate(reader.nextString());
			} else if (name.equals("deleted")) {
				item.setDeleted(reader.nextBoolean());
			} else if (name.equals("id")) {
				item.setId(reader.nextLong());
			} else if (name.equals("content")) {
				item.setContent(reader.nextString());
			} else if (name.equals("title")) {
				item.setTitle(reader.nextString());
			} else if (name.equals("sort_name")) {
				item.setSortName(reader.nextString());
			} else if (name.equals("description")) {
				item.setDescription(reader.nextString());
			} else if (name.equals("subtitle")) {
				item.setSubtitle(reader.nextString());
			} else if (name.equals("rel-image-url")) {
				item.setRelImageUrl(reader.nextString());
			} else if (name.equals("person")) {
				List<Person> persons = readPersons(reader);
				item.setPersons(persons);
			} else if (name.equals("image-url")) {
				item.setImageUrl(reader.nextString());
			} else if (name.equals("address")) {
				List<Address> addresses = readAddresses(reader);
				item.setAddresses(addresses);
			} else if (name.equals("category")) {
				List<Category> categories = readCategories(reader);
				List<Category> existing = item.getCategories();
				if (existing != null) {
					categories.addAll(existing);
				}
				item.setCategories(categories);
			} else if (name.equals("map-coordinate")) {
				List<MapCoordinate> mapCoordinateS = readMapCoordinates(reader);
				item.setMapCoordinates(mapCoordinateS);
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return item;
	}

	/**
	 * Array-or-single reader for media items, cancellable between array elements.
	 */
	public static List<MediaItem> readMediaItems(JsonReader reader) throws Exception {
		List<MediaItem> items = new ArrayList<MediaItem>();
		JsonToken token = reader.peek();
		MediaItem item;
		if (token == JsonToken.BEGIN_ARRAY) {

			reader.beginArray();
			while (reader.hasNext()) {
				item = readMediaItem(reader);
				items.add(item);
				if (isCanceled()) {
					throw new InterruptedException("Parse process interrupted");
				}
			}
			reader.endArray();

		} else {
			item = readMediaItem(reader);
			items.add(item);
		}
		return items;
	}

	/**
	 * Builds one MediaItem. The media type is read as a number under the key "media-typ", exactly
	 * as spelled. "duration" and "md5-hash" stay strings, and "media-url" is stored apart from the
	 * image URLs.
	 */
	public static MediaItem readMediaItem(JsonReader reader) throws Exception {
		reader.beginObject();
		MediaItem item = new MediaItem();
		while (reader.hasNext()) {
			String name = reader.nextName();

			// item
			if (name.equals("short-title")) {
				item.setShortTitle(reader.nextString());
			} else if (name.equals("position")) {
				item.setPosition(reader.nextLong());
			} else if (name.equals("invisible")) {
				item.setInvisible(reader.nextBoolean());
			} else if (name.equals("exhibitionStand")) {
				item.setExhibitionStand(reader.nextString());
			} else if (name.equals("deleted")) {
				item.setDeleted(reader.nextBoolean());
			} else if (name.equals("media-typ")) {
				item.setMediaType(reader.nextLong());
			} else if (name.equals("id")) {
				item.setId(reader.nextLong());
			} else if (name.equals("content")) {
				item.setContent(reader.nextString());
			} else if (name.equals("title")) {
				item.setTitle(reader.nextString());
			} else if (name.equals("duration")) {
				item.setDuration(reader.nextString());
			} else if (name.equals("description")) {
				item.setDescription(reader.nextString());
			} else if (name.equals("subtitle")) {
				item.setSubtitle(reader.nextString());
			} else if (name.equals("sort_name")) {
				item.setSortName(reader.nextString());
			} else if (name.equals("md5-hash")) {
				item.setMd5Hash(reader.nextString());
			} else if (name.equals("rel-image-url")) {
				item.setRelImageUrl(reader.nextString());
			} else if (name.equals("person")) {
				List<Person> persons = readPersons(reader);
				item.setPersons(persons);
			} else if (name.equals("media-url")) {
				item.setMediaUrl(reader.nextString());
			} else if (name.equals("image-url")) {
				item.setImageUrl(reader.nextString());
			} else if (name.equals("address")) {
				List<Address> addresses = readAddresses(reader);
				item.setAddresses(addresses);
			} else if (name.equals("category")) {
				List<Category> categories = readCategories(reader);
				List<Category> existing = item.getCategories();
				if (existing != null) {
					categories.addAll(existing);
				}
				item.setCategories(categories);
			} else if (name.equals("map-coordinate")) {
				List<MapCoordinate> mapCoordinateS = readMapCoordinates(reader);
				item.setMapCoordinates(mapCoordinateS);
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return item;
	}

	/**
	 * Array-or-single reader for ad items, cancellable between array elements.
	 */
	public static List<AdItem> readAdItems(JsonReader reader) throws Exception {
		List<AdItem> items = new ArrayList<AdItem>();
		JsonToken token = reader.peek();
		AdItem item;
		if (token == JsonToken.BEGIN_ARRAY) {

			reader.beginArray();
			while (reader.hasNext()) {
				item = readAdItem(reader);
				items.add(item);
				if (isCanceled()) {
					throw new InterruptedException("Parse process interrupted");
				}
			}
			reader.endArray();

		} else {
			item = readAdItem(reader);
			items.add(item);
		}
		return items;
	}

	/**
	 * Builds one AdItem. "link-id" is a long and "counter" uses nextInt, so a counter above the
	 * int range aborts the parse. "location" and "type" are free strings.
	 */
	public static AdItem readAdItem(JsonReader reader) throws Exception {
		reader.beginObject();
		AdItem item = new AdItem();
		while (reader.hasNext()) {
			String name = reader.nextName();

			// item
			if (name.equals("location")) {
				item.setLocation(reader.nextString());
			} else if (name.equals("position")) {
				item.setPosition(reader.nextLong());
			} else if (name.equals("invisible")) {
				item.setInvisible(reader.nextBoolean());
			} else if (name.equals("type")) {
				item.setType(reader.nextString());
			} else if (name.equals("link-id")) {
				item.setLinkId(reader.nextLong());
			} else if (name.equals("deleted")) {
				item.setDeleted(reader.nextBoolean());
			} else if (name.equals("id")) {
				item.setId(reader.nextLong());
			} else if (name.equals("short-title")) {
				item.setShortTitle(reader.nextString());
			} else if (name.equals("exhibitionStand")) {
				item.setExhibitionStand(reader.nextString());
			} else if (name.equals("content")) {
				item.setContent(reader.nextString());
			} else if (name.equals("title")) {
				item.setTitle(reader.nextString());
			} else if (name.equals("description")) {
				item.setDescription(reader.nextString());
			} else if (name.equals("subtitle")) {
				item.setSubtitle(reader.nextString());
			} else if (name.equals("rel-image-url")) {
				item.setRelImageUrl(reader.nextString());
			} else if (name.equals("sort_name")) {
				item.setSortName(reader.nextString());
			} else if (name.equals("person")) {
				List<Person> persons = readPersons(reader);
				item.setPersons(persons);
			} else if (name.equals("web-url")) {
				item.setWebUrl(reader.nextString());
			} else if (name.equals("counter")) {
				item.setCounter(reader.nextInt());
			} else if (name.equals("image-url")) {
				item.setImageUrl(reader.nextString());
			} else if (name.equals("address")) {
				List<Address> addresses = readAddresses(reader);
				item.setAddresses(addresses);
			} else if (name.equals("category")) {
				List<Category> categories = readCategories(reader);
				List<Category> existing = item.getCategories();
				if (existing != null) {
					categories.addAll(existing);
				}
				item.setCategories(categories);
			} else if (name.equals("map-coordinate")) {
				List<MapCoordinate> mapCoordinateS = readMapCoordinates(reader);
				item.setMapCoordinates(mapCoordinateS);
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return item;
	}

	/**
	 * Array-or-single reader for the persons attached to items. Nesting is shallow here: persons
	 * carry only addresses.
	 */
	public static List<Person> readPersons(JsonReader reader) throws Exception {
		List<Person> persons = new ArrayList<Person>();
		JsonToken token = reader.peek();
		Person person;
		if (token == JsonToken.BEGIN_ARRAY) {

			reader.beginArray();
			while (reader.hasNext()) {
				person = readPerson(reader);
				persons.add(person);
				if (isCanceled()) {
					throw new InterruptedException("Parse process interrupted");
				}
			}
			reader.endArray();

		} else {
			person = readPerson(reader);
			persons.add(person);
		}
		return persons;
	}

	/**
	 * Builds one Person. The only nested value it reads is the address list. Keys such as category
	 * or map-coordinate on a person are skipped.
	 */
	public static Person readPerson(JsonReader reader) throws Exception {
		Person person = new Person();
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();

			// person
			if (name.equals("id")) {
				person.setId(reader.nextLong());
			} else if (name.equals("short-title")) {
				person.setShortTitle(reader.nextString());
			} else if (name.equals("phone")) {
				person.setPhone(reader.nextString());
			} else if  (name.equals("division")) {	
				person.setDivision(reader.nextString());					
			} else if (name.equals("email")) {
				person.setEmail(reader.nextString());
			} else if (name.equals("description")) {
				person.setDescription(reader.nextString());
			} else if (name.equals("name")) {
				person.setName(reader.nextString());
			} else if (name.equals("subtitle")) {
				person.setSubtitle(reader.nextString());
			} else if (name.equals("web-url")) {
				person.setWebUrl(reader.nextString());
			} else if (name.equals("deleted")) {
				person.setDeleted(reader.nextBoolean());
			} else if (name.equals("image-url")) {
				person.setImageUrl(reader.nextString());
			} else if (name.equals("address")) {
				List<Address> addresses = readAddresses(reader);
				person.setAddresses(addresses);
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return person;
	}

	/**
	 * Array-or-single reader for map coordinates, used both by map items and by the other item
	 * types. It is cancellable between array elements.
	 */
	public static List<MapCoordinate> readMapCoordinates(JsonReader reader) throws Exception {
		List<MapCoordinate> mapCoordinates = new ArrayList<MapCoordinate>();
		JsonToken token = reader.peek();
		MapCoordinate mapCoordinate;
		if (token == JsonToken.BEGIN_ARRAY) {

			reader.beginArray();
			while (reader.hasNext()) {
				mapCoordinate = readMapCoordinate(reader);
				mapCoordinates.add(mapCoordinate);
				if (isCanceled()) {
					throw new InterruptedException("Parse process interrupted");
				}
			}
			reader.endArray();

		} else {
			mapCoordinate = readMapCoordinate(reader);
			mapCoordinates.add(mapCoordinate);
		}
		return mapCoordinates;
	}

	/**
	 * Builds one MapCoordinate. "app-coords" and "grid-coords" are kept as strings. "map-item-id"
	 * links back to a MapItem by id and is not resolved to an object here.
	 */
	public static MapCoordinate readMapCoordinate(JsonReader reader) throws Exception {
		MapCoordinate mapCoordinate = new MapCoordinate();
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();

			// map-coordinate
			if (name.equals("id")) {
				mapCoordinate.setId(reader.nextLong());
			} else if (name.equals("map-item-id")) {
				mapCoordinate.setMapItemId(reader.nextLong());
			} else if (name.equals("name")) {
				mapCoordinate.setName(reader.nextString());
			} else if (name.equals("target")) {
				mapCoordinate.setTarget(reader.nextBoolean());
			} else if (name.equals("app-coords")) {
				mapCoordinate.setAppCoords(reader.nextString());
			} else if (name.equals("type")) {
				mapCoordinate.setType(reader.nextString());
			} else if (name.equals("pub")) {
				mapCoordinate.setPub(reader.nextBoolean());
			} else if (name.equals("grid-coords")) {
				mapCoordinate.setGridCoords(reader.nextString());
			} else if (name.equals("deleted")) {
				mapCoordinate.setDeleted(reader.nextBoolean());
			} else if (name.equals("position")) {
				mapCoordinate.setPosition(reader.nextInt());
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return mapCoordinate;
	}

	/**
	 * Array-or-single reader for addresses. It is shared by items and persons, so an address list
	 * is read the same way at every depth.
	 */
	public static List<Address> readAddresses(JsonReader reader) throws Exception {
		List<Address> addresses = new ArrayList<Address>();
		JsonToken token = reader.peek();
		Address address;
		if (token == JsonToken.BEGIN_ARRAY) {

			reader.beginArray();
			while (reader.hasNext()) {
				address = readAddress(reader);
				addresses.add(address);
				if (isCanceled()) {
					throw new InterruptedException("Parse process interrupted");
				}
			}
			reader.endArray();

		} else {
			address = readAddress(reader);
			addresses.add(address);
		}
		return addresses;
	}

	/**
	 * Builds one Address. Every address field, including zip and house-no, is read with
	 * nextString. A numeric zip such as 10115 arrives as the string "10115", because JsonReader
	 * returns numbers in string form from nextString.
	 */
	public static Address readAddress(JsonReader reader) throws Exception {
		Address address = new Address();
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();

			// address
			if (name.equals("id")) {
				address.setId(reader.nextLong());
			} else if (name.equals("zip")) {
				address.setZip(reader.nextString());
			} else if (name.equals("pbox")) {
				address.setPbox(reader.nextString());
			} else if (name.equals("state")) {
				address.setState(reader.nextString());
			} else if (name.equals("town")) {
				address.setTown(reader.nextString());
			} else if (name.equals("country")) {
				address.setCountry(reader.nextString());
			} else if (name.equals("house-no")) {
				address.setHouseNo(reader.nextString());
			} else if (name.equals("streetname")) {
				address.setStreetName(reader.nextString());
			} else if (name.equals("deleted")) {
				address.setDeleted(reader.nextBoolean());
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return address;
	}

	/**
	 * Same array-or-single loop as the other readers, but each category is marked not promoted
	 * before it is added. Item readers prepend this list to whatever categories the item already
	 * holds.
	 */
	public static List<Category> readCategories(JsonReader reader) throws Exception {
		List<Category> categories = new ArrayList<Category>();
		JsonToken token = reader.peek();
		Category category;
		if (token == JsonToken.BEGIN_ARRAY) {

			reader.beginArray();
			while (reader.hasNext()) {
				category = readCategory(reader);
				// The flag is set after readCategory returns, because readCategory does not read
				// any promotion key. Whether a category is promoted depends only on which JSON key
				// it was listed under.
				category.setPromoted(false);
				categories.add(category);
				if (isCanceled()) {
					throw new InterruptedException("Parse process interrupted");
				}
			}
			reader.endArray();

		} else {
			category = readCategory(reader);
			category.setPromoted(false);
			categories.add(category);
		}
		return categories;
	}

	/**
	 * Identical to readCategories except that each category is marked promoted. Only party and
	 * referent items call it, through the "promoted-category" key.
	 */
	public static List<Category> readPromotedCategories(JsonReader reader) throws Exception {
		List<Category> categories = new ArrayList<Category>();
		JsonToken token = reader.peek();
		Category category;
		if (token == JsonToken.BEGIN_ARRAY) {

			reader.beginArray();
			while (reader.hasNext()) {
				category = readCategory(reader);
				category.setPromoted(true);
				categories.add(category);
				if (isCanceled()) {
					throw new InterruptedException("Parse process interrupted");
				}
			}
			reader.endArray();

		} else {
			category = readCategory(reader);
			category.setPromoted(true);
			categories.add(category);
		}
		return categories;
	}

	/**
	 * Builds one Category from scalar keys only. The promoted flag is left to the caller, and any
	 * nested value is skipped.
	 */
	public static Category readCategory(JsonReader reader) throws Exception {
		Category category = new Category();
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();

			// category
			if (name.equals("id")) {
				category.setId(reader.nextLong());
			} else if (name.equals("position")) {
				category.setPosition(reader.nextLong());
			} else if (name.equals("title")) {
				category.setTitle(reader.nextString());
			} else if (name.equals("description")) {
				category.setDescription(reader.nextString());
			} else if (name.equals("subtitle")) {
				category.setSubtitle(reader.nextString());
			} else if (name.equals("deleted")) {
				category.setDeleted(reader.nextBoolean());
			} else if (name.equals("image-url")) {
				category.setImageUrl(reader.nextString());
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return category;
	}

	/**
	 * Reads item links inline, without a per-link method. Each link is an id and a rel-id, and
	 * absent keys leave the ItemLink's defaults. Both branches hold the same key loop, so a change
	 * to the recognised keys must be made in both.
	 */
	public static List<ItemLink> readItemLinks(JsonReader reader) throws Exception {
		List<ItemLink> itemLinks = new ArrayList<ItemLink>();
		JsonToken token = reader.peek();
		ItemLink itemLink;
		if (token == JsonToken.BEGIN_ARRAY) {
			reader.beginArray();
			while (reader.hasNext()) {
				reader.beginObject();
				itemLink = new ItemLink();
				while (reader.hasNext()) {
					String name = reader.nextName();
					if (name.equals("id")) {
						itemLink.setId(reader.nextLong());
					} else if (name.equals("rel-id")) {
						itemLink.setRelId(reader.nextLong());
					} else {
						reader.skipValue();
					}
				}
				// The link is added before endObject, so if the closing brace is malformed the
				// exception propagates and the partly built list is discarded with the rest of the
				// parse.
				itemLinks.add(itemLink);
				reader.endObject();
				// As in the other list readers, only the array branch checks for cancellation,
				// after each complete link.
				if (isCanceled()) {
					throw new InterruptedException("Parse process interrupted");
				}
			}
			reader.endArray();
		} else {
			reader.beginObject();
			itemLink = new ItemLink();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (name.equals("id")) {
					itemLink.setId(reader.nextLong());
				} else if (name.equals("rel-id")) {
					itemLink.setRelId(reader.nextLong());
				} else {
					reader.skipValue();
				}
			}
			itemLinks.add(itemLink);
			reader.endObject();
		}
		return itemLinks;
	}

	/**
	 * Reads the current thread's interrupt flag without clearing it, unlike Thread.interrupted.
	 * The flag therefore stays set after the InterruptedException, so the caller still sees the
	 * thread as interrupted and every later check on that thread also reports true.
	 */
	public static boolean isCanceled() {
		return Thread.currentThread().isInterrupted();
	}
}
