/*
 * Writes, in DIMACS form, one label that stands for the conjunction of a LessOrEqual2 encoding per
 * pair. The label `offset` is the top label, and each pair's encoding gets its own block of labels
 * starting at `offset + 1`. The block start is stepped with `EncodingFunct.newLabel(label, 5)`.
 * The counting method and the printing method walk `pairs` in the same order with the same
 * stepping, so the clause count matches the encodings that are printed.
 */
package main.scala.encodingPCNFOpt

import java.io.PrintWriter

import main.scala.adf.Adf
import main.scala.bf.Bf
import main.scala.functionsForEncoding.EncodingFunct
import main.scala.qbf._

class AllPairsLessOrEqual2(adf: Adf, j: Int, k: Int, pairs: Map[Bf, Bf], offset: Int) extends Encoding(adf: Adf, j: Int) {
  private lazy val labelForEncodingFormula = Variable(offset)

  lazy val numberOfLabelsDefForm: Int = {
    5 * numberOfStatementsInAdf + 1
  }
  lazy val numberOfVariablesDefFormUpperBound: Int = {
    4 * numberOfStatementsInAdf + 1
  }
  lazy val numberOfClausesDefForm: Int = {
    numberOfClausesForAuxFormulasDefForm + numberOfStatementsInAdf + 1
  }

  /**
   * Builds each pair's LessOrEqual2 at the label it will also get when printed, and sums their
   * clause counts.
   */
  private def numberOfClausesForAuxFormulasDefForm: Int = {
    var labelId = offset + 1
    var numClauses = 0
    for (p <- pairs) {
      val LEQ = new LessOrEqual2(adf, j, k, p._1, p._2, labelId)
      numClauses = numClauses + LEQ.numberOfClausesDefForm
      labelId = EncodingFunct.newLabel(labelId, 5)
    }
    numClauses
  }

  def printDefinitionalFormInDimacsFormat(printer: PrintWriter): Unit = {
    def generateLabelsForAuxiliaryFormulas: Map[(Bf, Bf), Variable] = {
      var label = offset + 1
      var map: Map[(Bf, Bf), Variable] = Map()
      for (p <- pairs) {
        map = map + (p -> Variable(label))
        label = EncodingFunct.newLabel(label, 5) //advance the label past the auxiliary labels of each LessOrEqual2
      }
      map
    }

    //generate labels for the auxiliary formulas
    val labelsForAuxFormulas = generateLabelsForAuxiliaryFormulas

    //printing phi^(j)
    val labelForEncodingFormula = Variable(offset)
    // Gives one clause of the top label plus each negated pair label; with two pair labels l1 and
    // l2 it is (offset ∨ ¬l1 ∨ ¬l2), so every pair label true forces the top label true.
    val c1 = labelsForAuxFormulas.foldLeft(labelForEncodingFormula: Qbf)((q, l) => Or(q, Not(l._2)))
    printer.println(c1.clauseToDimacs + " 0")

    //(-labelForEncodingFormula, labelPsi^(j))
    labelsForAuxFormulas.foreach(l => printClauseInDimacsFormat(Or(Not(labelForEncodingFormula), l._2), printer))

    //printing auxiliary formulas
    for (p <- pairs) {
      // Each pair's encoding starts at the label from the map, so its own top label is the one
      // tied to `offset` by the clauses above.
      val LEQ = new LessOrEqual2(adf, j, k, p._1, p._2, labelsForAuxFormulas(p).id)
      LEQ.printDefinitionalFormInDimacsFormat(printer)
    }
  }

}
