/*
 * Builds a definitional CNF stating that statement j's value is less than or equal to statement
 * k's value, and prints its clauses in DIMACS format. Five label variables are numbered from
 * offset upward. Labels offset+1 to offset+4 are each made equivalent to a true or false condition
 * of bf1 or bf2. Label offset then stands for the whole encoding. The label definitions are
 * rebuilt on each call, both when counting clauses and when printing.
 */
package main.scala.encodingPCNFOpt

import java.io.PrintWriter

import main.scala.adf.Adf
import main.scala.bf.Bf
import main.scala.functionsForEncoding.EncodingFunct._
import main.scala.qbf._

/**
  * Encoding based on PCNFs from standard translations
  */
class LessOrEqual2(adf : Adf, j : Int, k : Int, bf1 : Bf, bf2 : Bf, offset : Int) extends Encoding(adf : Adf, j : Int){

  /**
   * Label offset names the whole encoding, and labels offset+1 to offset+4 name the four
   * conditions, so with offset 10 the labels are variables 10 to 14.
   */
  lazy private val labelForEncodingFormula : Variable = Variable(offset)
  lazy private val labelForFormula1Id = offset + 1
  lazy private val labelForFormula1 : Variable = Variable(labelForFormula1Id)
  lazy private val labelForFormula2Id = offset + 2
  lazy private val labelForFormula2 : Variable = Variable(labelForFormula2Id)
  lazy private val labelForFormula3Id = offset + 3
  lazy private val labelForFormula3 : Variable = Variable(labelForFormula3Id)
  lazy private val labelForFormula4Id = offset + 4
  lazy private val labelForFormula4 : Variable = Variable(labelForFormula4Id)

  /**
   * One encoding label plus four condition labels.
   */
  lazy val numberOfLabelsDefForm : Int = 5
  lazy val numberOfVariablesDefForm : Int = bf1.variables.union(bf2.variables).size * 4 + numberOfLabelsDefForm
  /**
   * The six clauses are the fixed label clauses printed at the end, added to the clause count of
   * each label definition.
   */
  lazy val numberOfClausesDefForm : Int = 6 + defFormFormula1.numberOfConjuncts + defFormFormula2.numberOfConjuncts + defFormFormula3.numberOfConjuncts + defFormFormula4.numberOfConjuncts

  /**
   * Gives both implication directions, each turned into CNF, so the label is equivalent to its
   * condition.
   */
  private def defFormFormula1 : Qbf = {
    val n = numberOfStatementsInAdf
    And(Implies(labelForFormula1, valueTrue(j, bf1, n)).nnf().naiveCnf(), Implies(valueTrue(j, bf1, n), labelForFormula1).nnf().naiveCnf())
  }

  private def defFormFormula2 : Qbf = {
    val n = numberOfStatementsInAdf
    And(Implies(labelForFormula2, valueTrue(k, bf2, n)).nnf().naiveCnf(), Implies(valueTrue(k, bf2, n), labelForFormula2).nnf().naiveCnf())
  }

  private def defFormFormula3 : Qbf = {
    val n = numberOfStatementsInAdf
    And(Implies(labelForFormula3, valueFalse(j, bf1, n)).nnf().naiveCnf(), Implies(valueFalse(j, bf1, n), labelForFormula3).nnf().naiveCnf())
  }

  private def defFormFormula4 : Qbf = {
    val n = numberOfStatementsInAdf
    And(Implies(labelForFormula4, valueFalse(k, bf2, n)).nnf().naiveCnf(), Implies(valueFalse(k, bf2, n), labelForFormula4).nnf().naiveCnf())
  }

  /**
    * prints the definitional form of the encoding in Dimacs format to the given printer
    * @param printer a print writer
    */
  def printDefinitionalFormInDimacsFormat(printer : PrintWriter) : Unit = {

    // Each clause is printed with a terminating 0, as DIMACS requires.
    defFormFormula1.splitClausesInConjunction.foreach(c => printer.println(c.clauseToDimacs + " " + 0))
    defFormFormula2.splitClausesInConjunction.foreach(c => printer.println(c.clauseToDimacs + " " + 0))
    defFormFormula3.splitClausesInConjunction.foreach(c => printer.println(c.clauseToDimacs + " " + 0))
    defFormFormula4.splitClausesInConjunction.foreach(c => printer.println(c.clauseToDimacs + " " + 0))

    // If the encoding label holds, then true for j implies true for k, and false for j implies
    // false for k.
    printClauseInDimacsFormat(Or(Not(labelForEncodingFormula), Or(Not(labelForFormula1), labelForFormula2)), printer)
    printClauseInDimacsFormat(Or(Not(labelForEncodingFormula), Or(Not(labelForFormula3), labelForFormula4)), printer)

    // These four clauses are the CNF of the reverse direction: when both implications hold, the
    // encoding label holds.
    printClauseInDimacsFormat(Or(labelForEncodingFormula, Or(labelForFormula1, labelForFormula3)), printer)
    printClauseInDimacsFormat(Or(labelForEncodingFormula, Or(labelForFormula1, Not(labelForFormula4))), printer)
    printClauseInDimacsFormat(Or(labelForEncodingFormula, Or(Not(labelForFormula2), labelForFormula3)), printer)
    printClauseInDimacsFormat(Or(labelForEncodingFormula, Or(Not(labelForFormula2), Not(labelForFormula4))), printer)
  }

}
