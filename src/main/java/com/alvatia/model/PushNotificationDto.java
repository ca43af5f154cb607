package com.alvatia.model;

/**
 * A received push notification; Constant keeps lists of them.
 */
public class PushNotificationDto {
}
