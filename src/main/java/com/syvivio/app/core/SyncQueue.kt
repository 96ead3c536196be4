package com.syvivio.app.core

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "sync_queue")
data class SyncQueue(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") val queueId: Long = 0,
    val operation: String,
    val payload: String,
    val createdAt: Long = System.currentTimeMillis()
)
