package main.scala.encodingPCNFOpt

import java.io.PrintWriter

import main.scala.adf.Adf
import main.scala.bf.BVariable
import main.scala.functionsForEncoding.EncodingFunct
import main.scala.qbf.{Qbf, And, Or}

import scala.collection.mutable

/*
 * Provides interface and some general functionality for encoding a (D)ADF into a QBF in prenex conjunctive normal form
 *   @param adf the parsed ADF
 *   @param j the number of intervals
 */
abstract class Encoding(adf: Adf, j: Int) {

  protected lazy val numberOfStatementsInAdf: Int = adf.numberOfStatements

  /*
   * Prints the problem line of a PCNF in qdimacs format
   * @param printer writer the problem line is printed to
   * @param numberOfVariables number of variables used in the PCNF
   * @param numberOfClauses number of clauses of the PCNF
   */
  def printQDimacsHeader(printer: PrintWriter, numberOfVariables: Int, numberOfClauses: Int): Unit = {
    printer.println("p cnf " + numberOfVariables + " " + numberOfClauses)
  }

 /*
  * Prints an existential prefix block in qdimacs format, valid from firstVar to lastVar
  *
  * @param firstVar first existentially quantified variable in prefix block
  * @param lastVar last existentially quantified variable in prefix block
  */
  def printExistentialPrefixBlock(firstVar: Int, lastVar: Int, printer: PrintWriter): Unit = {
    // No newline follows the closing 0, so the caller must end the line. If firstVar > lastVar,
    // only "e 0" is printed.
    printer.print("e")
    for (id <- firstVar to lastVar)
        printer.print(" " + id)
    printer.print(" 0")
  }

 /*
  * Prints an universal prefix block in qdimacs format, valid from firstVar to lastVar
  *
  * @param firstVar first universally quantified variable in prefix block
  * @param lastVar last universally quantified variable in prefix block
  */
  def printUniversalPrefixBlock(firstVar: Int, lastVar: Int, printer: PrintWriter): Unit = {
     printer.print("a")
    for (id <- firstVar to lastVar)
        printer.print(" " + id)
    printer.print(" 0")
  }

  /*
   * Iterates over all statements and makes a conjunction of f(s) for a statement s.
   *
   * @param f function applied to statements
   * @return conjunction over all statements
   */
  protected def makeConjunction(f: (BVariable => Qbf)): Qbf = {
    // Throws NoSuchElementException when the ADF has no statements. The fold nests to the left, so
    // statements s1, s2, s3 give And(And(f(s1), f(s2)), f(s3)).
    val h = adf.statements.head
    adf.statements.tail.foldLeft(f(h)) { (q, s2) =>
      new And(q, f(s2))
    }
  }

  /*
   * Iterates over all statements and makes a disjunction of f(s) for a statement s.
   *
   * @param f function applied to statements
   * @return disjunction over all statements
   */
  protected def makeDisjunction(f: (BVariable => Qbf)): Qbf = {
    // Needs at least one statement, like makeConjunction. Statements s1, s2, s3 give Or(Or(f(s1),
    // f(s2)), f(s3)).
    val h = adf.statements.head
    adf.statements.tail.foldLeft(f(h)) { (q, s2) =>
      new Or(q, f(s2))
    }
  }

  /*
   * Iterates over all statements and prints a formula f(s) for a statement s in dimacs format.
   *
   * @param f function applied to statements
   */
  protected def printClausesInDimacsFormat(f: (BVariable => Qbf), printer: PrintWriter): Unit = {
     adf.statements.foreach { s =>
      // Each clause of the conjunction f(s) is printed on its own line and ended by 0.
      f(s).splitClausesInConjunction.foreach (c => printer.println(c.clauseToDimacs + " 0"))
    }
  }

  /*
   * Prints a clause in dimacs format
   * @param clause the clause to print
   */
  protected def printClauseInDimacsFormat(clause: Qbf, printer: PrintWriter): Unit = {
     printer.println(clause.clauseToDimacs + " 0")
  }

  /*
   * Prints the mapping from integers to statements and their assumed state.
   *
   * @param intToStatements the mapping from integers to the statement's id as string
   */
  def printMappingOfStatementsToVariables(intToStatements: mutable.Map[Int, String], printer: PrintWriter): Unit = {
    val mappingsPerLine = 5
    val n = numberOfStatementsInAdf

    printer.println("c Mapping from integers to statements:")
    // Ids run from 1 to n in full lines of five, then a last line with the rest. For n = 12, div =
    // 2 and mod = 2, so the lines hold ids 1-5, 6-10 and 11-12. Every id in 1..n must be a key of
    // intToStatements, or the lookup throws.
    val div = n / mappingsPerLine
    val mod = n % mappingsPerLine
    for (line <- 0 to div - 1) {
       if (line > 0) {
         printer.print("\n")
       }
      printer.print("c ")
      for (id <- mappingsPerLine * line + 1 to mappingsPerLine * (line + 1)) {
        printer.print("   " + EncodingFunct.toSignedPos(j, id, numberOfStatementsInAdf) + " : " + intToStatements(id) + "+")
        printer.print("   " + EncodingFunct.toSignedNeg(j, id, numberOfStatementsInAdf) + " : " + intToStatements(id) + "-")
      }
     }
    // Each line is ended by the newline printed before the next one, so the remainder line always
    // starts on a fresh line. When mod is 0 it prints only "c ".
    if (div > 0) {
      printer.print("\n")
    }
    printer.print("c ")
    for (id <- mappingsPerLine * div + 1 to mappingsPerLine * div + mod) {
      printer.print("   " + EncodingFunct.toSignedPos(j, id, numberOfStatementsInAdf) + " : " + intToStatements(id) + "+")
      printer.print("   " + EncodingFunct.toSignedNeg(j, id, numberOfStatementsInAdf) + " : " + intToStatements(id) + "-")
    }
    printer.print("\n")
  }
}
