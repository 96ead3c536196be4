/*
 * Background job that sends queued offline changes to the server once a network connection exists.
 * Each row is deleted only after ApiClient.sync reports success, and an exception asks WorkManager
 * to retry.
 */
package com.syvivio.app.core

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

class OfflineSyncWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val dao = OfflineDatabase.get(applicationContext).dao()
        val sessions = SessionStore(applicationContext)
        // Without a valid offline session the job fails without retrying, and the queue stays
        // intact.
        if (!sessions.isOfflineValid()) return Result.failure()
        val pending = dao.queue()
        if (pending.isEmpty()) return Result.success()
        return try {
            pending.forEach { item ->
                if (ApiClient.sync(item.operation, item.payload, sessions.token)) {
                    dao.removeQueue(item.queueId)
                }
            }
            Result.success()
        } catch (e: Exception) {
            // Rows already removed before the exception stay removed, so a retry resends only what
            // remains.
            Result.retry()
        }
    }
}
