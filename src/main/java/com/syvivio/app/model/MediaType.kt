/*
 * Two-value enum that tells a media item's movie kind from its series kind.
 */
package com.syvivio.app.model

enum class MediaType { MOVIE, SERIES }
