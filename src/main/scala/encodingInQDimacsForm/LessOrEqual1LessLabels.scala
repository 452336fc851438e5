/*
 * Emits condition one in definitional form as DIMACS clauses, using two extra labels. Each label
 * is made equivalent to statement k of acc being true or false. The inherited encoding label is
 * made equivalent to statement j of s implying those labels. All formulas are lazy and are built
 * on first use by the clause count or the printer.
 */
package main.scala.encodingInQDimacsForm

import java.io.PrintWriter

import main.scala.adf.Adf
import main.scala.bf.{BVariable, Bf}
import main.scala.functionsForEncoding.EncodingFunct
import main.scala.qbf.{And, Implies, Qbf, Variable}

/**
  * Encoding for condition one with less labels for definitional form
  */
class LessOrEqual1LessLabels(adf: Adf, j: Int, k: Int, s: BVariable, acc: Bf, offset: Int)
  extends LessOrEqual(adf, j, k, s, acc, offset) {

  /**
   * The caller must leave ids offset+1 and offset+2 free for these two labels.
   */
  private lazy val labelForFormula1Id = offset + 1
  private lazy val labelForFormula1 = new Variable(labelForFormula1Id) //reused

  private lazy val labelForFormula2Id = offset + 2
  private lazy val labelForFormula2 = new Variable(labelForFormula2Id) //reused

  private lazy val formula1: Qbf = EncodingFunct.valueTrue(k, acc, numberOfStatementsInAdf)

  private lazy val formula2: Qbf = EncodingFunct.valueFalse(k, acc, numberOfStatementsInAdf)

  /**
   * The two directions of label one if and only if formula1 are converted to CNF separately, then
   * joined by the conjunction.
   */
  private lazy val defFormFormula1: Qbf = new And(
    new Implies(labelForFormula1, formula1).nnf().naiveCnf(),
    new Implies(formula1, labelForFormula1).nnf().naiveCnf())

  private lazy val defFormFormula2: Qbf = new And(
    new Implies(labelForFormula2, formula2).nnf().naiveCnf(),
    new Implies(formula2, labelForFormula2).nnf().naiveCnf())

  override lazy val numberOfLabelsDefForm = 3

  /**
   * Example: acc with 3 variables gives 2 + 6 + 3 = 11.
   */
  lazy val numberOfVariablesDefForm: Int =
    2 + //k,s
      acc.variables.size * 2 + //k,s and no replacement variables
      numberOfLabelsDefForm

  override lazy val numberOfClausesDefForm: Int =
    defFormFormula1.numberOfConjuncts +
      defFormFormula2.numberOfConjuncts +
      auxDefForm1.numberOfConjuncts + auxDefForm2.numberOfConjuncts

  /**
   * Together with auxDefForm2, this gives the encoding label's equivalence in both directions.
   */
  private lazy val  auxDefForm1: Qbf = new Implies(labelForEncodingFormula,
    new And(
      new Implies(EncodingFunct.valueTrue(j, s, numberOfStatementsInAdf), labelForFormula1),
      new Implies(EncodingFunct.valueFalse(j, s, numberOfStatementsInAdf), labelForFormula2))).nnf().naiveCnf()

  private lazy val auxDefForm2: Qbf = new Implies(
    new And(
      new Implies(EncodingFunct.valueTrue(j, s, numberOfStatementsInAdf), labelForFormula1),
      new Implies(EncodingFunct.valueFalse(j, s, numberOfStatementsInAdf), labelForFormula2)), labelForEncodingFormula).nnf().naiveCnf()

  /**
   * Writes the same four CNFs whose conjuncts the clause count sums, and each clause ends in the
   * DIMACS terminator 0.
   */
  def printDefinitionalFormInDimacsFormat(printer: PrintWriter): Unit = {
    defFormFormula1.splitClausesInConjunction.foreach(c =>
      printer.println(c.clauseToDimacs + " 0"))

    defFormFormula2.splitClausesInConjunction.foreach(c =>
      printer.println(c.clauseToDimacs + " 0"))

    auxDefForm1.splitClausesInConjunction.foreach(c => printer.println(c.clauseToDimacs + " 0"))
    auxDefForm2.splitClausesInConjunction.foreach(c => printer.println(c.clauseToDimacs + " 0"))

  }
}
