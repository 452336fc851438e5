package main.scala.encodingInQDimacsForm

import java.io.PrintWriter

import main.scala.adf.Adf
import main.scala.bf.BVariable
import main.scala.functionsForEncoding.EncodingFunct
import main.scala.qbf.{Not, Or, Qbf, Variable}

/**
  * Conjunction of the LessOrEqual2 encodings for all statements of a given ADF
  *
  * @param adf - an ADF
  * @param j   - an integer
  * @param k   - an integer
  * @param offset - an offset for variable names (needed for the definitional form of the translation)
  */
class AllPairsLessOrEqual2(adf: Adf, j: Int, k: Int, offset: Int) extends EncodingInQDimacsForm(adf, j, offset) {

  // number of labels, number of clauses and the labels of the auxiliary LessOrEqual2 formulas (one per statement)
  private lazy val numberOfLabelsAndClausesAuxFormulasDefForm: (Int, Int, Map[BVariable, Variable]) = numberOfLabelsAndClausesForAuxFormulas

  /**
   * One label per auxiliary LessOrEqual2 formula block, plus one for the label of this encoding
   * formula.
   */
  override lazy val numberOfLabelsDefForm: Int = numberOfLabelsAndClausesAuxFormulasDefForm._1 + 1

  lazy val numberOfVariablesDefForm: Int = 4*numberOfStatementsInAdf

  // we (re)define the number of clauses (used in the definitional representation in DIMACS format)
  lazy val numberOfClausesDefForm: Int = numberOfLabelsAndClausesForAuxFormulas._2  + numberOfStatementsInAdf + 1

  /**
   * Labels for the auxiliary formulas start right after offset. Each statement's block begins at
   * labelId, and that first label is what the map records.
   */
  private def numberOfLabelsAndClausesForAuxFormulas: (Int, Int, Map[BVariable, Variable]) = {
    var labelId = offset + 1
    var numLabels = 0
    var numClauses = 0
    var map: Map[BVariable, Variable] = Map()
    adf.acceptanceConditions.foreach { case (bv, _) =>
      val leq = new LessOrEqual2(adf, j, k, bv, labelId)
      val labels = leq.numberOfLabelsDefForm
      numLabels = numLabels + labels
      numClauses = numClauses + leq.numberOfClausesDefForm
      map = map + (bv -> new Variable(labelId))
      // The next block's start depends on this block's label count, so labels are assigned in
      // acceptanceConditions iteration order.
      labelId = EncodingFunct.newLabel(labelId, labels)
    }
    (numLabels, numClauses, map)
  }

  /**
    * The label of the encoding formula is equivalent to the conjunction of the labels of the auxiliary formulas
    */
  def printDefinitionalFormInDimacsFormat(printer: PrintWriter): Unit = {
    val labelsForAuxFormulas = numberOfLabelsAndClausesAuxFormulasDefForm._3

    // Together with the clauses printed below, this makes the encoding label equivalent to the
    // conjunction of all auxiliary labels.
    val c1 = labelsForAuxFormulas.foldLeft[Qbf](labelForEncodingFormula)((q,l) => Or(q, Not(l._2)))
    printer.println(c1.clauseToDimacs + " 0")

    for(l <- labelsForAuxFormulas) {
      printClauseInDimacsFormat(Or(Not(labelForEncodingFormula), l._2), printer)
    }

    adf.acceptanceConditions.foreach { case (bv, _) =>
      // Rebuild each auxiliary formula with the label recorded while counting, so the printed
      // labels match the counted ones.
      val leq = new LessOrEqual2(adf, j, k, bv, labelsForAuxFormulas(bv).id)
      leq.printDefinitionalFormInDimacsFormat(printer)
    }
  }
}
