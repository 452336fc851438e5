package main.scala.encodingInQDimacsForm

import java.io.PrintWriter

import main.scala.adf.Adf
import main.scala.bf.BVariable
import main.scala.functionsForEncoding.EncodingFunct._
import main.scala.qbf._

/**
  * The class [[TwoValued]] allows encoding an ADF in order to generate
  * two-valued models. It inherits from the class [[EncodingInQDimacsForm]].
  * @param adf The input ADF
  * @param j The j'th level
  * @param offset The offset, which determines the variables to be used
  *               in the encoding
  */
class TwoValued(adf: Adf, j: Int, offset: Int)
  extends EncodingInQDimacsForm(adf, j, offset) {

  /**
   * Two variables per statement, n = numberOfStatementsInAdf.
   */
  lazy val numberOfVariablesNonDefForm: Int = 2 * numberOfStatementsInAdf

  lazy val numberOfClausesNonDefForm: Int = numberOfStatementsInAdf

  lazy val numberOfLabelsDefForm: Int = numberOfClausesNonDefForm + 1

  /**
   * One clause for c1, one per statement linking the formula label to it, and three per statement
   * defining its label: n = 3 gives 1 + 3 + 9 = 13.
   */
  lazy val numberOfClausesDefForm: Int = 1 + 4 * numberOfClausesNonDefForm

  /**
   * For n = 3 this is 6 + 4 = 10 variables.
   */
  lazy val numberOfVariablesDefForm: Int = numberOfVariablesNonDefForm + numberOfLabelsDefForm

  private def notValueUndecidedClauseForm(s: BVariable): Qbf = {
    val n = this.numberOfStatementsInAdf
    Or(tau1(j, s, n), tau2(j, s, n))
  }

  def printMatrixInDimacsFormat(printer: PrintWriter): Unit = {
    printClausesInDimacsFormat(notValueUndecidedClauseForm, printer)
  }

  def printDefinitionalFormInDimacsFormat(printer: PrintWriter): Unit = {
    val n = this.numberOfStatementsInAdf

    /**
      * Returns a map that maps statements of the given ADF
      * to variables. For each statement a new variable is introduced.
      * @return A map that maps statements to variables (in QBF)
      */
    def generateLabelsForClauses(): Map[BVariable, Variable] = {
      // Statement labels run from offset + 1 to offset + n, which leaves offset itself for the
      // formula label.
      var label = this.offset
      var map = Map[BVariable, Variable]()
      for(s <- this.adf.statements){
        label += 1
        map = map + (s -> Variable(label))
      }
      map
    }

    val labelsForClauses = generateLabelsForClauses()
    val labelForEncodingFormula: Qbf = Variable(offset)

    // If every statement label is true, the formula label is true. The fold order does not change
    // the clause.
    val c1 = labelsForClauses.foldLeft[Qbf](labelForEncodingFormula) {
      (q, l) => Or(q, Not(l._2))
    }
    printer.println(c1.clauseToDimacs + " 0")

    // The formula label implies every statement label. Together with c1, this makes it equivalent
    // to their conjunction.
    for (l <- labelsForClauses) {
      printClauseInDimacsFormat(Or(Not(labelForEncodingFormula), l._2), printer)
    }

    // These three clauses make each label equivalent to the disjunction of its two alpha formulas.
    for (l <- labelsForClauses) {

      /**
        * l -> \alpha^1 \vee \alpha^2, i.e. the statement is not undecided
        */
      printClauseInDimacsFormat(Or(Not(l._2), notValueUndecidedClauseForm(l._1)), printer)

      /**
        * \alpha^1 -> l
        */
      printClauseInDimacsFormat(Or(Not(tau1(j, l._1, n)), l._2), printer)

      /**
        * \alpha^2 -> l
        */
      printClauseInDimacsFormat(Or(Not(tau2(j, l._1, n)), l._2), printer)
    }
  }

}
