/*
 * Checks that the encodings package's Admissible gives the same credulous answers on the example
 * as the QDIMACS one: false for a, true for b.
 */
package main.scala.encodings

import org.junit.Assert._
import org.junit.Test

import main.scala.util.Depqbf._

class AdmissibleTest {

  @Test def credulousAcceptance(): Unit = {
    val (parser, adf, st) = parse(example)
    def credulous(s: String) = decide(new Admissible(adf, 0, 1, 17)
      .printCredulousInDimacsFormatWithMappingOfStatementsToIntegers(_, parser.intToVar, st(s)))
    assertFalse(credulous("a"))
    assertTrue(credulous("b"))
  }
}
