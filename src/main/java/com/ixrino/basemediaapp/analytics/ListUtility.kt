/*
 * Joins lists into comma-separated strings; each helper returns an empty string for an empty list.
 */
package com.ixrino.basemediaapp.analytics

object ListUtility {
    @JvmStatic
    fun generateCommaSeparatedSingleQuotedString(skus: MutableList<String>): String {
        // For example, ["a","b","c"] reduces from the right to 'b','c' and then to 'a','b','c'. A
        // single element needs its own branch because reduceRight would return it unquoted.
        return when {
            skus.isEmpty() -> ""
            skus.size == 1 -> "'${skus[0]}'"
            else -> {
                // Folds from the end; only the initial last element still needs its own quotes
                var finalString = skus.reduceRight { prev, last ->
                    if (skus.last() == last) {
                        "'$prev','$last'"
                    } else {
                        "'$prev',$last"
                    }
                }

                return finalString
            }
        }
    }

    @JvmStatic
    fun generateCommaSeparatedString(recIds: List<Any>): String {
        return when {
            // The empty case is needed because reduce throws on an empty list; [1, 2, 3] becomes
            // "1,2,3".
            recIds.isEmpty() -> ""
            else -> {
                return recIds.map { it.toString() }.reduce { total, id -> "$total,$id" }
            }
        }
    }

    @JvmStatic
    fun translateRecIds(recIds: List<Int>): String {
        val data = StringBuilder()

        // Keeps the joined ids below 100 characters
        for (recId in recIds.map { it.toString() }) {
            // With three-digit ids, 25 fit and the result is 99 characters once the trailing comma
            // is dropped. The loop stops at the first id that is too long, even if later ones are
            // shorter.
            if (data.length + recId.length < 100)
                data.append("$recId,")
            else
                break
        }

        val index = data.lastIndexOf(",")
        return if (index != -1) data.substring(0, index) else data.toString()
    }
}
