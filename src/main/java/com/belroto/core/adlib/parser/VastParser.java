/*
 * Fetches a VAST document over OkHttp, parses its first Ad with DOM, and fills one Preroll with
 * media, click, duration, extension and tracking URLs, which it hands to the ResponseListener.
 * When the Ad is a wrapper, a child parser fetches the VASTAdTagURI and its results are merged
 * into this Preroll. Delivery then waits until both the child and this document are done. Errors
 * from any layer of the chain travel up to the top listener. Set the listener before calling
 * parse, since every path skips a null listener.
 */
package com.belroto.core.adlib.parser;

import android.app.Activity;
import android.util.Log;

import com.belroto.core.adlib.model.Preroll;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class VastParser {

    /**
     * Delivery needs both flags, and neither is ever reset. The two callbacks set theirs and
     * check both while holding this parser, so only the later of them delivers.
     */
    boolean firstVastParsed = false;
    boolean secondVastParsed = false;
    /** The wrappers that led to this document; a chain of more than five is not followed. */
    int wrappers = 0;
    OkHttpClient okHttpClient;
    Listener listener2;
    /**
     * The single result object: this document's values and any wrapped document's merged values
     * all land here.
     */
    Preroll preroll;
    ResponseListener listener;

    long start;
    Activity activity;

    /**
     * Each parser makes its own Preroll, so a wrapper child's values are copied across in its
     * callback rather than shared.
     */
    public VastParser(Activity activity, OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
        this.preroll = new Preroll(okHttpClient);
        this.activity = activity;
    }

    /**
     * Only enqueues the request and returns at once, always with null; the result comes through
     * the ResponseListener on OkHttp's thread. The flags are never reset, so a second call on the
     * same instance appends to the same Preroll.
     */
    public Preroll parse(String vastURL) {

        start = Calendar.getInstance().getTimeInMillis();

        Request request = new Request.Builder()
                .url(vastURL).build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

                // This path leaves firstVastParsed false, so parseComplete never delivers a
                // Preroll for this parser.
                if (listener != null) {
                      listener.onError(e);
                }
                try {
                    // Any exception thrown while logging is caught, so the failure path itself
                    // cannot throw.
                    Log.d("Error.Response", e.getMessage());



                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {

                // string() reads the whole body into memory before the status is checked, and
                // close then releases the response.
                String res = response.body().string();
                response.body().close();
                // An error status is reported as an error; its page is not read as VAST.
                if (!response.isSuccessful()) {
                    if (listener != null) {
                        listener.onError(new IOException("HTTP " + response.code()));
                    }
                    return;
                }


                //try parsing xml
                Document doc = null;

                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // External entities are switched off so entity references in the fetched XML cause
                // no further reads. A parser that rejects either feature keeps its default.
                try {
                    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException ignored) {
                    // feature not supported by this parser
                }
                // Unparsable XML is reported as an error, and nothing is extracted.
                try {
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    InputSource is = new InputSource();
                    is.setCharacterStream(new StringReader(res));
                    doc = db.parse(is);
                    doc.getDocumentElement().normalize();
                } catch (Exception e) {
                    Log.e("Error: ", String.valueOf(e.getMessage()));
                    if (listener != null) {
                        listener.onError(e);
                    }
                    return;
                }


                // Set when the Ad is a wrapper. It then stops this document's Linear, duration and
                // media extraction, leaving those fields to the wrapped document.
                boolean vast2exists = false;


                if (doc != null) {
                    NodeList main = doc.getChildNodes();
                    Element element = doc.getDocumentElement();

                    // Only the first Ad is read. A document without one (no fill) is reported as
                    // an error.
                    main = element.getElementsByTagName("Ad");
                    Element ad = (Element) main.item(0);
                    if (ad == null) {
                        if (listener != null) {
                            listener.onError(new IOException("VAST without an Ad"));
                        }
                        return;
                    }

                    // getElementsByTagName searches every descendant, so a VASTAdTagURI anywhere
                    // inside the Ad marks the Ad as a wrapper.
                    NodeList tempMain = ad.getElementsByTagName("VASTAdTagURI");
                    Element tempElement = (Element) tempMain.item(0);


                    if (tempElement != null) {
                        vast2exists = true;

                        // The child shares the activity and client but owns a fresh Preroll and
                        // fresh flags. Its depth is one more than this parser's.
                        final VastParser parser2 = new VastParser(activity, okHttpClient);
                        parser2.wrappers = wrappers + 1;
                        // The child's listener overwrites this Preroll's scalar fields and appends
                        // its URL lists, so the wrapper's own impressions, click trackings and
                        // events are kept alongside the wrapped ones. The order between them
                        // depends on which callback runs first.
                        parser2.setResponseListener(new ResponseListener() {
                            @Override
                            public void onResponse(Preroll preroll) {

                                VastParser.this.preroll.clickThrough = preroll.clickThrough;
                                VastParser.this.preroll.mediaFile = preroll.mediaFile;

                                VastParser.this.preroll.isExtended = preroll.isExtended;
                                VastParser.this.preroll.duration = preroll.duration;
                                VastParser.this.preroll.miliDuration = preroll.miliDuration;

                                VastParser.this.preroll.firstQuartiles.addAll(preroll.firstQuartiles);
                                VastParser.this.preroll.midpoints.addAll(preroll.midpoints);
                                VastParser.this.preroll.thirdQuartiles.addAll(preroll.thirdQuartiles);
                                VastParser.this.preroll.completes.addAll(preroll.completes);
                                VastParser.this.preroll.skips.addAll(preroll.skips);

                                VastParser.this.preroll.impressions.addAll(preroll.impressions);
                                VastParser.this.preroll.starts.addAll(preroll.starts);
                                VastParser.this.preroll.clickTrackings.addAll(preroll.clickTrackings);
                                synchronized (VastParser.this) {
                                    secondVastParsed = true;
                                    parseComplete();
                                }

                            }

                            @Override
                            public void onError(Exception error) {
                                // A child's failure, including one from its own child, is passed
                                // up unchanged, so the top listener sees errors from any depth.
                                // secondVastParsed stays false, so no Preroll is delivered.
                                if (listener != null) {
                                    listener.onError(error);
                                }
                            }

                        });
                        // With the top parser at 0, wrapper documents at depths 0 to 4 start
                        // children up to depth 5. A wrapper at depth 5 would need a child at depth
                        // 6, which is refused with an error.
                        if (parser2.wrappers <= 5) {
                            // trim drops the whitespace around the URI text before it is used as
                            // the request URL.
                            parser2.parse(tempElement.getTextContent().trim());
                        } else if (listener != null) {
                            listener.onError(new IOException("More than 5 VAST wrappers"));
                        }
                    } else {
                        // Without a wrapper this flag is set on the same thread before the final
                        // block, so the final parseComplete call delivers on its own.
                        secondVastParsed = true;
                    }


                    // Only the first Impression is taken. It goes into the same list that wrapped
                    // layers append to.
                    tempMain = ad.getElementsByTagName("Impression");
                    Element tempElement1 = (Element) tempMain.item(0);
                    preroll.impressions.add(tempElement1.getTextContent().trim());


                    // Each extension value comes from the first element with its name anywhere
                    // under the first Extensions. Absent ones keep their previous values.
                    tempMain = ad.getElementsByTagName("Extensions");
                    if (tempMain != null) {
                        Element tempElement2 = (Element) tempMain.item(0);

                        if (tempElement2 != null) {
                            // Inside hashtag, text goes to hashtag, title to hashtag_text and
                            // click to hashtag_click, each only if present.
                            tempMain = tempElement2.getElementsByTagName("hashtag");
                            if (tempMain != null) {
                                Element tempElement3 = (Element) tempMain.item(0);

                                if (tempElement3 != null) {
                                    NodeList tempMainTitle = tempElement3.getElementsByTagName("title");
                                    Element tempElementTitle = (Element) tempMainTitle.item(0);

                                    NodeList tempMainClick = tempElement3.getElementsByTagName("click");
                                    Element tempElementClick = (Element) tempMainClick.item(0);

                                    tempMain = tempElement3.getElementsByTagName("text");
                                    Element tempElement4 = (Element) tempMain.item(0);
                                    if (tempElement4 != null) {
                                        preroll.hashtag = tempElement4.getTextContent().trim();
                                    }

                                    if (tempElementTitle != null) {
                                        preroll.hashtag_text = tempElementTitle.getTextContent().trim();
                                    }
                                    if (tempElementClick != null) {
                                        preroll.hashtag_click = tempElementClick.getTextContent().trim();
                                    }
                                }
                            }


                            tempMain = ad.getElementsByTagName("Extensions");
                            if (tempMain != null) {
                                Element tempElement3 = (Element) tempMain.item(0);
                                if (tempElement3 != null) {
                                    tempMain = tempElement3.getElementsByTagName("skipOffset");
                                    if (tempMain != null) {
                                        Element tempElement4 = (Element) tempMain.item(0);
                                        if (tempElement4 != null) {
                                            preroll.skipOffset = tempElement4.getTextContent().trim();
                                        }
                                    }
                                }
                            }

                            tempMain = ad.getElementsByTagName("Extensions");
                            if (tempMain != null) {
                                Element tempElement3 = (Element) tempMain.item(0);
                                if (tempElement3 != null) {
                                    tempMain = tempElement3.getElementsByTagName("sponsorship");
                                    if (tempMain != null) {
                                        Element tempElement4 = (Element) tempMain.item(0);
                                        if (tempElement4 != null) {
                                            preroll.sponsorship = tempElement4.getTextContent().trim();
                                        }
                                    }
                                }
                            }

                            // This fills iFrameResourceExtensions, which is separate from
                            // iFrameResource, taken from the companion below.
                            tempMain = ad.getElementsByTagName("Extensions");
                            if (tempMain != null) {
                                Element tempElement3 = (Element) tempMain.item(0);
                                if (tempElement3 != null) {
                                    tempMain = tempElement3.getElementsByTagName("IFrameResource");
                                    if (tempMain != null) {
                                        Element tempElement4 = (Element) tempMain.item(0);
                                        if (tempElement4 != null) {
                                            preroll.iFrameResourceExtensions = tempElement4.getTextContent().trim();
                                        }
                                    }
                                }
                            }

                        }
                    }


                    // element2 starts as the first Creatives element and is replaced by Linear
                    // only for inline ads. Later lookups search whichever element it holds.
                    main = ad.getElementsByTagName("Creatives");
                    Element element2 = (Element) main.item(0);

                    main = element2.getElementsByTagName("Creative");
                    Element creative0 = (Element) main.item(0);

                    // The companion iframe comes from the second Creative, through CompanionAds,
                    // then Companion, then IFrameResource, each the first found. A missing step
                    // throws inside this try, leaving iFrameResource unchanged.
                    try {


                        main = element2.getElementsByTagName("Creative");
                        Element creative1 = (Element) main.item(1);

                        if (creative1 != null) {


                            main = creative1.getElementsByTagName("CompanionAds");
                            Element companion = (Element) main.item(0);

                            main = companion.getElementsByTagName("Companion");
                            companion = (Element) main.item(0);

                            main = companion.getElementsByTagName("IFrameResource");
                            companion = (Element) main.item(0);

                            preroll.iFrameResource = companion.getTextContent().trim();


                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    Element tempElement2;
                    // Inline ads only: the first Linear of the first Creative supplies the
                    // duration, the first MediaFile with its size, and ClickThrough.
                    if (!vast2exists) {

                        main = creative0.getElementsByTagName("Linear");
                        element2 = (Element) main.item(0);

                        tempMain = element2.getElementsByTagName("Duration");
                        Element tempElement3 = (Element) tempMain.item(0);

                        preroll.duration = tempElement3.getTextContent().trim();

                        // duration is HH:mm:ss; parsed as a UTC time on the epoch day to get milliseconds
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                        Date date = null;
                        // For example, 00:00:30 becomes 30000 ms after the epoch. parse(String)
                        // ignores text after the seconds, so 00:00:30.500 also gives 30000.
                        try {
                            date = sdf.parse("1970-01-01 " + preroll.duration);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // If parsing failed, date stays null and miliDuration keeps its earlier
                        // value.
                        if (date != null) {
                            preroll.miliDuration = date.getTime();
                        }

                        tempMain = element2.getElementsByTagName("MediaFiles");
                        Element tempElement4 = (Element) tempMain.item(0);
                        tempMain = tempElement4.getElementsByTagName("MediaFile");
                        tempElement2 = (Element) tempMain.item(0);
                        // Only the first MediaFile is used, whatever its type or bitrate.
                        preroll.mediaFile = tempElement2.getTextContent().trim();


                        // Both must be integers or parseInt throws. isExtended is set only for taller-than-wide
                        // media, e.g. height 1920 over width 1080.
                        int height = Integer.parseInt(tempElement2.getAttribute("height"));
                        int width = Integer.parseInt(tempElement2.getAttribute("width"));
                        if (height > width) {
                            preroll.isExtended = true;
                        }

                        // ClickThrough is optional: a missing VideoClicks or ClickThrough is
                        // caught, and clickThrough stays unset.
                        try {

                            tempMain = element2.getElementsByTagName("VideoClicks");
                            tempElement2 = (Element) tempMain.item(0);


                            tempMain = tempElement2.getElementsByTagName("ClickThrough");
                            Element tempElement21 = (Element) tempMain.item(0);
                            preroll.clickThrough = tempElement21.getTextContent().trim();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // For wrappers, element2 is still Creatives, not a Linear element. Only the
                    // first ClickTracking is kept, and a missing one is skipped.
                    try {


                        tempMain = element2.getElementsByTagName("VideoClicks");
                        tempElement2 = (Element) tempMain.item(0);

                        tempMain = tempElement2.getElementsByTagName("ClickTracking");
                        tempElement2 = (Element) tempMain.item(0);

                        preroll.clickTrackings.add(tempElement2.getTextContent().trim());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // For inline ads this reads the Linear's TrackingEvents; for wrappers it reads
                    // the first TrackingEvents anywhere under Creatives. Each Tracking with a
                    // listed event name adds one URL, so a repeated event gives several URLs.
                    // Other names, such as pause, are ignored.
                    tempMain = element2.getElementsByTagName("TrackingEvents");
                    Element tempElement3 = (Element) tempMain.item(0);

                    tempMain = tempElement3.getElementsByTagName("Tracking");

                    for (int i = 0; i < tempMain.getLength(); i++) {

                        Element tracking = (Element) tempMain.item(i);
                        String eventName = tracking.getAttribute("event");

                        switch (eventName) {
                            case "start":
                                preroll.starts.add(tracking.getTextContent().trim());
                                break;
                            case "firstQuartile":
                                preroll.firstQuartiles.add(tracking.getTextContent().trim());
                                break;
                            case "midpoint":
                                preroll.midpoints.add(tracking.getTextContent().trim());
                                break;
                            case "thirdQuartile":
                                preroll.thirdQuartiles.add(tracking.getTextContent().trim());
                                break;
                            case "complete":
                                preroll.completes.add(tracking.getTextContent().trim());
                                break;
                            case "skip":
                                preroll.skips.add(tracking.getTextContent().trim());
                                break;
                        }
                    }
                }
                // Reached only after all extraction. The early returns above never set
                // firstVastParsed, so a failed document delivers nothing.
                synchronized (VastParser.this) {
                    firstVastParsed = true;
                    parseComplete();
                }
            }

        });
        return null;
    }

    /**
     * Delivers the shared Preroll once both flags are set. With no listener, the result is
     * dropped.
     */
    public void parseComplete() {
        if (firstVastParsed && secondVastParsed) {
            if (listener != null) {
                listener.onResponse(preroll);
            }
        }
    }

    public void setListener(Listener listener) {
        listener2 = listener;
    }

    /**
     * Must be set before parse, or results and errors go unseen.
     */
    public void setResponseListener(ResponseListener listener) {
        this.listener = listener;
    }

    public interface Listener {
    }

    /**
     * onResponse gets the filled Preroll; onError gets a network failure, an error status, a
     * document that is no XML or has no Ad, a too long wrapper chain or a wrapped-layer failure.
     * Both run on OkHttp's callback thread.
     */
    public interface ResponseListener {
        void onResponse(Preroll preroll);

        void onError(Exception error);
    }


}
