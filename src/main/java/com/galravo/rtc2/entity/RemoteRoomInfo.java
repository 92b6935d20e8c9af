/*
 * A serializable bundle of room id, user id and server-issued signatures. It can travel between
 * components as a whole and is built by chaining setters.
 */
package com.galravo.rtc2.entity;

import java.io.Serializable;

/**
 * What a client needs to enter a video room: the room, its own user id and the signatures the
 * server issued for them.
 */
public class RemoteRoomInfo implements Serializable {

    private String userId;
    private int roomId;
    private String userSig;
    private String privateMapKey;
    private int rciId;

    /**
     * Whatever the last setter stored is returned; it is null until setUserId is called.
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Each setter returns this, so a room can be described in one chained expression.
     */
    public RemoteRoomInfo setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public int getRoomId() {
        return roomId;
    }

    /**
     * The room id is an int; it is stored as given, with no range check.
     */
    public RemoteRoomInfo setRoomId(int roomId) {
        this.roomId = roomId;
        return this;
    }

    public String getUserSig() {
        return userSig;
    }

    public RemoteRoomInfo setUserSig(String userSig) {
        this.userSig = userSig;
        return this;
    }

    public String getPrivateMapKey() {
        return privateMapKey;
    }

    /**
     * Stored unchanged alongside the user signature.
     */
    public RemoteRoomInfo setPrivateMapKey(String privateMapKey) {
        this.privateMapKey = privateMapKey;
        return this;
    }

    public RemoteRoomInfo setRciId(int rciId) {
        this.rciId = rciId;
        return this;
    }
}
