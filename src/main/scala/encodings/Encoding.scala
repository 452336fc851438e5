package main.scala.encodings

import main.scala.adf.Adf
import main.scala.bf.BVariable
import main.scala.qbf.{Qbf, Variable}
import java.io._

import main.scala.functionsForEncoding2.EncodingFunct

import scala.collection.mutable

/**
  * This class provides some general functions for encodings.
  */
abstract class Encoding(adf:Adf, j:Int, offset:Int) {

  /**
   * The label is the variable numbered offset. It is lazy, so it is only built when an encoding
   * first refers to it.
   */
  lazy protected val labelForEncodingFormula = new Variable(offset)

  //Useful things to know
  val numberOfStatementsInAdf: Int = adf.numberOfStatements

  val numberOfLabelsDefForm: Int

  val numberOfClausesDefForm: Int

  /**
    * Prints a clause in Dimacs format to the given printer.
    * @param clause
    * @param printer
    */
  protected def printClauseInDimacsFormat(clause: Qbf, printer: PrintWriter): Unit = {
    // A DIMACS clause line is terminated by 0.
    printer.println(clause.clauseToDimacs + " 0")
  }

  /**
    * Given a function that maps BVariables to Qbf formulas, this function applies this functions to all statements
    * in the stored ADF. The clauses of each result of applying f are printed to the given printer in Dimacs style
    *
    * @param f : A function that maps boolean formulas to qbf formulas
    * @param printer : A printer destination the clauses should be printed to
    */
  protected def printClausesInDimacsFormat(f: (BVariable) => Qbf, printer: PrintWriter): Unit = {
    for (s <- adf.statements) {
      // Each conjunct of f(s) is printed as its own clause line, for every statement in turn.
      f(s).splitClausesInConjunction.foreach(c => printer.println(c.clauseToDimacs + " 0"))
    }
  }

  /**
    * For debugging purposes it can be useful to print the meaning of the variables (positive and negative signed)
    * as a comment into the dimacs file.
    *
    * @param intToStatements a mapping from all statements of the adf to natural numbers, with each statement mapping
    *                        to a unique number
    * @param printer the printer to print the mapping to
    */
  def printMappingOfStatementsToVariables(intToStatements: mutable.Map[Int, String], printer: PrintWriter): Unit = {
    val mappingsPerLine = 5 // how many mappings per line should be printed
    val n = numberOfStatementsInAdf
    printer.println("c Mapping from integers to statements:")
    // 5 mappings per line
    val (div, mod)=((n / mappingsPerLine, n % mappingsPerLine))
    for (i <- 0 to div-1) {
      if (i > 0) printer.print("\n")
      printer.print("c ")
      for (v <- (mappingsPerLine*i+1) to (mappingsPerLine*(i+1))) {
        printer.print("   " + EncodingFunct.toSignedPos(j, v, numberOfStatementsInAdf) + " : " + intToStatements(v) + "+")
        printer.print("   " + EncodingFunct.toSignedNeg(j, v, numberOfStatementsInAdf) + " : " + intToStatements(v) + "-")
      }
    }
    // When mod is 0, a trailing "c " line with no mappings is still printed.
    if (div>0) printer.print("\n")
    printer.print("c ")
    for (v <- (mappingsPerLine*div+1) to (mappingsPerLine*div+mod)) {
      printer.print("   " + EncodingFunct.toSignedPos(j, v, numberOfStatementsInAdf) + " : " + intToStatements(v) + "+")
      printer.print("   " + EncodingFunct.toSignedNeg(j, v, numberOfStatementsInAdf) + " : " + intToStatements(v) + "-")
    }
    printer.print("\n")
  }

  /**
   * The block ends with 0 but no newline, so the caller must end the line.
   */
  def printExistentialPrefixBlock(firstVar: Int, lastVar:Int, printer: PrintWriter): Unit = {
    printer.print("e")
    for (v <- firstVar to lastVar) {
      printer.print(" " + v)
    }
    printer.print(" 0")
  }

  /**
   * Only odd-numbered variables in the range are listed, e.g. 3 to 8 prints "e 3 5 7 0".
   */
  def printExistentialPrefixBlock2(firstVar: Int, lastVar:Int, printer: PrintWriter): Unit = {
    printer.print("e")
    for (v <- firstVar to lastVar) if (v%2!=0) {
      printer.print(" " + v)
    }
    printer.print(" 0")
  }

  def printUniversalPrefixBlock(firstVar: Int, lastVar:Int, printer: PrintWriter): Unit = {
    printer.print("a")
    for (v <- firstVar to lastVar) {
      printer.print(" " + v)
    }
    printer.print(" 0")
  }

  /**
   * Same odd-only filter as printExistentialPrefixBlock2, with no trailing newline.
   */
  def printUniversalPrefixBlock2(firstVar: Int, lastVar:Int, printer: PrintWriter): Unit = {
    printer.print("a")
    for (v <- firstVar to lastVar) if (v%2 != 0) {
      printer.print(" " + v)
    }
    printer.print(" 0")
  }

}
