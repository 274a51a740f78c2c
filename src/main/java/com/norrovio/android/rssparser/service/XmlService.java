package com.norrovio.android.rssparser.service;

import android.util.Log;

import com.norrovio.android.rssparser.xmlhandler.AParserHandler;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.protocol.HTTP;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * TODO Currently this is directed to a specific kind of service related to a particular
 * suite of Parser implementations. However we will want to support other
 * parser implementations in addition to this one (i.e., JSON, etc.) and
 * eventually it would be good to have this take that into account.
 * <p/>
 * Core abstract XML stream processing handler.
 *
 * @param <T> type of the parsed response
 */
public abstract class XmlService<T> extends HttpService<T> {

    @Override
    protected T processResponse(HttpEntity entity) throws Exception {

        InputStream instream = null;
        T parserResults = null;
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setNamespaceAware(true);
        // I/O, parser configuration and SAX failures below are logged and rethrown as a plain
        // Exception carrying the original cause.
        try {

            if (entity != null) {
                instream = entity.getContent();

                // The network stream is read in 8192-byte chunks.
                BufferedInputStream buf = new BufferedInputStream(instream, 8192);
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                // Never resolve external entities from the remote document
                xr.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        return new InputSource(new StringReader(""));
                    }
                });

                // A new handler per response keeps results from separate parses apart.
                AParserHandler<T> parser = createParserHandler();
                xr.setContentHandler(parser);
                InputSource inSource = new InputSource(buf);
                xr.parse(inSource);

                //these should exist for long as they are beans containing
                //the XML values
                parserResults = parser.getHandlerResponse();

            }
        } catch (IOException e) {
            Log.e(HttpService.TAG, "HTTP Service exception: " + e.getMessage(), e);
            throw new Exception("HTTP Service exception", e);
        } catch (ParserConfigurationException e) {
            Log.e(HttpService.TAG, "Parser Error " + e.getMessage());
            throw new Exception("SAX Parser Error", e);
        } catch (SAXException e) {
            Log.e(HttpService.TAG, "SAXException " + e.getMessage());
            throw new Exception("SAX parser exception", e);
        } finally {
            // Closed whether parsing succeeds or throws.
            if (instream != null) {
                instream.close();
            }
        }

        // Null when the response had no entity.
        return parserResults;
    }


    /**
     * UTF-8 unless a subclass overrides it.
     */
    protected String createEncoding() {
        return HTTP.UTF_8;
    }

    /**
     * Create a SAX parser implementation.
     *
     * @return the parser handler
     */
    protected abstract AParserHandler<T> createParserHandler();

}
