package main.scala.encodingInQDimacsForm

import java.io.PrintWriter

import main.scala.adf.Adf
import main.scala.bf.BVariable
import main.scala.functionsForEncoding.EncodingFunct
import main.scala.qbf.{Not, Or, Qbf, Variable}

/**
  * Encoding of coherence for a given ADF.
  * Sizes of the encoding: a) non-definitional representation: #variables = 2n, #clauses = n,
  *                 b) definitional represenation: #labels = n + 1, #clauses = 4n + 1
  * (n - the number of statements in an ADF)
  *
  * @param adf - an ADF
  * @param j   - an integer
  * @param offset - an offset for variable names (needed for the definitional form of the translation)
  */
class Coherent(adf: Adf, j: Int, offset: Int) extends EncodingInQDimacsForm(adf, j, offset) {

  lazy val numberOfVariablesNonDefForm: Int = 2 * numberOfStatementsInAdf

  lazy val numberOfClausesNonDefForm: Int = numberOfStatementsInAdf

  lazy val numberOfLabelsDefForm: Int = numberOfClausesNonDefForm + 1

  /**
   * One clause linking the label to all clause labels, n reverse implications, and three clauses
   * per statement. For example, n = 3 gives 13.
   */
  lazy val numberOfClausesDefForm: Int = 1 + 4*numberOfClausesNonDefForm

  lazy val numberOfVariablesDefForm: Int =  numberOfVariablesNonDefForm + numberOfLabelsDefForm

  /**
    * internal representation (as a clause) of the fact that for a statement s,
    * tau_1(s) and tau_2(s) do not hold both: (not tau_1(s)) or (not tau_2(s))
    */
  private def notValueInconsistentClauseForm(s: BVariable): Qbf = {
    val n = numberOfStatementsInAdf
    Or(Not(EncodingFunct.tau1(j, s, n)), Not(EncodingFunct.tau2(j, s, n)))
  }

  /**
    * Prints clauses into a stream in DIMACS format
    */
  def printMatrixInDimacsFormat(printer: PrintWriter): Unit =
    // Emits one clause per statement, which matches numberOfClausesNonDefForm.
    printClausesInDimacsFormat(notValueInconsistentClauseForm, printer)

  def printDefinitionalFormInDimacsFormat(printer: PrintWriter): Unit = {
    def generateLabelsForClauses: Map[BVariable, Variable] = {
      // Statements get labels offset+1 .. offset+n, and offset itself is the label of the whole
      // formula. For example, offset = 10 and n = 3 gives labels 11, 12, 13.
      var label = offset
      var map: Map[BVariable, Variable] = Map()
      for(s <- adf.statements) {
        label = label + 1
        map = map + (s -> Variable(label))
      }
      map
    }

    // target formula: (labelForEncodingFormula or not C^l_1 or ... or not C^l_k) &
    //                 (AND_i (not labelForEncodingFormula or C^l_i)) &
    //                 (AND_i (not C^l_i or notValueInconsistent(l_i))) &
    //                 (AND_i (tau_1(l_i) or C^l_i)) &
    //                 (AND_i (tau_2(l_i) or C^l_i))

    val n = numberOfStatementsInAdf
    val labelsForClauses: Map[BVariable, Variable] = generateLabelsForClauses
    val labelForEncodingFormula: Qbf = Variable(offset)
    val c1 = labelsForClauses.foldLeft[Qbf](labelForEncodingFormula)((q,l) => Or(q, Not(l._2)))
    printer.println(c1.clauseToDimacs + " 0")

    for(l <- labelsForClauses) {
      printClauseInDimacsFormat(Or(Not(labelForEncodingFormula), l._2), printer)
    }

    for(l <- labelsForClauses) {
      // This clause and the next two make C^l_i equivalent to (not tau_1 or not tau_2). The last
      // two state that not C^l_i forces both tau_1 and tau_2.
      printClauseInDimacsFormat(Or(Not(l._2), notValueInconsistentClauseForm(l._1)), printer)
      printClauseInDimacsFormat(Or(EncodingFunct.tau1(j, l._1, n), l._2), printer)
      printClauseInDimacsFormat(Or(EncodingFunct.tau2(j, l._1, n), l._2), printer)
    }
  }
}
