/*
 * Passes push subscription changes and tag values to PushService, and removes shown notifications.
 */
package com.landaria.helpers

import android.app.NotificationManager
import android.content.Context
import push.PushService

object HPush {

    fun init(context: Context) {
        PushService.subscribed = true
    }

    fun clear(context: Context, unsubscribe: Boolean) {
        context.getSystemService(NotificationManager::class.java)!!.cancelAll()
        if (unsubscribe) PushService.subscribed = false
    }

    /**
     * putAll overwrites tags that share an id and leaves the others.
     */
    fun sendTags(tags: List<Pair<String, Boolean>>) = PushService.tags.putAll(tags)
}
