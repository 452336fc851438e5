/*
 * Writes, in DIMACS form, one label that stands for the conjunction of a LessOrEqual encoding per
 * pair. Unlike a fixed label stride, each pair's block of labels is as long as that encoding's own
 * `numberOfLabelsDefForm`. One pass computes the label total, the clause total and each pair's
 * starting label, and the lazy tuple caches that pass. The printing step reuses the cached map, so
 * every printed encoding starts at the label that was counted.
 */
package main.scala.encodingPCNFOpt

import java.io.PrintWriter

import main.scala.adf.Adf
import main.scala.bf.Bf
import main.scala.functionsForEncoding.EncodingFunct
import main.scala.qbf._

class AllPairsLessOrEqual3(adf: Adf, j: Int, k: Int, pairs: Map[Bf, Bf], offset: Int) extends Encoding(adf: Adf, j: Int) {
  private lazy val labelForEncodingFormula = Variable(offset)
  /**
   * Caches the single pass as (label count, clause count, pair to starting label).
   */
  private lazy val numberOfLabelsAndClausesAuxFormulasDefForm: (Int, Int, Map[(Bf, Bf), Variable]) = numberOfLabelsAndClausesForAuxFormulas
  /**
   * Adds one label for `offset` itself on top of all the pair blocks.
   */
  lazy val numberOfLabelsDefForm: Int = numberOfLabelsAndClausesAuxFormulasDefForm._1 + 1
  lazy val numberOfVariablesDefFormUpperBound: Int = numberOfLabelsDefForm + 4 * numberOfStatementsInAdf
  lazy val numberOfClausesDefForm: Int = {
    numberOfLabelsAndClausesForAuxFormulas._2 + numberOfStatementsInAdf + 1
  }

  //number of labels and clauses of the auxiliary formulas, and the label of each auxiliary formula
  private def numberOfLabelsAndClausesForAuxFormulas: (Int, Int, Map[(Bf, Bf), Variable]) = {
    var labelId = offset + 1
    var numLabels = 0
    var numClauses = 0
    var map: Map[(Bf, Bf), Variable] = Map()
    for (p <- pairs) {
      val LEQ = new LessOrEqual(adf, j, k, p._1, p._2, labelId)
      val numVars = LEQ.numberOfLabelsDefForm
      numLabels = numLabels + numVars
      numClauses = numClauses + LEQ.numberOfClausesDefForm
      map = map + (p -> Variable(labelId))
      // The next pair starts right after this encoding's labels. For example, if the first
      // encoding has 7 labels, the second starts past offset + 1 plus those 7.
      labelId = EncodingFunct.newLabel(labelId, numVars)
    }
    (numLabels, numClauses, map)
  }

  def printDefinitionalFormInDimacsFormat(printer: PrintWriter): Unit = {
    //get the labels for the auxiliary formulas
    val labelsForAuxFormulas = numberOfLabelsAndClausesAuxFormulasDefForm._3

    //printing phi^(j)
    val c1 = labelsForAuxFormulas.foldLeft(labelForEncodingFormula: Qbf)((q, l) => Or(q, Not(l._2)))
    printer.println(c1.clauseToDimacs + " 0")

    //(-labelForEncodingFormula, labelPsi^(j))
    labelsForAuxFormulas.foreach(l => printClauseInDimacsFormat(Or(Not(labelForEncodingFormula), l._2), printer))

    //printing auxiliary formulas
    for (p <- pairs) {
      val LEQ = new LessOrEqual(adf, j, k, p._1, p._2, labelsForAuxFormulas(p).id)
      LEQ.printDefinitionalFormInDimacsFormat(printer)
    }
  }
}
