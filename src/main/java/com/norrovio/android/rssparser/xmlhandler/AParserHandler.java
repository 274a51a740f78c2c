/*
 * Declares the base for SAX handlers that expose one parsed result after parsing.
 */
package com.norrovio.android.rssparser.xmlhandler;

import org.xml.sax.helpers.DefaultHandler;

public abstract class AParserHandler<T> extends DefaultHandler {
    public abstract T getHandlerResponse();
}
