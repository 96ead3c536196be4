/*
 * Sorts triples by their Int third value, largest first; the string and list are ignored.
 */
package com.syvivio.app.core

private class BuildAvComparator : Comparator<Triple<String, List<Track>, Int>> {
    override fun compare(a: Triple<String, List<Track>, Int>, b: Triple<String, List<Track>, Int>) = b.third.compareTo(a.third)
}
