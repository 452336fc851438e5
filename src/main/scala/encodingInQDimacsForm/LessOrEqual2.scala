/*
 * Emits condition two in definitional form as DIMACS clauses, with no extra labels. The inherited
 * encoding label is made equivalent to this: statement j true in s implies k true in s, and j
 * false implies k false. Both halves are lazy CNFs, counted and printed in the same order.
 */
package main.scala.encodingInQDimacsForm

import java.io.PrintWriter

import main.scala.adf.Adf
import main.scala.bf.BVariable
import main.scala.functionsForEncoding.EncodingFunct
import main.scala.qbf.{And, Implies, Qbf}

/**
  * Encoding for condition two
  */
class LessOrEqual2(adf: Adf, j: Int, k: Int, s: BVariable, offset: Int) extends LessOrEqual(adf, j, k, s, s, offset) {

  /**
   * Only the inherited encoding label is needed, so this count is 1 and the variable total is 4 +
   * 1 = 5.
   */
  override lazy val numberOfLabelsDefForm = 1

  lazy val numberOfVariablesDefForm: Int =
      4 + //k,s
      numberOfLabelsDefForm

  override lazy val numberOfClausesDefForm: Int =
      auxDefForm1.numberOfConjuncts + auxDefForm2.numberOfConjuncts

  private lazy val  auxDefForm1: Qbf = new Implies(labelForEncodingFormula,
    new And(
      new Implies(EncodingFunct.valueTrue(j, s, numberOfStatementsInAdf), EncodingFunct.valueTrue(k, s, numberOfStatementsInAdf)),
      new Implies(EncodingFunct.valueFalse(j, s, numberOfStatementsInAdf), EncodingFunct.valueFalse(k, s, numberOfStatementsInAdf)))).nnf().naiveCnf()

  private lazy val auxDefForm2: Qbf = new Implies(
    new And(
      new Implies(EncodingFunct.valueTrue(j, s, numberOfStatementsInAdf), EncodingFunct.valueTrue(k, s, numberOfStatementsInAdf)),
      new Implies(EncodingFunct.valueFalse(j, s, numberOfStatementsInAdf), EncodingFunct.valueFalse(k, s, numberOfStatementsInAdf))), labelForEncodingFormula).nnf().naiveCnf()

  /**
   * Each clause ends with 0, and auxDefForm1 is written before auxDefForm2.
   */
  def printDefinitionalFormInDimacsFormat(printer: PrintWriter): Unit = {
    auxDefForm1.splitClausesInConjunction.foreach(c => printer.println(c.clauseToDimacs + " 0"))
    auxDefForm2.splitClausesInConjunction.foreach(c => printer.println(c.clauseToDimacs + " 0"))
  }
}
