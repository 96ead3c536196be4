package com.syvivio.app.core

/** A non-ok answer from the server API: HTTP [code], the "error" key and the message to show. */
class ApiException(val code: Int, val error: String, message: String) : Exception(message)
