package com.lanrolor.fantasyhouse.model.webBook

import org.jsoup.nodes.Element

/**
 * The book sources' rule form: steps joined by "@", each "class.NAME", "tag.NAME", "id.NAME",
 * "text.TEXT" (elements whose own text holds TEXT) or "children", with an optional ".INDEX"
 * (negative counts from the end); for a value the last step is "text", "ownText", "html" or an
 * attribute name; "##REGEX##REPLACEMENT" after the rule edits the value.
 */
object AnalyzeRule {

    /** The elements a list rule ("class.result@tag.li") selects under [root]. */
    fun elements(root: Element, rule: String?): List<Element> =
        if (rule.isNullOrBlank()) emptyList() else rule.split("@").fold(listOf(root), ::select)

    /** The value a rule reads under [root]: the first non-empty one of the elements it selects. */
    fun string(root: Element, rule: String?): String {
        if (rule.isNullOrBlank()) return ""
        val edit = rule.split("##")
        val steps = edit[0].split("@")
        val value = steps.dropLast(1).fold(listOf(root), ::select).map {
            when (val last = steps.last()) {
                "text" -> it.text()
                "ownText" -> it.ownText()
                "html" -> it.html()
                else -> it.attr(last)
            }
        }.firstOrNull { it.isNotEmpty() } ?: ""
        return (if (edit.size > 1) value.replace(Regex(edit[1]), edit.getOrElse(2) { "" }) else value).trim()
    }

    private fun select(from: List<Element>, step: String): List<Element> {
        val (type, name, index) = (step.split(".", limit = 3) + listOf("", "")).let { Triple(it[0], it[1], (if (it[0] == "children") it[1] else it[2]).toIntOrNull()) }
        return from.flatMap { e ->
            val found: List<Element> = when (type) {
                "class" -> e.getElementsByClass(name)
                "tag" -> e.getElementsByTag(name)
                "id" -> listOfNotNull(e.getElementById(name))
                "text" -> e.getElementsContainingOwnText(name)
                "children" -> e.children()
                else -> e.select(step)
            }
            if (index == null) found else listOfNotNull(found.getOrNull(if (index < 0) found.size + index else index))
        }
    }
}
