package com.dradaria.mobility.core.interfaces.broadcast;

public class Intents {
    /**
     * Action name of the notifications-puller broadcast. Senders and receivers must use this same
     * string.
     */
    public static final String NOTIFICATIONS_PULLER = "com.dradaria.mobility.NotificationsPuller";
}
