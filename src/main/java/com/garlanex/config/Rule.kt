/*
 * Reads one rule from JSON and decides whether, and how, it applies to a key copied from one
 * storage id to another.
 */
package com.garlanex.config

import org.json.JSONObject

class Rule(jsonObject: JSONObject) {
  val key: String
  val app1: String
  val app2: String
  val relation: Relation

  init {
    key = jsonObject.getString("key")
    app1 = jsonObject.getString("app1")
    app2 = jsonObject.getString("app2")
    relation = Relation.getBySymbol(jsonObject.getString("relation"))
  }

  private fun isStringMatchMask(string: String, mask: String): Boolean {
    return string == mask || mask == "*"
  }

  fun applicableAs(key: String, fromId: String, toId: String): Relation? {
    if (!isStringMatchMask(key, this.key)) return null

    // A no-implication rule returns NO_IMPLICATION for a matching key whatever the app ids are.
    if (this.relation.isNoImplication()) return Relation.NO_IMPLICATION

    val matchStrictly = isStringMatchMask(fromId, this.app1) &&
                        isStringMatchMask(toId, this.app2)

    if (this.relation.isImplication())
      return if (matchStrictly) relation else null

    // Equivalences match in either direction and are reported as the matching implication. For
    // example, a hard "<=>" rule between a and b gives HARD_IMPLICATION for b to a.
    val matchEquivalence = matchStrictly ||
                           (isStringMatchMask(fromId, this.app2) &&
                            isStringMatchMask(toId, this.app1))
    return if (matchEquivalence)
             if (relation.isHard()) Relation.HARD_IMPLICATION else Relation.SOFT_IMPLICATION
           else
             null
  }
}
