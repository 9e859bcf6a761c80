/*
 * Splits parsed rules into implication rules and a set of keys with no implication, then hands
 * both to ActiveRules for a given list of storage ids.
 */
package com.garlanex.config

import org.json.JSONArray

class Rules(jsonArray: JSONArray) {
  private val rules = arrayListOf<Rule>()
  private val noImplicationKeys = LinkedHashMap<String, Boolean>()

  init {
    for (i in 0 until jsonArray.length()) {
      val rule = Rule(jsonArray.getJSONObject(i))
      if (rule.relation.isNoImplication())
        noImplicationKeys[rule.key] = true
      else
        rules.add(rule)
    }
  }

  fun getActiveRules(storageIds: List<String>): ActiveRules
  {
    return ActiveRules(rules, storageIds, noImplicationKeys)
  }
}
