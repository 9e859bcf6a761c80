/*
 * Lists the relations a rule can state, each parsed from its symbol in the JSON.
 */
package com.garlanex.config

enum class Relation(val relationSymbol: String) {
  HARD_IMPLICATION("=>"),
  SOFT_IMPLICATION("->"),
  HARD_EQUIVALENCE("<=>"),
  SOFT_EQUIVALENCE("<->"),
  NO_IMPLICATION("!");

  companion object {
    /**
     * Scans every value in turn. An unrecognised symbol throws, so one bad rule aborts parsing of
     * the whole rule array.
     */
    fun getBySymbol(symbol: String): Relation {
      for (relation in values())
        if (relation.relationSymbol == symbol)
          return relation
      throw Exception("SharedStorage: unknown relation $symbol")
    }
  }

  fun isHard(): Boolean {
    return this == HARD_IMPLICATION || this == HARD_EQUIVALENCE
  }

  fun isImplication(): Boolean {
    return this == HARD_IMPLICATION || this == SOFT_IMPLICATION
  }

  fun isNoImplication(): Boolean {
    return this == NO_IMPLICATION
  }
}
