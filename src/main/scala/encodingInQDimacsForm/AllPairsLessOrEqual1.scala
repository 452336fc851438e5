/*
 * Encodes, in definitional form, the conjunction of one LessOrEqual1 sub-encoding per acceptance
 * condition and prints it as DIMACS clauses. Each sub-encoding gets its own block of label ids
 * after offset, and the block's first id is kept so printing can rebuild the sub-encoding with the
 * same ids.
 */
package main.scala.encodingInQDimacsForm

import java.io.PrintWriter

import main.scala.adf.Adf
import main.scala.bf.{BVariable, Bf}
import main.scala.functionsForEncoding.EncodingFunct._
import main.scala.qbf._

class AllPairsLessOrEqual1(adf: Adf, j: Int, k: Int, offset: Int)
  extends EncodingInQDimacsForm(adf, j, offset) {

  lazy private val numberOfLabelsAndClausesAuxFormulasDefForm: (Int, Int, Map[(BVariable, Bf), Variable]) = numberOfLabelsAndClausesForAuxFormulas

  /**
   * Gives each sub-encoding labelId as its label and sums the label and clause counts of all
   * sub-encodings.
   */
  private def numberOfLabelsAndClausesForAuxFormulas: (Int, Int, Map[(BVariable, Bf), Variable]) = {

    var labelId = offset + 1

    var numLabels = 0

    var numClauses = 0

    var map = Map[(BVariable, Bf), Variable]()

    for ((bv, bf) <- adf.acceptanceConditions) {

      val leq = new LessOrEqual1(adf, j, k, bv, bf, labelId)

      val labels = leq.numberOfLabelsDefForm

      numLabels += labels

      numClauses += leq.numberOfClausesDefForm

      map = map + ((bv, bf) -> Variable(labelId))

      // Skips past the block just used, so the labels of different sub-encodings never overlap.
      labelId = newLabel(labelId, labels)
    }

    (numLabels, numClauses, map)
  }

  lazy val numberOfLabelsDefForm: Int = numberOfLabelsAndClausesAuxFormulasDefForm._1 + 1 // the + 1 is for the label of this encoding

  lazy val numberOfVariablesDefFormUpperBound: Int = numberOfLabelsDefForm + 4 * numberOfStatementsInAdf

  /**
   * The + 1 counts the long clause c1, printed below.
   */
  lazy val numberOfClausesDefForm: Int = numberOfLabelsAndClausesForAuxFormulas._2 + numberOfStatementsInAdf + 1

  def printDefinitionalFormInDimacsFormat(printer: PrintWriter): Unit = {

    val labelsForAuxFormulas = numberOfLabelsAndClausesAuxFormulasDefForm._3

    // This clause and the short clauses below make the encoding label equal to the AND of all aux
    // labels. For example, aux labels 11 and 20 give "L or not 11 or not 20", "not L or 11" and
    // "not L or 20".
    val c1 = labelsForAuxFormulas.foldLeft[Qbf](labelForEncodingFormula)((q, l) => Or(q, Not(l._2)))

    printer.println(c1.clauseToDimacs + " 0")

    for (l <- labelsForAuxFormulas)
      printClauseInDimacsFormat(Or(Not(labelForEncodingFormula), l._2), printer)

    for ((bv, bf) <- adf.acceptanceConditions) {

      // Rebuilt from the stored start id, so it prints the labels that were counted.
      val leq = new LessOrEqual1(adf, j, k, bv, bf, labelsForAuxFormulas((bv, bf)).id)

      leq.printDefinitionalFormInDimacsFormat(printer)

    }
  }
}
