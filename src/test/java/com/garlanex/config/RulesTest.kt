/*
 * Checks which Relation the Rules give for a key between two apps. The rules are built from a JSON
 * array in the order listed, getActiveRules narrows them to a set of app ids, and applicableAs
 * answers for one key from one app to another.
 */
package com.garlanex.config

import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RulesTest {
  private fun rule(key: String, app1: String, app2: String, relation: String) =
    """{"key":"$key","app1":"$app1","app2":"$app2","relation":"$relation"}"""

  /**
   * Order matters here. For token, the later -> rule outranks the earlier =>, and for silent, the
   * ! rule outranks the later =>.
   */
  private val rules = Rules(JSONArray(listOf(
    rule("token", "a", "b", "=>"),
    rule("lang", "a", "b", "<->"),
    rule("theme", "*", "c", "<=>"),
    rule("*", "c", "a", "->"),
    rule("silent", "a", "b", "!"),
    rule("silent", "a", "b", "=>"),
    rule("token", "a", "b", "->")
  ).joinToString(",", "[", "]")))

  @Test
  fun relationBetweenTwoApps() {
    val active = rules.getActiveRules(listOf("a", "b", "c"))
    // a later rule comes first; implications hold one way only
    assertEquals(Relation.SOFT_IMPLICATION, active.applicableAs("token", "a", "b"))
    assertNull(active.applicableAs("token", "b", "a"))
    // equivalences hold both ways, as implications
    assertEquals(Relation.SOFT_IMPLICATION, active.applicableAs("lang", "b", "a"))
    // The theme rule's * stands for b, and <=> makes c to b a hard implication.
    assertEquals(Relation.HARD_IMPLICATION, active.applicableAs("theme", "c", "b"))
    // "*" masks on key and app
    assertEquals(Relation.SOFT_IMPLICATION, active.applicableAs("other", "c", "a"))
    assertNull(active.applicableAs("other", "a", "c"))
    // a no-implication key overrides every rule for it
    assertNull(active.applicableAs("silent", "a", "b"))
    // a rule naming an app outside the ids is inactive, and one id activates nothing
    assertNull(rules.getActiveRules(listOf("a", "b")).applicableAs("other", "c", "a"))
    assertNull(rules.getActiveRules(listOf("a")).applicableAs("token", "a", "b"))
  }
}
