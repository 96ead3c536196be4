/*
 * Immutable profile record whose kids flag defaults to false when omitted.
 */
package com.syvivio.app.model

data class Profile(
    val id: String,
    val name: String,
    val emoji: String,
    val kids: Boolean = false,
)
