/*
 * Picks the rules whose two app masks both match the given storage ids, then answers which
 * relation applies to a key moving from one storage id to another. Rules are kept in reverse input
 * order and the first match wins, so later rules in the JSON override earlier ones. Keys marked as
 * having no implication always yield null.
 */
package com.garlanex.config

class ActiveRules(allRules: List<Rule>,
                  storageIds: List<String>,
                  private val noImplicationKeys: Map<String, Boolean>
) {
  val rules: ArrayList<Rule> = arrayListOf()

  init {
    if (storageIds.size > 1) { // rules only matter when more than one storage id is given
      for (i in allRules.lastIndex downTo 0) { // reverse ordered
        val rule = allRules[i]
        if (isActiveForStorageIds(rule, storageIds))
          rules.add(rule)
      }
    }
  }

  /**
   * A "*" mask matches any id, while any other mask must appear in the list. For example, app1 "a"
   * with app2 "*" is active for ["a","b"] but not for ["b","c"].
   */
  private fun isActiveForStorageIds(rule: Rule, storageIds: List<String>): Boolean {
    return (rule.app1 == "*" || storageIds.contains(rule.app1)) &&
           (rule.app2 == "*" || storageIds.contains(rule.app2))
  }

  fun applicableAs(key: String,
                   fromStorageId: String,
                   toStorageId: String): Relation? {
    rules.forEach { rule ->
      ruleApplicableAs(rule, key, fromStorageId, toStorageId)?.let { relation ->
        return relation
      }
    }
    return null
  }

  fun ruleApplicableAs(rule: Rule,
                       key: String,
                       fromStorageId: String,
                       toStorageId: String): Relation? {
    if (isNoImplicationKey(key)) return null // there is no implications for such keys
    return rule.applicableAs(key, fromStorageId, toStorageId)
  }

  private fun isNoImplicationKey(key: String): Boolean {
    return noImplicationKeys[key] ?: false
  }
}
