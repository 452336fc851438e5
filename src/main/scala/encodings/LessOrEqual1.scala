/*
 * Makes a label variable equivalent to this: s's signed positive and negative variables at index j
 * each imply their counterpart at index k. Two CNF implications, one per direction, supply the
 * clauses.
 */
package main.scala.encodings

import java.io.PrintWriter

import main.scala.adf.Adf
import main.scala.bf.BVariable
import main.scala.functionsForEncoding2.EncodingFunct
import main.scala.qbf.{And, Implies, Qbf}

class LessOrEqual1(adf: Adf, j:Int, k:Int, s: BVariable, offset:Int) extends LessOrEqual(adf, j, k, s, s, offset) {

  override lazy val numberOfLabelsDefForm: Int = 1

  /**
   * Four signed variables (positive and negative of s at j and at k) plus the one label.
   */
  lazy val numberOfVariablesDefForm: Int = 4 + this.numberOfLabelsDefForm

  override lazy val numberOfClausesDefForm: Int = auxDefForm1.numberOfConjuncts + auxDefForm2.numberOfConjuncts

  private lazy val auxDefForm1: Qbf = Implies(this.labelForEncodingFormula,
    And(
      Implies(EncodingFunct.signedPosVar(j, s, numberOfStatementsInAdf), EncodingFunct.signedPosVar(k, s, numberOfStatementsInAdf)),
      Implies(EncodingFunct.signedNegVar(j, s, numberOfStatementsInAdf), EncodingFunct.signedNegVar(k, s, numberOfStatementsInAdf))
    )
  ).nnf().naiveCnf

  /**
   * Reverse direction: if both implications hold, the label must be true.
   */
  private lazy val auxDefForm2: Qbf = Implies(
    And(
      Implies(EncodingFunct.signedPosVar(j, s, numberOfStatementsInAdf), EncodingFunct.signedPosVar(k, s, numberOfStatementsInAdf)),
      Implies(EncodingFunct.signedNegVar(j, s, numberOfStatementsInAdf), EncodingFunct.signedNegVar(k, s, numberOfStatementsInAdf))
    ),this.labelForEncodingFormula
  ).nnf().naiveCnf

  /**
   * Prints the first-direction clauses, then the reverse ones, each ending with the DIMACS 0
   * terminator.
   */
  def printDefinitionalFormInDimacsFormat(printer: PrintWriter): Unit = {
    auxDefForm1.splitClausesInConjunction.foreach(c => printer.println(c.clauseToDimacs + " 0"))
    auxDefForm2.splitClausesInConjunction.foreach(c => printer.println(c.clauseToDimacs + " 0"))
  }

}
