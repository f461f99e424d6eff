/*
 * The app's notification listener. Once the user enables it, CallControl may reach the telecom
 * media session to answer calls; it needs no callbacks of its own.
 */
package com.galnera.show.service;

import android.service.notification.NotificationListenerService;

public class NotificationListener extends NotificationListenerService {
}
