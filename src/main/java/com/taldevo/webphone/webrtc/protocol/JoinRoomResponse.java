/*
 * Turns the JSON body of a join-room response into a holder of listener SID, id and a flat list of
 * WebRTC ICE servers. parse reads the two optional string fields, then walks the required
 * iceServers array. For each entry, parseIceServers produces one IceServer per URL, and each
 * carries that entry's username and credential. The setters let parse fill a fresh instance, and
 * the getters return the stored list itself.
 */
package com.taldevo.webphone.webrtc.protocol;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.PeerConnection;

public class JoinRoomResponse {
    private static final String JOIN_ROOM_RESPONSE_TAG = "JoinRoomResponse";

    private List<PeerConnection.IceServer> iceServers;
    private String listenerSid;
    private String id;

    public List<PeerConnection.IceServer> getIceServers() {
        return iceServers;
    }

    public String getId() {
        return id;
    }

    public String getListenerSid() {
        return listenerSid;
    }

    public void setIceServers(List<PeerConnection.IceServer> iceServers) {
        this.iceServers = iceServers;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setListenerSid(String id) {
        this.listenerSid = id;
    }

    private static final String LISTENER_SID_KEY = "listenerSid";
    private static final String ID_KEY = "id";
    private static final String ICE_SERVERS_KEY = "iceServers";
    private static final String URLS_KEY = "urls";
    private static final String USERNAME_KEY = "username";
    private static final String CREDENTIAL_KEY = "credential";

    /**
     * Throws JSONException for invalid JSON, a missing iceServers key, or an entry that is not an
     * object or has no urls. listenerSid and id stay null when their keys are absent.
     */
    public static JoinRoomResponse parse(String res) throws JSONException {
        JoinRoomResponse response = new JoinRoomResponse();

        JSONObject json = new JSONObject(res);
        if(json.has(LISTENER_SID_KEY)) {
            response.setListenerSid(json.getString(LISTENER_SID_KEY));
        }

        if(json.has(ID_KEY)) {
            response.setId(json.getString(ID_KEY));
        }

        // The cast assumes iceServers holds an array; a string or object there fails with
        // ClassCastException rather than JSONException.
        JSONArray iceServersDom = (JSONArray) json.get(ICE_SERVERS_KEY);
        // We need to parse the iceServersDom array and add url, user and pass (JSON
        // JSONArray to format RTC's peer connection can handle)
        List<PeerConnection.IceServer> iceServers = new ArrayList<PeerConnection.IceServer>();
        for (int i = 0; i < iceServersDom.length(); i++) {
            JSONObject entry = iceServersDom.getJSONObject(i);
            // Entries are flattened in order: entries with 2 URLs and then 1 URL give a list of 3
            // servers, and an empty array gives an empty list.
            iceServers.addAll(parseIceServers(entry));
        }

        response.setIceServers(iceServers);
        return response;
    }

    private static List<PeerConnection.IceServer> parseIceServers(JSONObject entry) throws JSONException {
        List<PeerConnection.IceServer> iceServers = new ArrayList<PeerConnection.IceServer>();
        // Example: {"urls":["u1","u2"],"username":"n"} yields two servers, both with username n
        // and credential "", because optString falls back to the empty string.
        if (entry.get(URLS_KEY) instanceof JSONArray) {
            // found entry with multiple urls
            JSONArray urls = (JSONArray) entry.get(URLS_KEY);
            // An empty urls array adds no server for this entry.
            for (int j = 0; j < urls.length(); j++) {
                PeerConnection.IceServer ice = new PeerConnection.IceServer(urls.getString(j),
                        entry.optString(USERNAME_KEY, ""),
                        entry.optString(CREDENTIAL_KEY, ""));
                Logger.debug(JOIN_ROOM_RESPONSE_TAG, "found ice: " + ice.toString());
                iceServers.add(ice);
            }

        } else {
            // found entry with a single url
            PeerConnection.IceServer ice = new PeerConnection.IceServer(entry.getString(URLS_KEY), entry
                    .optString(USERNAME_KEY, ""),
                    entry.optString(CREDENTIAL_KEY, ""));

            Logger.debug(JOIN_ROOM_RESPONSE_TAG, "found ice: " + ice.toString());
            iceServers.add(ice);
        }

        return iceServers;
    }
}
