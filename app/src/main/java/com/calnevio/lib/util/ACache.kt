/*
 * Stores each value by Java serialization in a file named after its key inside cacheDir/ACache,
 * which get creates when missing. Every read, write and delete locks on the ACache class, so
 * separate instances for the same folder do not interleave their file access.
 */
package com.calnevio.lib.util

import android.content.Context
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * A disk cache of Serializable objects: one file per key under the app's cache folder.
 */
class ACache private constructor(private val dir: File) {

    fun put(key: String, value: Serializable) {
        synchronized(ACache::class.java) {
            ObjectOutputStream(File(dir, key).outputStream()).use { it.writeObject(value) }
        }
    }

    fun getAsObject(key: String): Any? {
        synchronized(ACache::class.java) {
            val file = File(dir, key)
            // A missing file, or one that fails to open or deserialize, reads as null.
            if (!file.exists()) return null
            return try {
                ObjectInputStream(file.inputStream()).use { it.readObject() }
            } catch (e: Exception) {
                null
            }
        }
    }

    fun remove(key: String): Boolean = synchronized(ACache::class.java) { File(dir, key).delete() }

    companion object {
        fun get(ctx: Context): ACache = ACache(File(ctx.cacheDir, "ACache").apply { mkdirs() })
    }
}
