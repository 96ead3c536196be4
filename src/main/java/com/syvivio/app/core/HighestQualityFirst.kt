/*
 * Orders triples by third value descending, so the highest comes first.
 */
package com.syvivio.app.core

internal class HighestQualityFirst : Comparator<Triple<String, List<Track>, Int>> {
    override fun compare(a: Triple<String, List<Track>, Int>, b: Triple<String, List<Track>, Int>) = b.third.compareTo(a.third)
}
