/*
 * Builds the definitional-form clauses for one less-or-equal check, where s is tested with j and
 * acc with k. The true and false readings of acc each get a label and are turned into labelled
 * clauses. Two extra implications tie the parent's labelForEncodingFormula to those labels in both
 * directions. The label, variable and clause counts come from the same formulas that
 * printDefinitionalFormInDimacsFormat writes, so they match its output.
 */
package main.scala.encodingInQDimacsForm

import java.io.PrintWriter

import main.scala.adf.Adf
import main.scala.bf.{BVariable, Bf}
import main.scala.functionsForEncoding.EncodingFunct
import main.scala.qbf.{And, Implies, Qbf, Variable}

class LessOrEqual1(adf: Adf, j: Int, k: Int, s: BVariable, acc: Bf, offset: Int) extends LessOrEqual(adf, j, k, s, acc, offset) {

  // For the definitional form, we introduce new labels, one for each of the two formulas that encode the acceptance condition.
  // Moreover, the number of subformulas for each formula is computed

  lazy private val labelForFormula1Id: Int = offset + 1

  lazy private val labelForFormula1 = new Variable(labelForFormula1Id)

  /**
   * Being lazy, this can use numberOfSubformulasFormula1, which is declared further down, without
   * reading an uninitialised value.
   */
  lazy private val labelForFormula2Id: Int = EncodingFunct.newLabel(labelForFormula1Id, numberOfSubformulasFormula1)

  lazy private val labelForFormula2 = new Variable(labelForFormula2Id)

  lazy private val formula1: Qbf = EncodingFunct.valueTrue(k, acc, numberOfStatementsInAdf)

  lazy private val subFormulasFormula1 = formula1.subFormulas

  lazy private val numberOfSubformulasFormula1: Int = subFormulasFormula1.size

  lazy private val formula2: Qbf = EncodingFunct.valueFalse(k, acc, numberOfStatementsInAdf)

  lazy private val subFormulasFormula2 = formula2.subFormulas

  lazy private val numberOfSubFormulasFormula2: Int = subFormulasFormula2.size

  lazy private val defFormFormula1 = formula1.defForm(EncodingFunct.generateLabels(formula1, labelForFormula1Id, subFormulasFormula1))

  lazy private val defFormFormula2 = formula2.defForm(EncodingFunct.generateLabels(formula2, labelForFormula2Id, subFormulasFormula2))


  /**
   * One label per subformula of each formula plus one more; for example, 3 and 4 subformulas give
   * 8.
   */
  override lazy val numberOfLabelsDefForm: Int = numberOfSubformulasFormula1 + numberOfSubFormulasFormula2 + 1

  /**
   * With two variables in acc and 8 labels, this is 2 + 4 + 8 = 14.
   */
  lazy val numberOfVariablesDefForm: Int = 2 + acc.variables.size * 2 + numberOfLabelsDefForm

  /**
   * Sums the four conjunctions that the printer writes, so it equals the number of printed clause
   * lines.
   */
  override lazy val numberOfClausesDefForm: Int = defFormFormula1.numberOfConjuncts + defFormFormula2.numberOfConjuncts + auxDefForm1.numberOfConjuncts + auxDefForm2.numberOfConjuncts

  //Additional constraints

  private lazy val auxDefForm1: Qbf = new Implies(labelForEncodingFormula, new And(new Implies(EncodingFunct.valueTrue(j, s, numberOfStatementsInAdf), labelForFormula1), new Implies(
    EncodingFunct.valueFalse(j, s, numberOfStatementsInAdf), labelForFormula2))).nnf.naiveCnf

  /**
   * This is the converse of auxDefForm1, so together they make labelForEncodingFormula equivalent
   * to the conjunction; each is put into negation normal form and then CNF.
   */
  private lazy val auxDefForm2: Qbf = new Implies(new And(new Implies(EncodingFunct.valueTrue(j, s, numberOfStatementsInAdf), labelForFormula1), new Implies(
    EncodingFunct.valueFalse(j, s, numberOfStatementsInAdf), labelForFormula2)), labelForEncodingFormula).nnf.naiveCnf

  /**
   * Writes one DIMACS clause per line, each ending in 0, in the order formula1, formula2,
   * auxDefForm1, auxDefForm2.
   */
  def printDefinitionalFormInDimacsFormat(printer: PrintWriter): Unit = {

    defFormFormula1.splitClausesInConjunction.foreach(c => printer.println(c.clauseToDimacs + " 0"))

    defFormFormula2.splitClausesInConjunction.foreach(c => printer.println(c.clauseToDimacs + " 0"))

    auxDefForm1.splitClausesInConjunction.foreach(c => printer.println(c.clauseToDimacs + " 0"))

    auxDefForm2.splitClausesInConjunction.foreach(c => printer.println(c.clauseToDimacs + " 0"))
  }

}
