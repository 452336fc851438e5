package main.scala.encodingPCNFOpt

import java.io.PrintWriter

import main.scala.adf.Adf
import main.scala.bf.Bf
import main.scala.functionsForEncoding.EncodingFunct._
import main.scala.qbf._

class LessOrEqual(adf : Adf, j : Int, k : Int, bf1 : Bf, bf2 : Bf, offset : Int) {

  /**
    * the number of statements in the instance of the Adf Problem
    */
  private lazy val numberOfStatementsInAdf : Int = adf.numberOfStatements

  /**
    * returns the QBF formula which corresponds to this class
    * @return a QBF formula
    */
  private lazy val formulaForEncodingBeforeConversionToCnf : Qbf = lessOrEqual(j, k, bf1, bf2)

  /**
   * A Set merges repeated subformulas, so each distinct subformula gets exactly one definitional
   * label, numbered from offset by generateLabels.
   */
  private lazy val subFormulasOfFormulaBeforeConversion : Set[Qbf] = formulaForEncodingBeforeConversionToCnf.subFormulas

  private lazy val numberOfSubFormulasBeforeConversion : Int = subFormulasOfFormulaBeforeConversion.size

  private lazy val formulaForEncodingDefForm : Qbf = formulaForEncodingBeforeConversionToCnf.defForm(generateLabels(formulaForEncodingBeforeConversionToCnf, offset, subFormulasOfFormulaBeforeConversion))

  /**
   * One label per distinct subformula, so callers must reserve this many variable ids starting at
   * offset.
   */
  lazy val numberOfLabelsDefForm : Int = numberOfSubFormulasBeforeConversion

  lazy val numberOfVariablesDefForm : Int = bf1.variables.union(bf2.variables).size * 4 + numberOfLabelsDefForm

  /**
    * the number of caluses in the CNF (definitional form) which is equivalent to the formula returned by the method "lessOrEqual"
    */
  lazy val numberOfClausesDefForm : Int = formulaForEncodingDefForm.numberOfConjuncts

  /**
   * This assumes each labelled subformula adds at most three clauses, as a binary connective does
   * in definitional form. For example, 10 subformulas give at most 30 clauses.
   */
  lazy val numberOfClausesUpperBound : Int = numberOfSubFormulasBeforeConversion * 3

  /**
    * creates a QBF formula which is true if and only if the truth value of the j-th argument in adf is less or equal to the truth value of the k-th argument in adf
    * @param j an integer
    * @param k an integer
    * @param bf1 a Boolean formula from the j-th argument in adf
    * @param bf2 a Boolean formula from the k-th argument in adf
    * @return a QBF formula which is true if and only if the truth value of bf1 is less or equal to the truth value of bf2
    */
  private def lessOrEqual(j : Int, k : Int, bf1: Bf, bf2: Bf) : Qbf = {
    //constructing a formula which is true if bf1 is true then bf2 is also true
    val conditionForTrue : Implies = Implies(valueTrue(j, bf1, numberOfStatementsInAdf), valueTrue(k, bf2, numberOfStatementsInAdf))

    //constructing a formula which is true if if bf1 is false then bf2 is also false
    val conditionForFalse : Implies = Implies(valueFalse(j, bf1, numberOfStatementsInAdf), valueFalse(k, bf2, numberOfStatementsInAdf))

    //returning the conjunction of the two above formulas
    And(conditionForTrue, conditionForFalse)
  }

  def printDefinitionalFormInDimacsFormat(printer : PrintWriter) : Unit = {
    // Each clause becomes one DIMACS line, closed by the 0 terminator.
    formulaForEncodingDefForm.splitClausesInConjunction.foreach(c => printer.println(c.clauseToDimacs + " " + 0))
  }

}
