package com.syvivio.app.data

/** Four values returned together, e.g. by [DemoRepository]'s parallel fetch. */
data class Quad<A, B, C, D>(val first: A, val second: B, val third: C, val fourth: D)
