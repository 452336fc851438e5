/*
 * Decides each reasoning task on the example ADF, and on the self-attacking one, with depqbf, and
 * asserts whether the printed QBF is true. The first free numbers follow from 2*n variables per
 * copy with n = 4: 17 for two copies, 33 for four and 65 for eight. For selfAdf, 5 and 17 are the
 * same formulas with n = 1.
 */
package main.scala.encodingInQDimacsForm

import org.junit.Assert._
import org.junit.Test

import main.scala.util.Depqbf._

/**
 * Each reasoning task of the example ADF (a: c(v), b: neg(a), c: neg(d), d: neg(c); n = 4),
 * built as the README says and decided by depqbf.
 */
class ReasoningTasksTest {
  /**
   * JUnit 4 creates a new instance for each test method, so the file is parsed again for every
   * test.
   */
  private val (parser, adf, st) = parse(example)
  /**
   * Only the ADF is kept, because the tasks run on it take no statement.
   */
  private val (_, selfAdf, _) = parse(selfAttacking)

  @Test def admissible(): Unit = {
    assertTrue(decide(new Admissible(adf, 0, 1, 17).printInDimacsFormat(_)))
    assertTrue(decide(new Admissible(adf, 0, 1, 17).printNonTrivialInDimacsFormat(_)))
    // No nontrivial admissible interpretation is expected for the self-attacking ADF.
    assertFalse(decide(new Admissible(selfAdf, 0, 1, 5).printNonTrivialInDimacsFormat(_)))
    // the QBF is true exactly when the statement is not credulously accepted
    assertFalse(decide(new Admissible(adf, 0, 1, 17).printCredulousInDimacsFormat(_, st("a"))))
    // b's condition is neg(a) and a's is c(v), so b can never be made true: it is not credulously
    // accepted and the QBF holds.
    assertTrue(decide(new Admissible(adf, 0, 1, 17).printCredulousInDimacsFormat(_, st("b"))))
  }

  @Test def admissibleLessLabels(): Unit = {
    // Goes through the printer variant that also takes the number-to-name map.
    def credulous(s: String) = decide(new AdmissibleLessLabels(adf, 0, 1, 17)
      .printCredulousInDimacsFormatWithMappingOfStatementsToIntegers(_, parser.intToVar, st(s)))
    assertTrue(decide(new AdmissibleLessLabels(adf, 0, 1, 17).printInDimacsFormat(_)))
    assertFalse(credulous("a"))
    assertTrue(credulous("b"))
  }

  /**
   * a's condition is constant true, so every complete interpretation sets a true. The c/d cycle
   * can stay undecided, so c is not skeptically accepted.
   */
  @Test def complete(): Unit = {
    assertTrue(decide(new Complete(adf, 0, 1, 2, 3, 33).printInDimacsFormat(_)))
    // true exactly when the statement is skeptically accepted
    assertTrue(decide(new Complete(adf, 0, 1, 2, 3, 33).printSkepticalInDimacsFormat(_, st("a"))))
    assertFalse(decide(new Complete(adf, 0, 1, 2, 3, 33).printSkepticalInDimacsFormat(_, st("c"))))
  }

  @Test def preferred(): Unit = {
    assertTrue(decide(new Preferred(adf, 0, 1, 2, 3, 33).printInDimacsFormat(_)))
    // The expected answers on a and c are the reverse of those that the Complete test expects.
    assertFalse(decide(new Preferred(adf, 0, 1, 2, 3, 33).printSkepticalInDimacsFormat(_, st("a"))))
    assertTrue(decide(new Preferred(adf, 0, 1, 2, 3, 33).printSkepticalInDimacsFormat(_, st("c"))))
  }

  @Test def grounded(): Unit = {
    // A def again, so each call gets a fresh eight-copy instance.
    def grounded = new Grounded(adf, 0, 1, 2, 3, 4, 5, 6, 7, 65)
    assertTrue(decide(grounded.printInDimacsFormatWithMappingOfStatementsToIntegers(_, parser.intToVar)))
    assertTrue(decide(grounded.printNonTrivialInDimacsFormat(_)))
    // With eight copies of one statement the first free number is 16*1+1.
    assertFalse(decide(new Grounded(selfAdf, 0, 1, 2, 3, 4, 5, 6, 7, 17).printNonTrivialInDimacsFormat(_)))
    // These answers follow the grounded interpretation of the example: a is true, and c stays
    // undecided through the c/d cycle.
    assertTrue(decide(grounded.printCredulousInDimacsFormat(_, st("a"))))
    assertFalse(decide(grounded.printCredulousInDimacsFormat(_, st("c"))))
  }

  @Test def threeValuedModels(): Unit = {
    val map = parser.intToVar
    assertTrue(decide(new ThreeValuedModel(adf, _).existence(map, true)))
    assertTrue(decide(new ThreeValuedModel(adf, _).nonTrivial(map, true)))
    assertFalse(decide(new ThreeValuedModel(selfAdf, _).nonTrivial(map, true)))
    // Every model makes a true and hence b false, so a is credulously accepted and b is not.
    assertTrue(decide(new ThreeValuedModel(adf, _).credulousAcceptance(st("a"), map, true)))
    assertFalse(decide(new ThreeValuedModel(adf, _).credulousAcceptance(st("b"), map, true)))
    assertTrue(decide(new ThreeValuedModel(adf, _).skepticalAcceptance(st("a"), map, true)))
  }

  @Test def twoValuedModels(): Unit = {
    val map = parser.intToVar
    assertTrue(decide(new TwoValuedModel(adf, _).existence(map, true)))
    // The self-attacking ADF is expected to have no two-valued model at all.
    assertFalse(decide(new TwoValuedModel(selfAdf, _).existence(map, true)))
    assertTrue(decide(new TwoValuedModel(adf, _).credulousAcceptance(st("a"), map, true)))
    assertFalse(decide(new TwoValuedModel(adf, _).credulousAcceptance(st("b"), map, true)))
    // true exactly when some two-valued model does not make the statement true
    assertFalse(decide(new TwoValuedModel(adf, _).skepticalAcceptance(st("a"), map, true)))
    assertTrue(decide(new TwoValuedModel(adf, _).skepticalAcceptance(st("c"), map, true)))
  }
}
