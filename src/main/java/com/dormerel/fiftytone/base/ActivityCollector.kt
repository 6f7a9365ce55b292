/*
 * Keeps a list of live activities, each added on create and removed on destroy, so that finishAll
 * can close them together.
 */
package com.dormerel.fiftytone.base

import android.app.Activity

/**
 * The open screens, so that logout can close them all.
 */
object ActivityCollector {
    private val activities = ArrayList<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun finishAll() {
        // Loops over a copy, so the loop does not break if the list changes while it runs.
        for (activity in ArrayList(activities)) {
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
        activities.clear()
    }
}
