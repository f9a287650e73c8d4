/*
 * Holds channel data in two public maps: string details, and menu entries mapped to raw lists.
 */
package com.belroto.partnerleafgaming35.models;

import java.util.ArrayList;
import java.util.HashMap;

public class ChannelDetails {
    public HashMap<String, String> channelDetailsObject = new HashMap<String, String>();
    public HashMap<String, ArrayList> menuDetailsObject = new HashMap<String, ArrayList>();
}
