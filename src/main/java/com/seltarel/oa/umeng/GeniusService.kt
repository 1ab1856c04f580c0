package com.seltarel.oa.umeng

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

/**
 * The app's own bound service: a screen that binds it gets the running instance through its binder.
 */
class GeniusService : Service() {
    private val binder = GeniusBinder()

    inner class GeniusBinder : Binder() {
        fun getService(): GeniusService = this@GeniusService
    }

    override fun onBind(intent: Intent): IBinder = binder
}
