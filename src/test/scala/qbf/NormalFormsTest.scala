/*
 * Checks normal-form conversions of one fixed Bf and one fixed Qbf over three variables by
 * comparing truth tables on all eight assignments. Definitional form is decided with depqbf
 * instead, and the tests also cover pulling quantifiers into a prefix and rejecting non-clauses in
 * DIMACS output.
 */
package main.scala.qbf

import org.junit.Assert._
import org.junit.Test

import main.scala.bf.{BinBF, UnBF, BVariable, BTrue, Bf, And => BAnd, Or => BOr, Not => BNot, Implies => BImplies}
import main.scala.functionsForEncoding.EncodingFunct.generateLabels
import main.scala.util.misc
import main.scala.util.Depqbf._

class NormalFormsTest {
  /**
   * Bit id-1 of bits gives variable id. For example, bits = 5 sets x1 and x3 true and x2 false.
   */
  private val assignments: Seq[Int => Boolean] = (0 until 8).map(bits => (id: Int) => (bits >> (id - 1) & 1) == 1)

  // ¬((x1 ∧ ¬x2) ⇒ (x3 ∨ x1)) ∨ (x2 ⇒ ¬(x3 ∧ x1))
  private val (x1, x2, x3) = (Variable(1), Variable(2), Variable(3))
  private val q: Qbf = Or(Not(Implies(And(x1, Not(x2)), Or(x3, x1))), Implies(x2, Not(And(x3, x1))))
  // ((b1 ∧ b2) ⇒ ¬b3) ∨ ¬(b1 ∨ (b2 ⇒ b3))
  private val (b1, b2, b3) = (BVariable(1), BVariable(2), BVariable(3))
  private val bf: Bf = BinBF(BOr(), BinBF(BImplies(), BinBF(BAnd(), b1, b2), UnBF(BNot(), b3)),
    UnBF(BNot(), BinBF(BOr(), b1, BinBF(BImplies(), b2, b3))))

  private def bfTruth(f: Bf, a: Int => Boolean): Boolean = truth(toQbf(f), a)

  /**
   * Covers only the forms that bf uses: variables, negation, And, Or and Implies. A constant would
   * raise a MatchError.
   */
  private def toQbf(f: Bf): Qbf = f match {
    case BVariable(id) => Variable(id)
    case UnBF(_, g) => Not(toQbf(g))
    case BinBF(BAnd(), g1, g2) => And(toQbf(g1), toQbf(g2))
    case BinBF(BOr(), g1, g2) => Or(toQbf(g1), toQbf(g2))
    case BinBF(BImplies(), g1, g2) => Implies(toQbf(g1), toQbf(g2))
  }

  /**
   * Holds only for And/Or trees whose leaves are variables or negated variables; Implies, a
   * constant, or Not over anything else gives false.
   */
  private def negationsOnVariablesOnly(f: Qbf): Boolean = f match {
    case Not(Variable(_)) | Variable(_) => true
    case And(f1, f2) => negationsOnVariablesOnly(f1) && negationsOnVariablesOnly(f2)
    case Or(f1, f2) => negationsOnVariablesOnly(f1) && negationsOnVariablesOnly(f2)
    case _ => false
  }

  private def assertEquivalent(expected: Qbf, actual: Qbf): Unit =
    for (a <- assignments) assertEquals(actual.toString, truth(expected, a), truth(actual, a))

  /**
   * Only misc.Error is caught. The AssertionError from fail escapes the catch, so a formula that
   * is accepted fails the test.
   */
  private def assertRejected(f: => Any): Unit =
    try { f; fail("accepted a formula that is not a clause") } catch { case _: misc.Error => }

  @Test def bfNnfAndCnf(): Unit = {
    val nnf = bf.nnf()
    assertTrue(nnf.toString, negationsOnVariablesOnly(toQbf(nnf)))
    val cnf = nnf.cnf()
    for (a <- assignments) {
      assertEquals(bfTruth(bf, a), bfTruth(nnf, a))
      assertEquals(bfTruth(bf, a), bfTruth(cnf, a))
    }
    // clauseToDimacs throws misc.Error on a non-clause, so this loop asserts that every conjunct
    // of the CNF is a clause.
    for (clause <- cnf.splitClausesInConjunction) toQbf(clause).clauseToDimacs
  }

  @Test def qbfNnfAndNaiveCnf(): Unit = {
    val nnf = q.nnf()
    assertTrue(nnf.toString, negationsOnVariablesOnly(nnf))
    assertEquivalent(q, nnf)
    val cnf = nnf.naiveCnf()
    assertEquivalent(q, cnf)
    // The clause count reported by numberOfConjuncts must match the clauses that split and convert
    // without error.
    assertEquals(cnf.numberOfConjuncts, cnf.splitClausesInConjunction.map(_.clauseToDimacs).size)
  }

  /** With the label of q asserted, the definitional form is satisfiable exactly where q holds. */
  @Test def definitionalForm(): Unit = {
    // Labels are generated from offset 10, above the three variables of q.
    val labels = generateLabels(q, 10, q.subFormulas)
    // The last unit clause asserts the label of q itself.
    val clauses = q.defForm(labels).splitClausesInConjunction.map(_.clauseToDimacs + " 0") :+ (labels(q) + " 0")
    for (a <- assignments) {
      // Fixes x1 to x3 to the assignment. For example, x2 alone true gives "-1 0", "2 0" and "-3
      // 0".
      val units = (1 to 3).map(id => (if (a(id)) id else -id) + " 0")
      // The bound 9 + labels.size covers labels numbered consecutively from 10. The count adds the
      // three unit clauses.
      val problem = ("p cnf " + (9 + labels.size) + " " + (clauses.size + 3)) :: clauses ++ units
      assertEquals(truth(q, a), decideLines(problem))
    }
  }

  /** Quantifiers in both operands, or below another connective, all reach the prefix. */
  @Test def pcnfNaivePullsUpEveryQuantifier(): Unit = {
    // Both quantifiers reach the prefix, the left operand's first.
    assertEquals(Exists(x2, Exists(x3, And(Or(x1, x2), Not(x3)))),
      And(Exists(x2, Or(x1, x2)), Exists(x3, Not(x3))).pcnfNaive)
    // A quantifier nested under Or inside And still ends up outermost.
    assertEquals(Exists(x2, And(Or(x1, x2), x3)), And(Or(x1, Exists(x2, x2)), x3).pcnfNaive)
  }

  @Test def upperBoundCoversEveryConnective(): Unit = {
    // The bound must count variables inside Implies too.
    assertTrue(Implies(x1, Or(x2, x3)).upperBoundForNumberOfVariables >= 3)
  }

  @Test def onlyClausesBecomeDimacs(): Unit = {
    // The expected string shows False printing nothing, which leaves the double space, and True
    // printing the tautology "1 -1".
    assertEquals("1 -2  -1 1 -1", Or(Or(x1, Not(x2)), Or(False(), Or(Not(x1), True()))).clauseToDimacs)
    // Each of these is rejected: And under Or, double negation, Implies or a negated Or among
    // conjuncts, a Bf conjunct that is a constant, and a negated And.
    assertRejected(Or(x1, And(x2, x3)).clauseToDimacs)
    assertRejected(Not(Not(x1)).clauseToDimacs)
    assertRejected(And(x1, Implies(x2, x3)).splitClausesInConjunction)
    assertRejected(And(x1, Not(Or(x2, x3))).splitClausesInConjunction)
    assertRejected(BinBF(BAnd(), b1, BTrue()).splitClausesInConjunction)
    assertRejected(UnBF(BNot(), BinBF(BAnd(), b1, b2)).splitClausesInConjunction)
  }
}
