package com.pelnotec.xinstalldemo

import androidx.multidex.MultiDexApplication

class App : MultiDexApplication() {

    companion object {
        var instance: App? = null
            private set
    }

    override fun onCreate() {
        super.onCreate()
        // Stays null until onCreate has run.
        instance = this
    }
}
