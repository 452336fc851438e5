/*
 * Checks that every QDIMACS printer keeps its problem line "p cnf V C" consistent with the lines
 * after it. Each printer is a function from writer to Unit, so Depqbf.lines captures its output
 * and the loop reads the first line as the header. The offsets follow the copy layout of
 * EncodingFunct, where copy i takes the 2*n numbers after 2*n*i: with copies 0 and 1, 4*n+1 is the
 * first free number (17 for the example's n = 4), four copies give 8*n+1, eight give 16*n+1, and
 * one copy gives 2*n+1.
 */
package main.scala.encodingInQDimacsForm

import java.io.PrintWriter

import org.junit.Assert._
import org.junit.Test

import main.scala.util.Depqbf._

class HeadersTest {

  /** Every printer's problem line counts the clause lines after it and bounds their variables. */
  @Test def everyHeaderCountsWhatFollows(): Unit = {
    val (parser, adf, st) = parse(example)
    val map = parser.intToVar
    val (a, n) = (st("a"), adf.numberOfStatements)
    // Declared with def, not val, so each eta-expanded printer builds its own instance whenever it
    // is called.
    def complete = new Complete(adf, 0, 1, 2, 3, 8 * n + 1)
    def preferred = new Preferred(adf, 0, 1, 2, 3, 8 * n + 1)
    def grounded = new Grounded(adf, 0, 1, 2, 3, 4, 5, 6, 7, 16 * n + 1)
    // Each entry still lacks only the writer; for the model classes the placeholder is a
    // constructor argument.
    val printers: Seq[PrintWriter => Unit] = Seq(
      new Admissible(adf, 0, 1, 4 * n + 1).printInDimacsFormat(_),
      new Admissible(adf, 0, 1, 4 * n + 1).printNonTrivialInDimacsFormat(_),
      new Admissible(adf, 0, 1, 4 * n + 1).printCredulousInDimacsFormat(_, a),
      new AdmissibleLessLabels(adf, 0, 1, 4 * n + 1).printInDimacsFormat(_),
      new AdmissibleLessLabels(adf, 0, 1, 4 * n + 1).printCredulousInDimacsFormat(_, a),
      new main.scala.encodings.Admissible(adf, 0, 1, 4 * n + 1).printCredulousInDimacsFormat(_, a),
      complete.printInDimacsFormat(_), complete.printSkepticalInDimacsFormat(_, a),
      preferred.printInDimacsFormat(_), preferred.printSkepticalInDimacsFormat(_, a),
      grounded.printInDimacsFormat(_), grounded.printNonTrivialInDimacsFormat(_), grounded.printCredulousInDimacsFormat(_, a),
      new ThreeValuedModel(adf, _).existence(map, false), new ThreeValuedModel(adf, _).nonTrivial(map, false),
      new ThreeValuedModel(adf, _).credulousAcceptance(a, map, false), new ThreeValuedModel(adf, _).skepticalAcceptance(a, map, false),
      new TwoValuedModel(adf, _).existence(map, false), new TwoValuedModel(adf, _).nonTrivial(map, false),
      new TwoValuedModel(adf, _).credulousAcceptance(a, map, false), new TwoValuedModel(adf, _).skepticalAcceptance(a, map, false),
      new main.scala.encodingPCNFOpt.Coherent(adf, 0, 2 * n + 1).printInDimacsFormat(_),
      new main.scala.encodingPCNFOpt.TwoValued(adf, 0, 2 * n + 1).printInDimacsFormat(_))
    for ((print, i) <- printers.zipWithIndex) {
      // Splitting always yields at least one element, so this match fails only on a printer that
      // prints nothing.
      val header :: rest = lines(print)
      // The match throws unless the header has exactly four space-separated tokens in this order.
      val Array("p", "cnf", variables, clauses) = header.split(" ")
      // Only integer tokens are kept: this drops the "a" and "e" quantifier markers and the empty
      // tokens that a double space leaves. The terminating 0 of each line stays and never raises
      // the maximum.
      val literals = rest.flatMap(_.split(" ").filter(_.matches("-?\\d+"))).map(t => math.abs(t.toInt))
      // Quantifier lines start with "a" or "e"; every other line after the header counts as a
      // clause.
      assertEquals("printer " + i, clauses.toInt, rest.count(l => !l.startsWith("a") && !l.startsWith("e")))
      // The maximum of an empty list throws, so a printer whose output has no numbers fails here
      // as well.
      assertTrue("printer " + i, literals.max <= variables.toInt)
    }
  }
}
