package cn.norrolor

// Breaks ties of the given comparator by the pair's first value, highest first
class FirstKeyTieBreakComparator<T : Pair<*, *>>(private val comparator: Comparator<T>) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        // Firsts must be mutually comparable or the cast fails; null firsts sort last.
        val result = comparator.compare(a, b)
        @Suppress("UNCHECKED_CAST")
        return if (result == 0) compareValues(b.first as Comparable<Any>?, a.first as Comparable<Any>?) else result
    }
}
