package cn.norrolor

import android.mtp.MtpObjectInfo

// Orders by the number in the first three characters of the object name, highest first
class PhotoNumberPrefixComparator : Comparator<Pair<*, MtpObjectInfo>> {
    override fun compare(a: Pair<*, MtpObjectInfo>, b: Pair<*, MtpObjectInfo>): Int {
        // Operands are swapped for descending order; "12a" or a missing name counts as 0.
        val leftNumber = (b.second.name ?: "").take(3).toIntOrNull() ?: 0
        val rightNumber = (a.second.name ?: "").take(3).toIntOrNull() ?: 0
        return leftNumber.compareTo(rightNumber)
    }
}
