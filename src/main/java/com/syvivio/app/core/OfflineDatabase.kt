/*
 * Provides one lazily built Room database holding the media cache, progress and queue tables,
 * shared by all callers through get.
 */
package com.syvivio.app.core

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [CachedMedia::class, PlaybackProgress::class, SyncQueue::class],
    version = 1,
    exportSchema = false,
)
abstract class OfflineDatabase : RoomDatabase() {
    abstract fun dao(): OfflineDao

    companion object {
        @Volatile
        private var instance: OfflineDatabase? = null
        /**
         * The second null check inside synchronized stops two threads from both building;
         * applicationContext keeps an Activity from being retained.
         */
        fun get(context: Context): OfflineDatabase = instance ?: synchronized(this) {
            // A version change without a migration drops and recreates the tables, losing cached
            // data.
            instance ?: Room.databaseBuilder(
                context.applicationContext,
                OfflineDatabase::class.java,
                "syvivio_offline.db",
            ).fallbackToDestructiveMigration().build().also { instance = it }
        }
    }
}
